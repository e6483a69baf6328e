package account.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.cynevik.calendar.android.base.BaseWebFragment;

public class WebPageFragment extends BaseWebFragment {

    String url;

    private void clearWebCache() {
        View view = getWebContainer().getWebView();
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.clearCache(true);
        }
    }

    /**
     * Stores the URL under "key", the same entry v5 reads back into url.
     */
    public static WebPageFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("key", url);
        WebPageFragment fragment = new WebPageFragment();
        fragment.I6(args);
        return fragment;
    }

    @Override
    public void p5(Bundle savedInstanceState) {
        super.p5(savedInstanceState);
        // The cache, disk files included, is cleared before every load so the page is not served
        // from an earlier copy.
        clearWebCache();
        loadUrl(url);
    }

    @Override
    public void v5(Bundle savedInstanceState) {
        super.v5(savedInstanceState);
        if (s4() != null) {
            url = s4().getString("key");
        }
    }

}
