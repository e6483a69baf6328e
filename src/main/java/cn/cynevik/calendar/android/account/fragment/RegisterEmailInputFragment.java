/*
 * Collects the email address for registration, requires the privacy-agreement checkbox, and asks
 * the presenter to mail a verification code. A tap on the bound send button runs sendCodeAndNext,
 * which calls UserAccountPresenter.sendVerifyEmail; the reply comes back in onEmailCodeSent, which
 * opens the code-entry activity. Views are wired in onViewBound. The presenter and the event bus
 * registration are created in onActivityCreated and released in onDestroyView. A
 * RegisterFinishEvent from a later registration step closes the hosting activity.
 */
package cn.cynevik.calendar.android.account.fragment;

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
import cn.cynevik.calendar.android.account.activity.RegisterEmailVerifyCodeActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.widget.view.ClearView;

import app.homecard.AgreementLinkSpan;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import account.EmailRegisterCallback;
import api.callback.UserAccountPresenter;

import login.RegisterFinishEvent;

public class RegisterEmailInputFragment extends BaseFragment implements EmailRegisterCallback {

    @BindView(R.id.input_email)
    EditText inputEmail;

    /**
     * Looked up by id in onViewBound rather than bound by annotation. Its selected state and
     * privacyAgreed are kept equal after each toggle.
     */
    private ImageView privacyCheckBox;
    private TextView privacyLabel;
    private ViewGroup privacyGroup;
    /**
     * Starts false on every new instance and changes only through setPrivacyAgreed. While it is
     * false, sendCodeAndNext stops before any request.
     */
    private boolean privacyAgreed;
    private ClearView clearInputView;

    private UserAccountPresenter presenter;

    private void onPrivacyCheckClick(View view) {
        privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
        setPrivacyAgreed(privacyCheckBox.isSelected());
    }

    /**
     * Performs the same toggle as the checkbox, so tapping the label text outside the two links
     * also ticks or unticks the box.
     */
    private void onPrivacyLabelClick(View view) {
        privacyCheckBox.setSelected(!privacyCheckBox.isSelected());
        setPrivacyAgreed(privacyCheckBox.isSelected());
    }

    /**
     * Hides the keyboard first, then shows the toast and shakes the whole privacy group rather
     * than only the checkbox.
     */
    private void showPrivacyRequiredTip() {
        KeyboardUtils.hideSoftInputFromView(inputEmail);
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
    public void onEmailCodeSent(ApiResult data) {
        // The address is read from the field again when the reply arrives, so an edit made while
        // the request was pending is what the next screen receives.
        if (data.isOk()) {
            String email = inputEmail.getText().toString().trim();
            RegisterEmailVerifyCodeActivity.start(getActivity(), email);
        } else {
            ToastUtils.showErrorToast(getActivity(), data.getErrmsg());
        }
    }

    @Override
    public void onRegistered(ApiResult result) {

    }

    @Override
    public void onEmailCodeError(Throwable e) {
        // A transport failure has no ApiResult and so no server message, which is why a fixed
        // error string is shown.
        ToastUtils.showErrorToastRes(getActivity(), R.string.error_hint);
    }

    @Override
    public void onRegisterError(Throwable error) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter reports back through this fragment's EmailRegisterCallback methods. It is
        // null until this point, so sendCodeAndNext relies on clicks arriving after
        // onActivityCreated.
        presenter = new UserAccountPresenter(this);
        KeyboardUtils.showSoftInput(getActivity(), inputEmail);
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onViewBound(View rootView) {
        super.onViewBound(rootView);
        privacyCheckBox = rootView.findViewById(R.id.iv_privacy_agreement);
        privacyLabel = rootView.findViewById(R.id.tv_privacy_label_bottom);
        privacyGroup = rootView.findViewById(R.id.privacy_group);
        clearInputView = rootView.findViewById(R.id.btn_clear_input);

        String agreeStatement = "我已阅读并同意《服务协议》及《隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(agreeStatement);
        AgreementLinkSpan serviceSpan = new AgreementLinkSpan("https://calendar-app.example/terms/agreement.html");
        AgreementLinkSpan privacySpan = new AgreementLinkSpan("https://calendar-app.example/terms/privacy.html");
        // These are offsets into agreeStatement. Characters 7 to 12 are the bracketed
        // service-agreement title and 14 to 19 the bracketed privacy-policy title, and the joining
        // character at 13 stays unlinked. Editing the text requires recomputing both ranges.
        builder.setSpan(serviceSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacySpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyLabel.setText(builder);
        // LinkMovementMethod is what passes taps on the text to the AgreementLinkSpan objects;
        // without it the spans are not clickable.
        privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
        privacyCheckBox.setOnClickListener(v -> onPrivacyCheckClick(v));
        privacyLabel.setOnClickListener(v -> onPrivacyLabelClick(v));
        clearInputView.attachTo(inputEmail);
    }

    @OnClick
    public void sendCodeAndNext() {
        // The checks run in order. An address that is empty after trimming, for example only
        // spaces, shows the input hint. Only a non-empty address with the box ticked reaches the
        // presenter.
        String email = inputEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showToastRes(getActivity(), R.string.register_email_input_hint);
            return;
        }
        if (!privacyAgreed) {
            showPrivacyRequiredTip();
            return;
        }
        presenter.sendVerifyEmail(email);
    }

    @OnClick
    @Optional
    public void switchRegister() {
        // Switches to the phone form only when the host is RegisterActivity; under any other host
        // the click does nothing.
        if (getActivity() instanceof RegisterActivity) {
            ((RegisterActivity) getActivity()).showPhoneInput();
        }
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_email_input;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
        // RegisterEmailSetPwdFragment posts this event after a successful login, so this screen
        // closes its own activity as well.
        getActivity().finish();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String result) {
        // Ignores both arguments, sets a light status bar and reports the result as handled.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }
}
