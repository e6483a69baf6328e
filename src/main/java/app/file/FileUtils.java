package app.file;

/**
 * File name helpers for message attachments.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The part after the last dot, lower case, without the dot; "" when the name has none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1).toLowerCase();
    }
}
