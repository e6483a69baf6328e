/*
 * Shows the contact page under the contact-us title, using the layout returned by getLayoutId. Its
 * three click handlers are wired by ContactFragment_ViewBinding.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.os.Bundle;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

/**
 * Contact page. Each row hands getActivity() and a target to AppUtils, which opens a link or an
 * email composer.
 */
public class ContactFragment extends BaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.contact_us);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @OnClick
    public void onWebClick() {
        AppUtils.openUrl(getActivity(), getString(R.string.about_web_value));
    }

    @OnClick
    public void onEmailClick() {
        AppUtils.sendEmail(getActivity(), getString(R.string.about_email_value));
    }

    @OnClick
    public void onWeiboClick() {
        // Unlike the web and email rows, this target is a literal rather than a string resource.
        AppUtils.openUrl(getActivity(), "https://weibo.com/example?is_hot=1");
    }
}
