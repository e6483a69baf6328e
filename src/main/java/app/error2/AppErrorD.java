/*
 * AppError subtype holding only a message, so callers can catch it on its own.
 */
package app.error2;

public class AppErrorD extends AppError {
    public AppErrorD(String message) {
        super(message);
    }
}
