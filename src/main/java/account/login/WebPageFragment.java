/*
 * Shows a web page in a fragment. newInstance stores the URL in the arguments, onCreate reads it
 * back, and once the activity exists the web cache is cleared before the URL is loaded.
 */
package account.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.cynevik.calendar.android.base.BaseWebFragment;

public class WebPageFragment extends BaseWebFragment {

    String url;

    private void clearWebCache() {
        // The cache is cleared only when the container's view is a WebView. Any other view is left
        // as it is.
        View view = getWebContainer().getWebView();
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            // Passing true also removes cached files on disk, not only those in memory.
            webView.clearCache(true);
        }
    }

    /**
     * Stores the URL under "key", the same entry onCreate reads back into url.
     */
    public static WebPageFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("key", url);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is cleared before loading, so the page is fetched again rather than taken from
        // cache.
        clearWebCache();
        loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("key");
        }
    }

}
