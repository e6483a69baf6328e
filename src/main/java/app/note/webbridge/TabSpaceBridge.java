/*
 * Sends the editor's tab width to the page, and answers only page_get_config requests from it,
 * ignoring every other method name.
 */
package app.note.webbridge;

import android.webkit.JavascriptInterface;

import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

import org.json.JSONException;
import org.json.JSONObject;

import app.goal.theme.JsInvoker;

public abstract class TabSpaceBridge extends JsInvoker {

    public void sendTabSpace(WebViewProxy proxy, int tabSpace) {
        // A null proxy makes this a no-op; a width of 4 is sent as '{"tab_space":4}'.
        if (proxy != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("tab_space", tabSpace);
                callJavascript(proxy, "note_editor_change_tab_space", "'" + object + "'");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void run(String method, String payload, String callbackKey) {
        if ("page_get_config".equals(method)) {
            onConfigRequested(callbackKey);
        }
    }

    public abstract void onConfigRequested(String callbackKey);

}
