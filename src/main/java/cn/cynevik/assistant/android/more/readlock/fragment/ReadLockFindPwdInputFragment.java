/*
 * Collects the account for read-password recovery and asks the server to send a code to it.
 * sendCodeAndNext sorts the trimmed input: anything containing "@" goes straight to
 * presenter.changeSettings with empty captcha fields. An 11-digit number first fetches a captcha,
 * shown in a CaptchaInputDialog, and its answer is then sent with the same call. An ok reply in
 * onSuccess opens the verify-code screen for the input, and a ReadLockResetPwdEvent on the event
 * bus finishes the host activity. The presenter and the bus registration live from
 * onActivityCreated to onDestroyView.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import app.mindmap.keyboard.CaptchaInputDialog;
import event.ReadLockResetPwdEvent;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockFindPasswordVerifyCodeActivity;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import api.callback.CancelCallback;
import api.callback.CaptchaCallback;
import api.callback.UserAccountPresenter;

/**
 * Read lock pwd input fragment.
 */

public class ReadLockFindPwdInputFragment extends BaseFragment implements CancelCallback, CaptchaCallback {

    @BindView(R.WidgetViewIds.input_email)
    EditText inputEmail;

    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_read_lock_find_pwd_input;
    }

    /**
     * An empty entry only closes the dialog and sends nothing. Otherwise the account and
     * captcha_id captured when the captcha arrived are sent with the typed code.
     */
    private void onCaptchaConfirmed(String account, String captchaId, CaptchaInputDialog dialog, String captcha) {
        dialog.dismiss();
        if (!captcha.isEmpty()) {
            presenter.changeSettings(account, captchaId, captcha);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSafely in onActivityCreated. presenter is still null if
        // onActivityCreated never ran.
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onCaptcha(GetCaptchaResult result) {
        if (result.isOk()) {
            // Read once here and captured by the listener, so edits made while the dialog is open
            // do not change the account that is sent.
            String email = inputEmail.getText().toString().trim();
            String imgSrc = result.getData().getCaptcha_url();
            String captchaId = result.getData().getCaptcha_id();
            CaptchaInputDialog.create(getActivity())
                    .setUrl(imgSrc)
                    .setListener((dialog, code) -> onCaptchaConfirmed(email, captchaId, dialog, code))
                    .show();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onSuccess(ApiResult result) {
        if (result.isOk()) {
            // The field is read again at reply time, so the next screen gets whatever the input
            // holds then.
            String emailAddress = inputEmail.getText().toString().trim();
            ReadLockFindPasswordVerifyCodeActivity.start(getActivity(), emailAddress);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new UserAccountPresenter(this);
        inputEmail.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), inputEmail);
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @OnClick
    public void sendCodeAndNext() {
        String emailAddress = inputEmail.getText().toString().trim();
        // Whitespace-only input is caught here because of the trim above.
        if (TextUtils.isEmpty(emailAddress)) {
            ToastUtils.showToastRes(getActivity(), R.string.find_pwd_email_input_hint);
            return;
        }
        if (emailAddress.contains("@")) {
            presenter.changeSettings(emailAddress, "", "");
        } else if (emailAddress.matches("[0-9]{11}")) {
            presenter.fetchCaptcha();
        } else {
            ToastUtils.showFailureToast(getActivity(), "格式不正确");
        }
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs attrs, String tag) {
        // Turns on the light status bar and reports the result as handled.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

    @Override
    public void onFailed(Throwable t) {
        // Request failures show the throwable's message, which may be null.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    /**
     * Delivered on the main thread. ReadLockSettingPwdFragment posts this event after saving a new
     * password, so the recovery flow closes with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadLockResetPwdEvent(ReadLockResetPwdEvent event) {
        getActivity().finish();
    }

    @Override
    public void onCaptchaFailure(Throwable t) {
        // Captcha fetch failures are reported the same way as request failures.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }
}
