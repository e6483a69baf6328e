/*
 * AppError subtype with a message only, catchable separately from its siblings.
 */
package app.error2;

public class AppErrorC extends AppError {
    public AppErrorC(String message) {
        super(message);
    }
}
