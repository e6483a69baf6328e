/*
 * Adapts the platform's process-wide CookieManager to the WebCookieManager interface, forwarding
 * each call directly.
 */
package cn.cynevik.assistant.android.notes.webkit;

import android.webkit.CookieManager;

import app.webview.WebCookieManager;

class SystemCookieManager extends WebCookieManager {
    private final CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public void removeAllCookies() {
        // Passing null skips the completion callback, so removal finishes asynchronously with no
        // result reported.
        this.cookieManager.removeAllCookies(null);
    }

    @Override
    public void flush() {
        this.cookieManager.flush();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        this.cookieManager.setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        this.cookieManager.setCookie(url, value);
    }
}
