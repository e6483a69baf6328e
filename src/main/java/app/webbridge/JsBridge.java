/*
 * Declares the methods that a WebView's JavaScript may call, each exposed through the
 * @JavascriptInterface annotation.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

public interface JsBridge {

    @JavascriptInterface
    String getToken();

    @JavascriptInterface
    void copy(String text);

    @JavascriptInterface
    void shareWX(String title, String desc, boolean saveImage);

    @JavascriptInterface
    void goLogin();

}
