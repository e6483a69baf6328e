/*
 * Implements login by phone number and SMS code. Requesting a code runs as a chain of callbacks.
 * The number is validated and checked for registration. An unregistered number gets a registration
 * prompt. A registered number gets an image captcha dialog, and the typed captcha is sent with the
 * number. A successful send result starts a 60-second countdown on the request button. Login
 * validates the number again and passes its last eleven characters with the code to loginWithUid.
 * The countdown subscription and the sendingCode flag are shared between startCountdown,
 * requestCode and onDestroyView.
 */
package account.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base2.ApiResult;
import app.dialog3.CustomAlertDialog;
import app.mindmap.keyboard.CaptchaInputDialog;
import app.share.view.NoteSaveView;
import app.share.view.SharePresenter;
import api.callback.CaptchaCallback;
import api.callback.FollowCallback;
import api.callback.PhoneRegisteredCallback;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.api.gson.PhoneRegisteredResult;
import cn.cynevik.widget.view.ClearView;

import com.umeng.umcrash.UMCrash;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import login.LoginInfoHolder;
import login.LoginModeEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public class PhoneSmsLoginFragment2 extends BaseLoginFragment implements NoteSaveView, CaptchaCallback, FollowCallback, PhoneRegisteredCallback {

    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView loginButton;
    private ClearView clearPhoneView;
    private TextView requestCodeView;
    private TextView registerView;
    private TextView phoneSmsLoginView;
    private View privacyGroupView;
    private ImageView privacyAgreementIcon;
    private TextView privacyLabelView;
    private View wxLoginButton;
    private View qqLoginButton;
    private View alipayLoginButton;
    private TextView offlineModeView;

    /**
     * This holds the current countdown subscription. It is replaced in onSubscribe and disposed
     * both before a new countdown and when the view is destroyed.
     */
    private Disposable disposable;

    // Mainland China mobile number, optionally prefixed with +86
    private final Pattern phonePattern = Pattern
            .compile("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$");
    /**
     * One tick per second; intervalRange emits countdownSeconds + 1 values, so 60 gives 61 ticks.
     */
    private final int countdownSeconds = 60;
    /**
     * True from a successful send until the countdown ends, fails or the view is destroyed. While it is set, requestCode
     * ignores taps.
     */
    private boolean sendingCode = false;

    @Override
    protected SharePresenter createLoginPresenter() {
        return null;
    }

    @Override
    protected void onLoginSuccess() {
        KeyboardUtils.hideSoftInput(this.getContext(), this.smsCodeInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_main_phone_sms;
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewInContent(R.id.et_phone_number);
        smsCodeInput = (EditText) findViewInContent(R.id.et_sms_code);
        clearPhoneView = (ClearView) findViewInContent(R.id.clear_phone_number_input);
        requestCodeView = (TextView) findViewInContent(R.id.tv_request_sms_code);
        this.phoneSmsLoginView = (TextView) findViewInContent(R.id.tv_login_with_phone_sms_code);
        registerView = (TextView) findViewInContent(R.id.tv_register_account);
        loginButton = (TextView) findViewInContent(R.id.tv_login);
        privacyGroupView = findViewInContent(R.id.privacy_group);
        privacyAgreementIcon = (ImageView) findViewInContent(R.id.iv_privacy_agreement);
        privacyLabelView = (TextView) findViewInContent(R.id.tv_privacy_label_bottom);
        wxLoginButton = findViewInContent(R.id.btn_wx_login);
        qqLoginButton = findViewInContent(R.id.btn_qq_login);
        alipayLoginButton = findViewInContent(R.id.btn_alipay_login);
        offlineModeView = (TextView) findViewInContent(R.id.tv_about_offline_mode);

        this.initInputListeners();

        this.bindClicks();
    }

    private void bindClicks() {
        this.requestCodeView.setOnClickListener(this::onRequestCodeClicked);
        this.loginButton.setOnClickListener(this::onLoginClick);
        this.phoneSmsLoginView.setOnClickListener(this::onAccountLoginClick);
        this.registerView.setOnClickListener(this::onRegisterClick);
    }

    /**
     * The single button's handler only dismisses the dialog, so the typed number stays in the
     * field to be corrected.
     */
    private void showInvalidPhoneDialog() {
        CustomAlertDialog.newBuilder(this.requireContext())
                .setMessageText("请输入正确的手机号")
                .setOneButton(true)
                .setPositiveButtonRes(R.string.ok, PhoneSmsLoginFragment2::dismissDialog)
                .show();
    }

    private void onRequestCodeClicked(View view) {
        this.requestCode();
    }

    private void onLoginClick(View view) {
        KeyboardUtils.hideSoftInputFromView(smsCodeInput);
        // Both values are passed untrimmed. doLogin trims only the phone, so the code reaches
        // loginWithUid as typed.
        this.doLogin(this.phoneInput.getText().toString(), this.smsCodeInput.getText().toString());
    }

    private void onAccountLoginClick(View v) {
        this.openAccountLogin();
    }

    private void onRegisterClick(View view) {
        this.goToRegister();
    }

    @Override
    protected void onNewUserSuccess(LoginInfo info) {
        EventBusHelper.postEvent(new LoginInfoHolder(info));
    }

    @Override
    public void onSaveError(Throwable e) {
        this.goToMain();
    }

    @Override
    public void onSaveSuccess(ApiResult apiResult) {
        this.goToMain();
    }

    /**
     * matches() needs the whole string to fit the pattern, so any extra character, including inner
     * spaces, makes the number invalid.
     */
    private boolean isInvalidPhone(String text) {
        Matcher matcher = phonePattern.matcher(text);
        return !matcher.matches();
    }

    /**
     * An empty field gets only a hint toast, while a non-empty mismatch gets the dialog. The trim
     * makes a field of spaces count as empty.
     */
    private void checkPhoneAndRequestCode() {
        String phone = this.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastRes(this.getActivity(), R.string.register_phone_input_hint);
            return;
        }
        if (isInvalidPhone(phone)) {
            showInvalidPhoneDialog();
            return;
        }
        // The pattern allows a "+86" or "86" prefix, so only the last eleven digits are parsed:
        // "+8613812345678" becomes 13812345678.
        this.getPresenter().checkPhoneRegistered(Long.parseLong(phone.substring(phone.length() - 11)));
    }

    /**
     * The dialog is closed in every case. An empty captcha ends the flow with no request, so the
     * user must tap the request button again. The phone string is the trimmed field text, which
     * may include a +86 prefix.
     */
    private void onCaptchaVerified(String phone, String captchaId, CaptchaInputDialog dialog, String captcha) {
        dialog.dismiss();
        if (!captcha.isEmpty()) {
            getPresenter().bindSocial(phone, captchaId, captcha, 5);
        }
    }

    /**
     * The trimmed field text is passed as entered, prefix included, unlike the eleven-digit value
     * used for the check.
     */
    private void onRegisterConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.goToRegisterWithPhone(this.phoneInput.getText().toString().trim());
    }

    /**
     * The cancel button has no listener, so choosing it only closes the prompt and no code is
     * requested.
     */
    private void showRegisterPrompt() {
        CustomAlertDialog.newBuilder(this.requireContext())
                .setMessageText("该手机号码尚未注册微秘账号，是否马上注册？")
                .setPositiveColor(R.color.colorBlueLight)
                .setPositiveButton("注册", this::onRegisterConfirm)
                .setNegativeButtonRes(R.string.cancel, null)
                .show();
    }

    /**
     * Only a registered number goes on to the captcha step. Anything else stops at the
     * registration prompt.
     */
    private void onPhoneRegistered(boolean isRegistered) {
        if (isRegistered) {
            getPresenter().fetchCaptcha();
        } else {
            this.showRegisterPrompt();
        }
    }

    /**
     * The flag and unclickable state are set first, so taps are ignored from here on. Any earlier
     * timer is disposed so two timers cannot both write the button text.
     */
    private void startCountdown() {
        this.sendingCode = true;
        this.requestCodeView.setClickable(false);
        if (disposable != null) {
            disposable.dispose();
        }
        // Starting at 0 with no initial delay, values 0 through 60 are emitted one second apart.
        // The button shows 60s at once and 0s after sixty seconds, then onComplete fires.
        Observable.intervalRange(0L, countdownSeconds + 1L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept as soon as it exists, so onDestroyView or a
                        // later countdown can cancel it before the first tick.
                        disposable = d;
                    }

                    @Override
                    public void onComplete() {
                        // This restores the button's label and clickability and clears the flag,
                        // so a new code can be requested.
                        sendingCode = false;
                        requestCodeView.setClickable(true);
                        requestCodeView.setText(R.string.text_request_sms_code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error resets the button the same way as a normal finish, so the
                        // request button is never left disabled.
                        e.printStackTrace();
                        onComplete();
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(Long aLong) {
                        // The remaining seconds are countdownSeconds minus the tick value: tick 0
                        // shows 60, tick 45 shows 15.
                        requestCodeView.setText("重新获取(" + (countdownSeconds - aLong) + "s)");
                    }
                });
    }

    private void doLogin(String phone, String code) {
        // Like the code request, the number is trimmed before it is checked.
        phone = phone.trim();
        if (isInvalidPhone(phone)) {
            showInvalidPhoneDialog();
        } else {
            // A matching number is at least eleven characters, so the substring is safe.
            // "8613812345678" becomes "13812345678".
            this.loginWithUid(phone.substring(phone.length() - 11), code);
        }
    }

    private void requestCode() {
        // While a countdown runs, taps do nothing. Before a send succeeds the flag is still false,
        // so repeated taps can start the check chain again.
        if (this.sendingCode) {
            return;
        }
        KeyboardUtils.hideSoftInputFromView(this.phoneInput);
        // The check runs 100 ms later on the field's message queue, after the call to hide the
        // keyboard.
        this.phoneInput.postDelayed(this::checkPhoneAndRequestCode, 100);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void updateLoginEnabled() {
        // As in the password screen, there is no trim, so a field of spaces still enables login.
        // doLogin then rejects the number.
        boolean enabled = (!TextUtils.isEmpty(this.phoneInput.getText().toString()) &&
                !TextUtils.isEmpty(this.smsCodeInput.getText().toString()));
        this.loginButton.setEnabled(enabled);
    }

    private void initInputListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginEnabled();
            }
        });
        clearPhoneView.attachTo(phoneInput);

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginEnabled();
            }
        });
        // The button starts disabled while both fields are empty, because the watchers only fire
        // on later edits.
        this.updateLoginEnabled();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops ticks that would otherwise keep writing to the request view after it is
        // destroyed.
        if (this.disposable != null) {
            disposable.dispose();
        }
        // The flag is reset so a view created again for this fragment accepts a code request at
        // once.
        this.sendingCode = false;
    }

    @Override
    public TextView getAgreementTextView() {
        return this.privacyLabelView;
    }

    @Override
    public View getAgreeLayout() {
        return this.privacyGroupView;
    }

    @Override
    public View getAgreeCheckBox() {
        return this.privacyAgreementIcon;
    }

    @Override
    public View getWxView() {
        return this.wxLoginButton;
    }

    @Override
    public View getQqView() {
        return this.qqLoginButton;
    }

    @Override
    public View getAlipayView() {
        return this.alipayLoginButton;
    }

    @Override
    public View getOfflineView() {
        return this.offlineModeView;
    }

    @Override
    public void onRegistered(PhoneRegisteredResult phoneRegisteredResult) {
        // A response that is not OK shows the server's error message and ends the chain there.
        if (phoneRegisteredResult.isOk()) {
            this.onPhoneRegistered(phoneRegisteredResult.getData().isRegistered());
        } else {
            ToastUtils.showFailureToast(this.getContext(), phoneRegisteredResult.getErrmsg());
        }
    }

    @Override
    public void onRegisteredCheckFailure(Throwable e) {
        UMCrash.generateCustomLog(e, "检查手机是否已注册");
        // If the registration check fails, it is logged and the flow still goes on to the captcha,
        // as it would for a registered number.
        this.getPresenter().fetchCaptcha();
    }

    @Override
    public void onCaptcha(GetCaptchaResult getCaptchaResult) {
        if (getCaptchaResult.isOk()) {
            // The phone number is read when the captcha arrives and captured by the listener.
            // Edits made while the dialog is open are not used.
            String phone = phoneInput.getText().toString().trim();
            String url = getCaptchaResult.getData().getCaptcha_url();
            String captchaId = getCaptchaResult.getData().getCaptcha_id();
            CaptchaInputDialog.create(this.requireActivity())
                .setUrl(url)
                .setListener((dialog, captcha) -> this.onCaptchaVerified(phone, captchaId, dialog, captcha))
                .show();
        } else {
            ToastUtils.showFailureToast(this.getActivity(), getCaptchaResult.getErrmsg());
        }
    }

    @Override
    public void onCaptchaFailure(Throwable e) {
        // Transport failures are logged and show a generic error toast, and the user can tap again
        // because no countdown was started.
        UMCrash.generateCustomLog(e, "获取手机登录验证码失败");
        ToastUtils.showFailureToastRes(this.getActivity(), R.string.error_hint);
    }

    @Override
    public void onMobileCodeResult(ApiResult apiResult) {
        // A countdown starts only here, after an OK result, so sendingCode turns true only once a
        // code has really been sent.
        if (apiResult.isOk()) {
            this.smsCodeInput.requestFocus();
            KeyboardUtils.focusAndShowSoftInput(this.smsCodeInput);
            ToastUtils.showSuccessToast(this.getContext(), "已发送验证码");
            this.startCountdown();
        } else {
            ToastUtils.showFailureToast(this.getActivity(), apiResult.getErrmsg());
        }
    }

    @Override
    public void onMobileCodeFailure(Throwable e) {
        UMCrash.generateCustomLog(e, "发送手机登录验证码失败");
        ToastUtils.showFailureToastRes(this.getActivity(), R.string.error_hint);
    }

    protected void openAccountLogin() {
        // This is bound to the view named phoneSmsLoginView. In this layout that view switches to
        // ACCOUNT mode, tagged "login_main".
        LoginModeEvent.send(LoginModeEvent.LoginMode.ACCOUNT, "login_main");
    }
}
