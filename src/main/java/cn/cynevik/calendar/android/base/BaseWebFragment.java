package cn.cynevik.calendar.android.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.widget.ContentLoadingProgressBar;

import app.webview.WebChromeClientAdapter;
import app.webview.WebViewClientAdapter;
import app.webview.WebViewSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/**
 * A page that shows web content in the layout's WebViewProxy (R.id.web_view), with a progress bar
 * (R.id.progress) while a page loads and the page title in the title bar. Subclasses load their url
 * and add their script bridges in initWebView or registerJsBridge.
 */
public class BaseWebFragment extends BaseFragment {

    public WebViewProxy mWebViewProxy;

    public ContentLoadingProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_web;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initWebView();
    }

    public WebViewProxy getWebView() {
        return mWebViewProxy;
    }

    public WebViewProxy getWebContainer() {
        return mWebViewProxy;
    }

    /**
     * Turns on scripts and storage, follows loading with the progress bar and the title, then lets
     * subclasses register their bridges.
     */
    protected void initWebView() {
        WebViewSettings settings = mWebViewProxy.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        mWebViewProxy.setWebViewClient(new WebViewClientAdapter() {
            @Override
            public void onPageStarted(WebViewProxy view, String url, Bitmap favicon) {
                if (progressBar != null) {
                    progressBar.show();
                }
                BaseWebFragment.this.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebViewProxy view, String url) {
                if (progressBar != null) {
                    progressBar.hide();
                }
                BaseWebFragment.this.onPageFinished(view, url);
            }
        });
        mWebViewProxy.setWebChromeClient(new WebChromeClientAdapter() {
            @Override
            public void onProgressChanged(WebViewProxy view, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onTitleReceived(WebViewProxy view, String title) {
                if (!TextUtils.isEmpty(title) && !useCustomTitle()) {
                    setTitleText(title);
                }
            }
        });
        registerJsBridge();
    }

    protected void registerJsBridge() {
    }

    protected void onPageStarted(String url) {
    }

    protected void onPageFinished(WebViewProxy webView, String url) {
    }

    /**
     * An empty url loads nothing.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebViewProxy.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebViewProxy != null) {
            mWebViewProxy.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebViewProxy != null) {
            mWebViewProxy.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mWebViewProxy != null) {
            mWebViewProxy.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Back goes through the page's own history first.
     */
    @Override
    protected void onBackClick() {
        if (mWebViewProxy != null && mWebViewProxy.canGoBack()) {
            mWebViewProxy.goBack();
            return;
        }
        super.onBackClick();
    }
}
