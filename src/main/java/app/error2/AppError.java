/*
 * Unchecked base exception with only a message; its subclasses share one catch point.
 */
package app.error2;

public class AppError extends RuntimeException {

    public AppError(String message) {
        super(message);
    }

}
