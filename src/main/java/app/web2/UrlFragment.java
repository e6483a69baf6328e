/*
 * Shows one web address in a BaseWebFragment. newInstance stores the URL in the arguments under
 * "key", onCreate reads it into url, and onActivityCreated, which runs later, passes it to
 * loadUrl.
 */
package app.web2;

import android.os.Bundle;

import cn.cynevik.calendar.android.base.BaseWebFragment;

public class UrlFragment extends BaseWebFragment {

    String url;

    public static UrlFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("key", url);
        UrlFragment fragment = new UrlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // url stays null when the fragment has no arguments.
            url = getArguments().getString("key");
        }
    }
}
