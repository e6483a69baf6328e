package app.webview;

/**
 * Callback for the result of an evaluated script.
 */
public interface JsResultCallback<T> {
}
