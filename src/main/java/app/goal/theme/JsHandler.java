/*
 * Declares the one call page script makes into the app, exposed through @JavascriptInterface.
 */
package app.goal.theme;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

public interface JsHandler {

    @JavascriptInterface
    void run(String action, String data, String options) throws JSONException;

}
