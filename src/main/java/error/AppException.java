/*
 * Checked exception with no message, cause or data of its own.
 */
package error;

public final class AppException extends Exception {
}
