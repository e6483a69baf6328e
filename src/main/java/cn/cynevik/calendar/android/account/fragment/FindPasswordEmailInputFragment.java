/*
 * Collects an email address or an 11-digit phone number and starts the recovery-code request for
 * it. An entry containing "@" goes straight to the presenter's updateProfile. An 11-digit entry
 * first calls fetchCaptcha, shows the returned captcha image in a CaptchaInputDialog, and then
 * calls updateProfile with the captcha id and the typed answer. Both paths store the account in
 * codeAccount just before the request, and onSuccess hands that value to
 * FindPasswordVerifyCodeActivity. onActivityCreated creates the presenter and the event-bus
 * registration, and onDestroyView releases them; a FindPasswordFinishEvent from a later step
 * finishes this activity.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.base2.ApiResult;

import app.mindmap.keyboard.CaptchaInputDialog;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import api.callback.CancelCallback;
import api.callback.CaptchaCallback;
import api.callback.UserAccountPresenter;

import app.language.ThemeAttrs;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.FindPasswordVerifyCodeActivity;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import login.FindPasswordFinishEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class FindPasswordEmailInputFragment extends BaseFragment implements CancelCallback, CaptchaCallback {

    @BindView(R.id.input_email)
    EditText inputEmail;

    private UserAccountPresenter presenter;

    /**
     * Null until the first request is sent. It is written only by the two request paths, in
     * sendCodeAndNext and submitWithCaptcha, and is read only by onSuccess.
     */
    private String codeAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_pwd_email_input;
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    /**
     * Undoes what onActivityCreated sets up by unregistering from the event bus and releasing the
     * presenter. The null check covers teardown before onActivityCreated has run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @OnClick
    public void sendCodeAndNext() {
        // The input is trimmed, so an entry of only spaces counts as empty and gets the hint toast
        // instead of a request.
        String account = inputEmail.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToastRes(getActivity(), R.string.find_pwd_email_input_hint);
            return;
        }
        // 邮箱
        if (account.contains("@")) {
            codeAccount = account;
            this.presenter.updateProfile(account, "", "");
        } else if (account.matches("[0-9]{11}")) {
            this.presenter.fetchCaptcha();
        } else {
            ToastUtils.showFailureToast(getActivity(), "格式不正确");
        }
    }

    /**
     * The presenter is created here, so sendCodeAndNext and every callback depend on
     * onActivityCreated having run. The event bus registration pairs with the unregister in
     * onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.presenter = new UserAccountPresenter(this);
        this.inputEmail.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), inputEmail);
        EventBusHelper.registerSafely(this);
    }

    /**
     * The account the code was sent to is passed on, whatever the box holds now.
     */
    @Override
    public void onSuccess(ApiResult result) {
        if (result.isOk()) {
            FindPasswordVerifyCodeActivity.launch(getActivity(), codeAccount);
        } else {
            ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
        }
    }

    @Override
    public void onCaptcha(GetCaptchaResult resp) {
        if (resp.isOk()) {
            // The phone number is read again from the box when the captcha arrives and captured by
            // the dialog listener. The request therefore uses the box's text at this moment, not
            // at the time of the click.
            String phone = inputEmail.getText().toString().trim();
            String url = resp.getData().getCaptcha_url();
            String captchaId = resp.getData().getCaptcha_id();
            CaptchaInputDialog.create(getActivity()).setUrl(url)
                    .setListener((dialog, captcha) -> submitWithCaptcha(phone, captchaId, dialog, captcha)).show();
        } else {
            ToastUtils.showFailureToast(getActivity(), resp.getErrmsg());
        }
    }

    private void submitWithCaptcha(String phone, String captchaId, CaptchaInputDialog dialog, String captcha) {
        // The dialog closes first in every case. An empty captcha ends there, with no request and
        // no change to codeAccount.
        dialog.dismiss();
        if (!captcha.isEmpty()) {
            codeAccount = phone;
            presenter.updateProfile(phone, captchaId, captcha);
        }
    }

    @Override
    public void onCaptchaFailure(Throwable e) {
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onFailed(Throwable e) {
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String themeVariant) {
        // Sets the light status bar on the host activity and returns true, whatever theme
        // arguments are passed.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

    /**
     * FindPasswordSetPwdFragment posts this event. MAIN thread mode makes finish() run on the UI
     * thread even when the event is posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindPwdFinishEvent(FindPasswordFinishEvent event) {
        getActivity().finish();
    }

}
