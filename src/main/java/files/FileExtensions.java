package files;

/**
 * File name extensions as the attachment entities store them: the part after the last dot,
 * without the dot.
 */
public final class FileExtensions {

    private FileExtensions() {
    }

    /**
     * "a.m4a" gives "m4a"; a name without a dot, or ending in one, gives "".
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(dot + 1);
    }
}
