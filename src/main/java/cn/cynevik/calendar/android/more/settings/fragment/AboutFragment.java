/*
 * About page showing a fixed version label and three contact actions: send an email and open two
 * web links, each address taken from string resources. The click handlers are wired to their rows
 * by AboutFragment_ViewBinding; the version label is set once the activity exists.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.util.AppUtils;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.tv_about_version)
    TextView tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @OnClick
    public void onEmailClick() {
        AppUtils.sendEmail(getActivity(), getString(R.string.about_email_value));
    }

    @OnClick
    public void onWebClick() {
        AppUtils.openUrl(getActivity(), getString(R.string.about_web_value));
    }

    @OnClick
    public void onWeiboClick() {
        AppUtils.openUrl(getActivity(), getString(R.string.about_weibo_value_link));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.about_title);
        // The version text is a fixed literal here, not read from the installed package.
        tvVersion.setText("Version:5.0.1");
    }
}
