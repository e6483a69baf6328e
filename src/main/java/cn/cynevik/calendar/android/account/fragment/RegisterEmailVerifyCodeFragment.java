package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.RegisterEmailSetPwdActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import nr.m_2;

import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import app.file.util.RapidTapGuard;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import model.FindPwdModel;

import account.EmailCodeVerifyCallback;
import account.EmailRegisterCallback;
import api.callback.UserAccountPresenter;

import login.RegisterFinishEvent;

/**
 * Code entry step for email registration. A full code triggers verification, success opens the
 * password step with the model, and resending is rate-limited.
 */
public class RegisterEmailVerifyCodeFragment extends BaseFragment implements EmailRegisterCallback, EmailCodeVerifyCallback {

    @BindView
    EditText inputCode;

    private UserAccountPresenter presenter;
    private FindPwdModel model;

    @Override
    public void onEmailCodeSent(ApiResult data) {
        if (data.isOk()) {
            ToastUtils.showSuccessToastRes(n4(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showErrorToast(n4(), data.getErrmsg());
        }
    }

    @Override
    public void onEmailCodeVerified(ApiResult result) {
        if (result.isOk()) {
            RegisterEmailSetPwdActivity.start(n4(), model);
        } else {
            ToastUtils.showErrorToast(n4(), result.getErrmsg());
        }
    }

    @Override
    public void onRegistered(ApiResult result) {

    }

    @Override
    public void onEmailCodeError(Throwable e) {
        ToastUtils.showErrorToastRes(n4(), R.string.error_hint);
    }

    @Override
    public void onRegisterError(Throwable error) {

    }

    @Override
    public void C5() {
        super.C5();
        // Undoes the event bus registration made in p5. The presenter null check covers the case
        // where p5 never ran.
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void U5(View view, Bundle savedInstanceState) {
        super.U5(view, savedInstanceState);
        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verify as soon as the full 6-digit code has been entered
                if (s.length() == 6) {
                    // This fires only at exactly 6 characters. Deleting one character and retyping
                    // it sends another verification, and longer input never triggers one. The code
                    // is stored in the model first so the password step receives it.
                    model.setCode(s.toString());
                    presenter.verifyEmailCode(model.getEmail(), s.toString());
                }
            }
        });
    }

    @Override
    public void p5(Bundle savedInstanceState) {
        super.p5(savedInstanceState);
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(n4(), inputCode);
        EventBusHelper.registerSafely(this);
    }

    @OnClick
    public void reSendCode() {
        // Taps inside the 3000 interval of RapidTapGuard are dropped without feedback.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        // Resend uses the address from the model, not from a field on this screen.
        if (model != null) {
            presenter.sendVerifyEmail(model.getEmail());
        }
    }

    @Override
    public void v5(Bundle savedInstanceState) {
        super.v5(savedInstanceState);
        if (s4() != null) {
            model = s4().getParcelable("model");
        }
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_email_verify_code;
    }

    /**
     * Closes this screen when the password step finishes registration.
     */
    @m_2(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
        n4().finish();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String result) {
        AppUtils.setLightStatusBar(n4(), true);
        return true;
    }

    @Override
    public void onEmailCodeVerifyError(Throwable error) {
        ToastUtils.showErrorToastRes(n4(), R.string.error_hint);
    }
}
