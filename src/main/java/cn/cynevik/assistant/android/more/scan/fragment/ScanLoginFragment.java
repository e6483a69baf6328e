/*
 * Confirms a scan-to-login request. onCreate reads the ScanPayload from the arguments, and
 * onActivityCreated builds a ScanPresenter and asks it for scan info using the payload content.
 * The presenter answers through the ScanInfoView and ScanLoginView callbacks. A good info result
 * is stored and shows the current user's avatar and name. Confirm then sends that result's URL as
 * the login request, and a good login result closes the activity.
 */
package cn.cynevik.assistant.android.more.scan.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.ScanInfoResult;
import cn.cynevik.calendar.android.api.gson.ScanLoginResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.scan.ScanInfoView;
import app.scan.ScanLoginView;
import app.scan.ScanPresenter;

import scanlogin.ScanPayload;

import app.util.ToastUtils;

import app.file.util.AvatarLoader;

public class ScanLoginFragment extends BaseFragment implements ScanInfoView, ScanLoginView {

    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    private ScanPayload model;
    private ScanInfoResult scanInfo;
    private ScanPresenter presenter;

    @Override
    public void showScanInfo(ScanInfoResult result) {
        // A failed info result shows its message and closes the screen, but only while the
        // activity exists and is not finishing. A callback that arrives after leaving is therefore
        // ignored.
        if (result.isOk()) {
            this.scanInfo = result;
            refreshUserInfo();
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtils.showToast(getActivity(), result.getErrmsg());
            getActivity().finish();
        }
    }

    private void refreshUserInfo() {
        // The avatar and name shown come from the stored preferences of the signed-in user, not
        // from the scan result.
        String avatarUrl = WMApplication.getInstance().getPrefs().getAvatarUrl();

        AvatarLoader.loadAvatarForFragment(this, avatarUrl, ivUserAvatar);
        tvUserName.setText(WMApplication.getInstance().getPrefs().getUserName());
    }

    @Override
    public void showScanInfoError(Throwable e) {
        ToastUtils.showToast(getActivity(), e.getMessage());
    }

    @OnClick
    public void onCancelClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick
    public void onConfirmClick() {
        // Until a successful info result with a URL has arrived, taps on confirm are dropped with
        // no feedback.
        if (scanInfo != null && scanInfo.hasUrl()) {
            presenter.requestScanLogin(scanInfo.getUrl());
        }
    }

    @Override
    public void showScanLogin(ScanLoginResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.scan_login_success);
            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void showScanLoginError(Throwable e) {
        ToastUtils.showToast(getActivity(), e.getMessage());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_login;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.scan_login_title);
        presenter = new ScanPresenter(this);
        // Without a payload no info request is made, so scanInfo stays null and confirm never
        // sends anything.
        if (model != null) {
            presenter.requestScanInfo(model.getContent());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
    }
}
