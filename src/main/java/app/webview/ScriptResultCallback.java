/*
 * A platform ValueCallback for evaluated scripts, built around a JsResultCallback and reading each
 * value as a String.
 */
package app.webview;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback {

    public ScriptResultCallback(JsResultCallback callback) {
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        throw null;
    }
}
