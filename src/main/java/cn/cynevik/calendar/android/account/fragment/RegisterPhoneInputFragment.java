/*
 * Collects a phone number for registration and requests a phone code only after a captcha is
 * answered. sendCodeAndNext checks the number and the privacy box, then asks the presenter for a
 * captcha. onCaptcha opens CaptchaInputDialog with the returned captcha URL. Confirming the dialog
 * records codePhone and calls bindSocial, and onPhoneCodeSent then opens the code-entry activity.
 * A number passed in the arguments is prefilled, the presenter and bus registration exist between
 * onActivityCreated and onDestroyView, and a RegisterFinishEvent closes the hosting activity.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.base2.ApiResult;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.RegisterActivity;
import cn.cynevik.calendar.android.account.activity.RegisterPhoneVerifyCodeActivity;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.widget.view.ClearView;

import app.homecard.AgreementLinkSpan;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import app.mindmap.keyboard.CaptchaInputDialog;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import api.callback.CaptchaCallback;
import account.PhoneCodeCallback;
import api.callback.UserAccountPresenter;

import login.RegisterFinishEvent;

public class RegisterPhoneInputFragment extends BaseFragment implements CaptchaCallback, PhoneCodeCallback {

    @BindView(R.id.input_email)
    EditText inputPhone;

    private ImageView privacyCheckBox;
    private TextView privacyLabel;
    private ViewGroup privacyGroup;
    private boolean privacyAgreed;
    private ClearView clearInputView;

    private UserAccountPresenter presenter;

    /**
     * The number the pending code request is for. It is set in onCaptchaConfirmed just before
     * bindSocial and read in onPhoneCodeSent, and stays null until a non-empty captcha is
     * submitted.
     */
    private String codePhone;

    /**
     * Prefills the field from the phone_number argument. With no arguments, or no such key, the
     * field is left as laid out.
     */
    private void restorePhoneNumber() {
        BaseBundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        String phoneNumber = bundle.getString("phone_number");
        if (phoneNumber != null) {
            inputPhone.setText(phoneNumber);
        }
    }

    private void onPrivacyCheckClick(View view) {
        privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
        setPrivacyAgreed(privacyCheckBox.isSelected());
    }

    private void onPrivacyLabelClick(View view) {
        privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
        setPrivacyAgreed(privacyCheckBox.isSelected());
    }

    /**
     * The dialog is always dismissed. An empty captcha ends the attempt with no request, and
     * codePhone keeps its previous value.
     */
    private void onCaptchaConfirmed(final String phone, final String captchaId, CaptchaInputDialog dialog, String captcha) {
        dialog.dismiss();
        if (!captcha.isEmpty()) {
            codePhone = phone;
            presenter.bindSocial(phone, captchaId, captcha, 0);
        }
    }

    private void showPrivacyRequiredTip() {
        KeyboardUtils.hideSoftInputFromView(inputPhone);
        Toast.makeText(getContext(), "请先勾选同意《服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_privacy_agreement_shake);
        privacyGroup.startAnimation(animation);
    }

    /**
     * Ticking starts the application's services. Unticking only clears the flag and does not stop
     * anything already started.
     */
    private void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
        if (agreed) {
            WMApplication wmApplication = WMApplication.getInstance();
            wmApplication.startServices();
        }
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
    public void onCaptcha(GetCaptchaResult data) {
        if (data.isOk()) {
            // The number is read when the captcha arrives, not when sendCodeAndNext ran. The
            // listener keeps this copy, so edits made while the dialog is open do not change which
            // number gets the code.
            final String phone = inputPhone.getText().toString().trim();
            // A successful result must carry data with both the captcha URL and the captcha id.
            String captchaUrl = data.getData().getCaptcha_url();
            String captchaId = data.getData().getCaptcha_id();
            CaptchaInputDialog.create(getActivity())
                    .setUrl(captchaUrl).setListener((dialog, captcha) -> onCaptchaConfirmed(phone, captchaId, dialog, captcha))
                    .show();
        } else {
            ToastUtils.showErrorToast(getActivity(), data.getErrmsg());
        }
    }

    @Override
    public void onPhoneCodeSent(ApiResult result) {
        if (result.isOk()) {
            // The number the code was sent to, trimmed as in sendCodeAndNext, so the verification
            // screen gets the number without surrounding spaces.
            String phone = codePhone;
            RegisterPhoneVerifyCodeActivity.start(getActivity(), phone);
        } else {
            ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onCaptchaFailure(Throwable error) {
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replies come back through this fragment's CaptchaCallback and PhoneCodeCallback methods.
        // The presenter is null before this point.
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputPhone);
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onViewBound(View rootView) {
        super.onViewBound(rootView);
        privacyCheckBox = rootView.findViewById(R.id.iv_privacy_agreement);
        privacyLabel = rootView.findViewById(R.id.tv_privacy_label_bottom);
        privacyGroup = rootView.findViewById(R.id.privacy_group);
        clearInputView = rootView.findViewById(R.id.btn_clear_input);

        restorePhoneNumber();
        String agreeStatement = "我已阅读并同意《服务协议》及《隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(agreeStatement);
        AgreementLinkSpan serviceSpan = new AgreementLinkSpan("https://calendar-app.example/terms/agreement.html");
        AgreementLinkSpan privacySpan = new AgreementLinkSpan("https://calendar-app.example/terms/privacy.html");
        // As in the email form, characters 7 to 12 and 14 to 19 of agreeStatement are the two
        // bracketed titles. Both ranges must be recomputed if the text changes.
        builder.setSpan(serviceSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyLabel.setText(builder);
        privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
        privacyCheckBox.setOnClickListener(v -> onPrivacyCheckClick(v));
        privacyLabel.setOnClickListener(v -> onPrivacyLabelClick(v));
        clearInputView.attachTo(inputPhone);
    }

    @OnClick
    public void sendCodeAndNext() {
        // Uses the same order of checks as the email form, but a valid entry only fetches a
        // captcha. The code request waits for the dialog.
        String phone = inputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(getActivity(), R.string.register_phone_input_hint);
            return;
        }
        if (!privacyAgreed) {
            showPrivacyRequiredTip();
            return;
        }
        presenter.fetchCaptcha();
    }

    @OnClick
    @Optional
    public void switchRegister() {
        // Switches to the email form only when the host is RegisterActivity.
        if (getActivity() instanceof RegisterActivity) {
            ((RegisterActivity) getActivity()).showEmailInput();
        }
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_phone_input;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
        // Posted by the password step after login succeeds, so this screen's activity closes too.
        getActivity().finish();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String result) {
        // Ignores both arguments, sets a light status bar and reports the result as handled.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }

    @Override
    public void onPhoneCodeError(Throwable error) {
        // A transport failure shows a fixed error string because there is no server message to
        // display.
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }
}
