/*
 * Abstracts a web view behind one interface: page loading and history, script evaluation and
 * script interfaces, client adapters for page and chrome events, cookie and settings objects, the
 * underlying View, and pause and resume calls.
 */
package app.webview;

import android.view.View;

public interface WebViewHost {

    void loadUrl(String url);

    void reload();

    void destroy();

    void stopLoading();

    boolean canGoBack();

    void goBack();

    void setWebChromeClient(WebChromeClientAdapter client);

    void setWebViewClient(WebViewClientAdapter client);

    void setWebContentsDebuggingEnabled(boolean enabled);

    String getTitle();

    /**
     * Script results come back as a String through the callback.
     */
    void evaluateScript(String script, JsResultCallback<String> callback);
    /**
     * 添加JS接口
     */
    void addJavascriptInterface(Object javascriptInterface, String name);

    /**
     * 获取WebView
     */
    View getWebView();

    /**
     * 获取Cookie管理者
     */
    WebCookieManager getCookieManager();

    /**
     * 获取WebView配置
     */
    WebViewSettings getSettings();

    /**
     * Resume WebView
     */
    void onResume();

    /**
     * Pause WebView
     */
    void onPause();
}
