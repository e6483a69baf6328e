/*
 * Takes the email verification code and checks it as soon as six characters are typed. On success
 * it moves on to password entry with the FindPwdModel it received as an argument. The typed code
 * is written into that model before the check, so the password step gets it. The resend button
 * asks for another mail to the model's email. The presenter and the event bus registration exist
 * between onActivityCreated and onDestroyView, and a RegisterFinishEvent closes the hosting
 * activity.
 */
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

import org.greenrobot.eventbus.Subscribe;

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

public class RegisterEmailVerifyCodeFragment extends BaseFragment implements EmailRegisterCallback, EmailCodeVerifyCallback {

    @BindView(R.id.input_code)
    EditText inputCode;

    private UserAccountPresenter presenter;
    /**
     * Read from the "model" argument in onCreate and passed on to the next screen. reSendCode
     * skips the request when it is null.
     */
    private FindPwdModel model;

    @Override
    public void onEmailCodeSent(ApiResult data) {
        if (data.isOk()) {
            // Answers the sendVerifyEmail call made by reSendCode. Success only shows a
            // confirmation toast because this screen is already open.
            ToastUtils.showSuccessToastRes(getActivity(), R.string.register_email_send_code_done_message);
        } else {
            ToastUtils.showErrorToast(getActivity(), data.getErrmsg());
        }
    }

    @Override
    public void onEmailCodeVerified(ApiResult result) {
        if (result.isOk()) {
            // The same model instance, now holding the code, is passed on so the password step can
            // submit it.
            RegisterEmailSetPwdActivity.start(getActivity(), model);
        } else {
            ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onRegistered(ApiResult result) {

    }

    @Override
    public void onEmailCodeError(Throwable e) {
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onRegisterError(Throwable error) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the event bus registration made in onActivityCreated. The presenter null check
        // covers the case where onActivityCreated never ran.
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
                    model.setCode(s.toString());
                    presenter.resetPhone(model.getEmail(), s.toString());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created here, so a code typed before this point would reach a null
        // presenter in the watcher above.
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputCode);
        EventBusHelper.registerSafely(this);
    }

    @OnClick
    public void reSendCode() {
        // Returns without a request while RapidTapGuard.isWithinInterval(3000) is true.
        if (RapidTapGuard.isWithinInterval(3000)) {
            return;
        }
        if (model != null) {
            presenter.sendVerifyEmail(model.getEmail());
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
        return R.layout.fragment_register_email_verify_code;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
        getActivity().finish();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String result) {
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

    @Override
    public void onEmailCodeVerifyError(Throwable error) {
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }
}
