/*
 * Unchecked AppError subtype that carries only its message and adds nothing else.
 */
package app.error2;

public class AppErrorB extends AppError {
    public AppErrorB(String message) {
        super(message);
    }
}
