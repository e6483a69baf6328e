/*
 * Checked exception with no message, cause or extra state.
 */
package app.error;

public final class SimpleException extends Exception {

    public SimpleException() {
    }
}
