/*
 * Final recovery step: the user types a new password twice, and when both entries match it goes to
 * presenter.syncData together with the account and captcha id from the FindPwdModel in the
 * arguments. If that result is ok and the user is logged out, onNext calls loginByPhone with the
 * stored account and the new password. onLoginInfo then posts the login info and a
 * FindPasswordFinishEvent and finishes. A logged-in user gets the finish event right away. Earlier
 * recovery screens subscribe to that event and close. The presenter is created in
 * onActivityCreated and released in onDestroyView.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.util.UserSession;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.language.ThemeAttrs;

import butterknife.BindView;
import butterknife.OnClick;

import api.callback.BindCallback;
import api.callback.LoginInfoCallback;
import api.callback.UserAccountPresenter;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.base.BaseFragment;

import login.FindPasswordFinishEvent;
import login.LoginInfoHolder;

import model.FindPwdModel;

import app.base2.ApiResult;

public class FindPasswordSetPwdFragment extends BaseFragment implements BindCallback, LoginInfoCallback {

    @BindView(R.id.input_pwd1)
    EditText inputPwd1;
    @BindView(R.id.input_pwd2)
    EditText inputPwd2;
    @BindView(R.id.btn_set_pwd_login)
    TextView tvSubmit;

    /**
     * Read from the "model" argument in onCreate. It stays null when there are no arguments, and
     * then a submit does nothing after validation.
     */
    private FindPwdModel model;
    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_pwd_set_pwd;
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards teardown that runs before onActivityCreated has created the presenter.
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.model = getArguments().getParcelable("model");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.presenter = new UserAccountPresenter(this);
        // The button label is chosen once, from the login state at creation time.
        tvSubmit.setText(UserSession.isLoggedIn() ? R.string.find_pwd_submit : R.string.find_pwd_and_login);
        KeyboardUtils.showSoftInput(getActivity(), inputPwd1);
    }

    @OnClick
    public void setPwdAndLogin() {
        // Passwords are not trimmed, so leading or trailing spaces count and must match exactly.
        String pwd1 = inputPwd1.getText().toString();
        String pwd2 = inputPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToastRes(getActivity(), R.string.register_set_pwd_hint);
            return;
        }
        // The comparison is case-sensitive: "Abc1" and "abc1" are rejected as a mismatch.
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showToastRes(getActivity(), R.string.register_set_pwd_verify_error_message);
            return;
        }
        if (this.model != null) {
            // The password is stored in the model so that onNext can log in with it after the
            // reset succeeds.
            this.model.setPassword(pwd1);
            presenter.syncData(model.getAccount(), model.getCaptchaId(), pwd1);
        }
    }

    /**
     * Login state is checked again here rather than reusing the onActivityCreated label choice.
     * When logged out it logs in with the account and the new password held in the model, and
     * onLoginInfo closes the flow. When logged in it closes right away.
     */
    @Override
    public void onNext(ApiResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "设置成功");
            if (!UserSession.isLoggedIn()) {
                presenter.loginByPhone(model.getAccount(), model.getPassword());
            } else {
                EventBusHelper.postEvent(new FindPasswordFinishEvent());
                getActivity().finish();
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onLoginInfo(LoginInfo info) {
        if (info.isOk()) {
            // Login info is posted first, then the finish event, and then this activity finishes.
            EventBusHelper.postEvent(new LoginInfoHolder(info));
            EventBusHelper.postEvent(new FindPasswordFinishEvent());
            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), info.getErrmsg());
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onResetPasswordFailure(Throwable e) {
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String themeVariant) {
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

}
