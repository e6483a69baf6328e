/*
 * Implements WebViewHost on top of one platform WebView, which the constructor creates together
 * with a cookie manager and a settings wrapper. The owning WebViewProxy passes itself in. Every
 * event forwarded to a client adapter names that proxy instead of the raw WebView, so adapter code
 * only sees the WebViewHost. Most other methods forward one-to-one to the WebView, and the
 * settings and cookie objects are built once and returned unchanged on every call.
 */
package cn.cynevik.assistant.android.notes.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.JsResultCallback;
import app.webview.NavigationRequest;
import app.webview.ScriptResultCallback;
import app.webview.WebChromeClientAdapter;
import app.webview.WebCookieManager;
import app.webview.WebViewClientAdapter;
import app.webview.WebViewHost;
import app.webview.WebViewSettings;

class SystemWebViewAdapter implements WebViewHost {

    private final WebView webView;
    private final WebCookieManager cookieManager;
    private final WebViewSettings settings;
    /**
     * Reported to client adapters as the view that raised each event.
     */
    private final WebViewProxy owner;

    SystemWebViewAdapter(Context context, WebViewProxy owner) {
        this.owner = owner;
        webView = new WebView(context);
        cookieManager = new SystemCookieManager();
        // Captured once, so the anonymous settings object below writes to this WebView's settings
        // for its whole life.
        final WebSettings webSettings = webView.getSettings();
        settings = new WebViewSettings() {
            @Override
            public void setAllowFileAccess(boolean allow) {
                webSettings.setAllowFileAccess(allow);
            }

            @Override
            public void setAllowFileAccessFromFileURLs(boolean allow) {
                webSettings.setAllowFileAccessFromFileURLs(allow);
            }

            @Override
            public void setAllowUniversalAccessFromFileURLs(boolean allow) {
                webSettings.setAllowUniversalAccessFromFileURLs(allow);
            }

            @Override
            public void setDisplayZoomControls(boolean enabled) {
                webSettings.setDisplayZoomControls(enabled);
            }

            @Override
            public void setDomStorageEnabled(boolean enabled) {
                webSettings.setDomStorageEnabled(enabled);
            }

            @Override
            public void setJavaScriptEnabled(boolean enabled) {
                webSettings.setJavaScriptEnabled(enabled);
            }

            @Override
            public void setMixedContentMode(int mode) {
                webSettings.setMixedContentMode(mode);
            }

            @Override
            public void setSupportZoom(boolean support) {
                webSettings.setSupportZoom(support);
            }

            @Override
            public void setLoadImages(boolean enable) {
                // Maps to the platform's setLoadsImagesAutomatically, whose name differs from this
                // interface's.
                webSettings.setLoadsImagesAutomatically(enable);
            }

            @Override
            public void setBlockNetworkImage(boolean enable) {
                webSettings.setBlockNetworkImage(enable);
            }

            @Override
            public void setTextZoom(int level) {
                webSettings.setTextZoom(level);
            }

            @Override
            public void setUseWideViewPort(boolean enable) {
                webSettings.setUseWideViewPort(enable);
            }
        };
    }

    @Override
    public void evaluateScript(String script, JsResultCallback<String> callback) {
        // A null callback is passed straight through, so the script runs and its result is
        // discarded. Otherwise the caller's callback is wrapped in a ScriptResultCallback before
        // being handed to the platform.
        if (callback == null) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.evaluateJavascript(script, new ScriptResultCallback(callback));
        }
    }

    @Override
    public void setWebChromeClient(final WebChromeClientAdapter adapter) {
        // Null clears any client set earlier. Otherwise only progress and title events are
        // forwarded, and every other chrome event keeps the platform's default handling.
        if (adapter == null) {
            webView.setWebChromeClient(null);
        } else {
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    adapter.onProgressChanged(owner, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    adapter.onTitleReceived(owner, title);
                }
            });
        }
    }

    @Override
    public void setWebViewClient(final WebViewClientAdapter adapter) {
        if (adapter == null) {
            webView.setWebViewClient(null);
        } else {
            // A new platform client is installed on each call, replacing any earlier one. Only
            // page start, page finish and the URL-loading decision reach the adapter.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    adapter.onPageFinished(owner, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    adapter.onPageStarted(owner, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    NavigationRequest navigationRequest = new NavigationRequest() {
                    };
                    // The adapter's answer is returned as is: true stops the WebView from loading
                    // the URL itself, and false lets it proceed.
                    return adapter.shouldOverrideUrlLoading(owner, navigationRequest);
                }
            });
        }
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void destroy() {
        // After this the WebView must not be used again, and this adapter keeps no flag to guard
        // later calls.
        webView.destroy();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Exposes the object to page scripts under the given global name; it becomes visible to
        // pages loaded after this call.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public WebCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public WebViewSettings getSettings() {
        return settings;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public View getWebView() {
        // Returns the view that WebViewProxy adds as its child.
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // Static platform call, so the setting applies to every WebView in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
