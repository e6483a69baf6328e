/*
 * A callback for settings screens that adds nothing to ErrorCallback.
 */
package app.search;

public interface SettingsCallback extends ErrorCallback {
}
