package files;

import java.io.File;

/**
 * File helpers of the goal screens: the folder a captured photo goes to, and the extension that
 * an attachment row stores.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder at path, made with its parents when it does not exist yet.
     */
    public static File getDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The extension as the attachment entities store it (FileExtensions.getExtension).
     */
    public static String getFileExtension(String fileName) {
        return FileExtensions.getExtension(fileName);
    }
}
