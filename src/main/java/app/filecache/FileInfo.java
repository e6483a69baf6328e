/*
 * Takes a snapshot of a file's absolute path, name, relative modified-date text and formatted
 * size, all read once when the object is built.
 */
package app.filecache;

import java.io.File;

import app.util.AppUtils;
import app.util.DateUtils;

public class FileInfo {

    private final String absolutePath;
    private final String name;
    private final String modifiedText;
    private final String sizeText;

    /**
     * Later changes to the file on disk are not reflected, because every value is computed here
     * and stored in a final field.
     */
    public FileInfo(File file) {
        this.absolutePath = file.getAbsolutePath();
        this.name = file.getName();
        this.modifiedText = DateUtils.formatRelativeDateFull(file.lastModified(), true);
        this.sizeText = AppUtils.formatFileSize(file.length());
    }

    public String getModifiedText() {
        return modifiedText;
    }

    public String getName() {
        return name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getSizeText() {
        return sizeText;
    }
}
