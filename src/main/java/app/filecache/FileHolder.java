/*
 * Holds one File reference and exposes nothing about it.
 */
package app.filecache;

import java.io.File;

public class FileHolder {

    private final File file;

    public FileHolder(File file) {
        this.file = file;
    }
}
