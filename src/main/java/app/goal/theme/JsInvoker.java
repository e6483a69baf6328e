/*
 * Base for JavaScript bridges: subclasses implement run for calls from the page, and
 * callJavascript calls back into it by evaluating a javascript: URL.
 */
package app.goal.theme;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/**
 * js invoker
 */
public abstract class JsInvoker implements JsHandler {

    public void callJavascript(WebViewProxy webView, String name, String data) {
        if (webView == null || TextUtils.isEmpty(name)) {
            return;
        }
        // Null data becomes an empty argument list, so the page function is called as name().
        if (data == null) {
            data = "";
        }
        webView.evaluateScript("javascript:" + name + "(" + data + ")", null);
    }

    @Override
    @JavascriptInterface
    public abstract void run(String action, String data, String options);

}
