/*
 * Collects a phone number to bind. The send button starts disabled and a text watcher enables it
 * only while the field holds text. Tapping it fetches a captcha, and onCaptcha shows the captcha
 * image in a dialog. A non-empty answer is sent with the trimmed phone and the captcha id through
 * presenter.bindSocial. An ok onMobileCodeResult opens BindPhoneVerifyCodeActivity with the phone,
 * and a PhoneCredential on the event bus finishes the host activity.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneVerifyCodeActivity;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import login.PhoneCredential;

import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.mindmap.keyboard.CaptchaInputDialog;

import api.callback.CaptchaCallback;
import api.callback.UserAccountPresenter;
import api.callback.FollowCallback;

public class BindPhoneInputFragment extends BaseFragment implements FollowCallback, CaptchaCallback {

    @BindView(R.id.et_input)
    EditText inputPhone;
    @BindView(R.id.btn_send_code)
    TextView btnSendCode;
    private UserAccountPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone_input;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.security_bing_phone_title);
        // The fragment is the presenter's callback; onDestroyView releases the presenter.
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputPhone);
        // Needed for onBindPhoneFinishEvent; paired with unregisterSafely in onDestroyView.
        EventBusHelper.registerSafely(this);
        inputPhone.requestFocus();
        // Stays disabled until the watcher below sees at least one character.
        btnSendCode.setEnabled(false);
        inputPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This counts untrimmed characters, so two spaces enable the button, while
                // sendCodeAndNext trims them to "" and shows the hint toast instead of fetching a
                // captcha.
                boolean enabled = editable.length() > 0;
                btnSendCode.setEnabled(enabled);
            }
        });
    }

    @OnClick
    public void sendCodeAndNext() {
        String phone = inputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.security_bing_phone_input_hint);
            return;
        }
        // The phone is not passed along; onCaptcha reads the field again when the captcha arrives.
        presenter.fetchCaptcha();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onCaptchaFailure(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onCaptcha(GetCaptchaResult result) {
        if (result.isOk()) {
            // phone and captchaId are captured into the listener here, so edits made while the
            // dialog is open do not change what gets sent.
            String phone = inputPhone.getText().toString().trim();
            String url = result.getData().getCaptcha_url();
            String captchaId = result.getData().getCaptcha_id();
            CaptchaInputDialog.create(getActivity())
                    .setUrl(url)
                    .setListener((dialog, captcha) -> onCaptchaConfirmed(phone, captchaId, dialog, captcha))
                    .show();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    private void onCaptchaConfirmed(String phone, String captchaId, CaptchaInputDialog dialog, String captcha) {
        dialog.dismiss();
        // An empty answer closes the dialog and sends nothing; the user must tap send again to get
        // a new captcha.
        if (captcha.isEmpty()) {
            return;
        }
        presenter.bindSocial(phone, captchaId, captcha, 1);
    }

    @Override
    public void onMobileCodeFailure(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public void onMobileCodeResult(ApiResult result) {
        if (result.isOk()) {
            String phone = inputPhone.getText().toString().trim();
            // The phone is read from the field again at result time and handed to the verify
            // screen.
            BindPhoneVerifyCodeActivity.start(getActivity(), phone);
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneFinishEvent(PhoneCredential credential) {
        // BindPhoneVerifyCodeFragment posts a PhoneCredential after an ok binding result, so this
        // input screen closes along with the verify screen.
        getActivity().finish();
    }

}
