/*
 * Hooks for page load progress and received titles, each given the WebViewProxy; a WebViewHost
 * takes one through setWebChromeClient.
 */
package app.webview;

import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/**
 * WebChromeClient Adapter
 */
public class WebChromeClientAdapter {

    /**
     * 进度改变时调用
     */
    public void onProgressChanged(WebViewProxy view, int progress) {
        throw null;
    }

    /**
     * 收到Title时回调
     */
    public void onTitleReceived(WebViewProxy view, String title) {
        throw null;
    }
}
