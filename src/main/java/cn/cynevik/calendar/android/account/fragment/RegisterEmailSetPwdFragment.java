/*
 * Final registration step: reads the new password twice, submits it with the code held in the
 * FindPwdModel argument, then logs in and closes the registration screens. registerAndLogin picks
 * a phone or an email request from the model. On success, onRegistered calls loginByPhone with the
 * model's email or phone and the stored password. onLoginInfo then marks the user as new, posts a
 * LoginInfoHolder and a RegisterFinishEvent, and finishes the activity.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.language.ThemeAttrs;

import login.LoginInfoHolder;
import login.RegisterFinishEvent;

import app.prefs.AppSettings;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import model.FindPwdModel;

import api.callback.LoginInfoCallback;
import account.EmailRegisterCallback;
import api.callback.UserAccountPresenter;

public class RegisterEmailSetPwdFragment extends BaseFragment implements EmailRegisterCallback, LoginInfoCallback {

    @BindView(R.id.input_pwd1)
    EditText inputPwd1;
    @BindView(R.id.input_pwd2)
    EditText inputPwd2;

    private UserAccountPresenter presenter;
    /**
     * Read from the "model" argument in onCreate. It stays null when there are no arguments, and
     * then registerAndLogin validates the fields but sends nothing.
     */
    private FindPwdModel model;

    @Override
    public void onEmailCodeSent(ApiResult data) {

    }

    @Override
    public void onRegistered(ApiResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "注册成功");
            // The email wins when both values are set. A non-empty email is used for login,
            // otherwise the phone, together with the password that registerAndLogin stored.
            if (!TextUtils.isEmpty(model.getEmail())) {
                presenter.loginByPhone(model.getEmail(), model.getPassword());
            } else {
                presenter.loginByPhone(model.getPhone(), model.getPassword());
            }
        } else {
            ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onEmailCodeError(Throwable e) {

    }

    @Override
    public void onRegisterError(Throwable error) {
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onLoginInfo(LoginInfo loginInfo) {
        if (loginInfo.isOk()) {
            // The new-user flag is written first. RegisterFinishEvent then lets earlier
            // registration screens that subscribe to it finish their activities, and this screen
            // finishes its own.
            new AppSettings(getContext()).setNewUser(true);
            EventBusHelper.postEvent(new LoginInfoHolder(loginInfo));
            EventBusHelper.postEvent(new RegisterFinishEvent());
            getActivity().finish();
        } else {
            ToastUtils.showErrorToast(getActivity(), loginInfo.getErrmsg());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only here, so presenter replies reach the EmailRegisterCallback and
        // LoginInfoCallback methods of this fragment.
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputPwd1);
    }

    @OnClick
    public void registerAndLogin() {
        // Passwords are not trimmed, so spaces count. For example, "abc " against "abc" is
        // rejected as a mismatch.
        String pwd1 = inputPwd1.getText().toString();
        String pwd2 = inputPwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToastRes(getActivity(), R.string.register_set_pwd_hint);
            return;
        }
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showToastRes(getActivity(), R.string.register_set_pwd_verify_error_message);
            return;
        }
        if (model != null) {
            // The password is stored on the model because onRegistered needs it later for login. A
            // non-empty phone selects verifyPhoneCode; otherwise the email and code go to
            // changePassword.
            model.setPassword(pwd1);
            if (!TextUtils.isEmpty(model.getPhone())) {
                presenter.verifyPhoneCode(model.getPhone(), model.getCode(), pwd1);
            } else {
                presenter.changePassword(model.getEmail(), model.getCode(), pwd1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_email_set_pwd;
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String result) {
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }
}
