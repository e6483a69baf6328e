package cn.cynevik.calendar.android.more.settings.fragment;

import android.os.Bundle;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

/**
 * Contact page. Each row hands n4() and a target to AppUtils, which opens a link or an email
 * composer.
 */
public class ContactFragment extends BaseFragment {
    @Override
    public void p5(Bundle savedInstanceState) {
        super.p5(savedInstanceState);
        setTitleTextRes(R.string.contact_us);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact;
    }

    @OnClick
    public void onWebClick() {
        AppUtils.openUrl(n4(), U4(R.string.about_web_value));
    }

    @OnClick
    public void onEmailClick() {
        AppUtils.sendEmail(n4(), U4(R.string.about_email_value));
    }

    @OnClick
    public void onWeiboClick() {
        // This address is a literal, while the web and email values come from string resources.
        AppUtils.openUrl(n4(), "https://weibo.com/example?is_hot=1");
    }
}
