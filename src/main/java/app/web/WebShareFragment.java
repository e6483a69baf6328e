/*
 * Shows a web page in a fragment without a title bar and exposes a JavaScript bridge named appApi
 * to it. newInstance puts the URL in the arguments, onCreate reads it back, and onActivityCreated
 * loads it. initWebView registers the bridge, and onPageStarted records the host of each page as
 * it starts. The bridge lets the page copy text, share to WeChat, open the login screen and read
 * the access token. The token is returned only while the page shown has the same host as the URL
 * this fragment opened.
 */
package app.web;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.LoginActivity;
import cn.cynevik.calendar.android.base.BaseWebFragment;

import app.util.AppUtils;
import app.util.ToastUtils;
import app.webbridge.JsBridge;
import wechat.WeChatShare;

public class WebShareFragment extends BaseWebFragment implements JsBridge {
    /**
     * The URL from the arguments; it stays null if the fragment was created without arguments.
     */
    String pageUrl;

    /** Host of the page the web view shows now; script calls come from that page. */
    private volatile String shownHost;

    /**
     * Stores the URL under the "key" argument, which onCreate reads back.
     */
    public static WebShareFragment newInstance(String url) {
        WebShareFragment fragment = new WebShareFragment();
        Bundle args = new Bundle();
        args.putString("key", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_web_no_title_bar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageUrl = getArguments().getString("key");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the page only after the activity exists, using the URL read in onCreate.
        loadUrl(pageUrl);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // The page reaches the methods marked with JavascriptInterface through the name appApi.
        getWebView().addJavascriptInterface(this, "appApi");
    }

    @Override
    protected void onPageStarted(String url) {
        // Updated at every navigation start, so getToken compares against the page shown now and
        // not the first one loaded.
        shownHost = Uri.parse(url).getHost();
    }

    @JavascriptInterface
    @Override
    public void copy(String text) {
        // The toast appears only when copyText reports success.
        if (AppUtils.copyText(text)) {
            ToastUtils.showSuccessToast(getActivity(), "已复制");
        }
    }

    @JavascriptInterface
    @Override
    public void shareWX(String title, String shareUrl, boolean friend) {
        // The friend flag picks both the share target and the icon resource; the description is
        // sent empty.
        WeChatShare.shareWebpage(getActivity(), shareUrl, title, "", friend ? R.mipmap.ic_share_icon : R.mipmap.ic_share_icon_timeline, "activity", friend);
    }

    @JavascriptInterface
    @Override
    public String getToken() {
        // For example, if the fragment opened a page on host a and the user later follows a link
        // to host b, getToken returns an empty string. If there is no stored token, the result is
        // also empty.
        String token = WMApplication.getInstance().getPrefs().getAccessToken();
        // Only a page on the host of the page this screen opened gets the token, not one
        // navigated to elsewhere.
        if (!TextUtils.isEmpty(token) && TextUtils.equals(shownHost, Uri.parse(pageUrl).getHost())) {
            return "Bearer " + token;
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public void goLogin() {
        // Opens the login activity from this fragment's activity.
        AppUtils.launchActivity(getActivity(), LoginActivity.class);
    }
}
