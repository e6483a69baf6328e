/*
 * A layout container that hosts a web view and satisfies WebViewHost by forwarding every call to a
 * delegate. All constructors end in the four-argument one. That constructor builds a
 * SystemWebViewAdapter with this proxy as owner and adds its WebView as a child filling the frame.
 * Because the delegate is assigned during construction, every forwarding method calls it without a
 * null check.
 */
package cn.cynevik.assistant.android.notes.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.webview.JsResultCallback;
import app.webview.WebChromeClientAdapter;
import app.webview.WebCookieManager;
import app.webview.WebViewClientAdapter;
import app.webview.WebViewHost;
import app.webview.WebViewSettings;

public class WebViewProxy extends FrameLayout implements WebViewHost {

    /**
     * Set once in setupWebView; every WebViewHost method below forwards to it.
     */
    private WebViewHost delegate;
    private final Engine engine = Engine.DEFAULT;

    public WebViewProxy(Context context, AttributeSet attributeSet) {
        // Passes 0 so the chain reaches the four-argument constructor with no default style
        // attribute.
        this(context, attributeSet, 0);
    }

    private void setupWebView(Context context) {
        delegate = new SystemWebViewAdapter(context, this);
        // Match-parent in both directions makes the web content take the proxy's full bounds.
        addView(delegate.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public WebViewProxy(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public enum Engine {
        DEFAULT,
        X5
    }

    public WebViewProxy(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // The four-argument FrameLayout constructor needs API level 21 or higher.
        super(context, attributeSet, defStyleAttr, defStyleRes);
        setupWebView(context);
    }

    @Override
    public void evaluateScript(String script, JsResultCallback<String> callback) {
        delegate.evaluateScript(script, callback);
    }

    @Override
    public void setWebChromeClient(WebChromeClientAdapter adapter) {
        delegate.setWebChromeClient(adapter);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        delegate.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void setWebViewClient(WebViewClientAdapter adapter) {
        delegate.setWebViewClient(adapter);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void goBack() {
        delegate.goBack();
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    @Override
    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        delegate.addJavascriptInterface(object, name);
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void stopLoading() {
        delegate.stopLoading();
    }

    @Override
    public WebCookieManager getCookieManager() {
        return delegate.getCookieManager();
    }

    @Override
    public WebViewSettings getSettings() {
        return delegate.getSettings();
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public View getWebView() {
        // Returns the inner WebView child, not this proxy.
        return delegate.getWebView();
    }

    @Override
    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }
}
