/*
 * Checked exception type with an optional detail message.
 */
package app.error3;

public class AppException extends Exception {
    public AppException() {
    }

    public AppException(String message) {
        super(message);
    }
}
