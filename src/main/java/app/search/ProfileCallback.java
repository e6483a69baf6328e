/*
 * A callback for profile screens that adds nothing to ErrorCallback.
 */
package app.search;

public interface ProfileCallback extends ErrorCallback {
}
