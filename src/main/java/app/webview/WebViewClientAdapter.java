/*
 * Base hooks for page start, page finish and URL interception, which a WebViewHost takes through
 * setWebViewClient. Subclasses override only the hooks they need.
 */
package app.webview;

import android.graphics.Bitmap;

import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/**
 * WebViewClient
 */
public class WebViewClientAdapter {

    /**
     * 页面加载开始调用
     */
    public void onPageStarted(WebViewProxy view, String url, Bitmap favicon) {

    }

    /**
     * 页面加载完成调用
     */
    public void onPageFinished(WebViewProxy view, String url) {

    }

    /**
     * 拦截URL
     */
    public boolean shouldOverrideUrlLoading(WebViewProxy view, NavigationRequest request) {
        // By default no navigation is intercepted.
        return false;
    }
}
