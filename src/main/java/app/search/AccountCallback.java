/*
 * A callback for account screens that adds nothing to ErrorCallback.
 */
package app.search;

public interface AccountCallback extends ErrorCallback {
}
