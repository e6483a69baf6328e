/*
 * Implements the password login screen. Its views are looked up from the layout, and the login
 * button is kept enabled only while both the account and password fields hold text. Clicks on
 * login, forgotten password, register and SMS login are passed to methods inherited from
 * BaseLoginFragment. A new-user login posts its LoginInfo on the event bus. Either save outcome
 * sends the user to the main screen. The overridden getters hand the privacy views, third-party
 * login buttons and offline-mode label to the code that calls them.
 */
package account.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base2.ApiResult;
import app.share.view.NoteSaveView;
import app.share.view.SharePresenter;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.widget.view.ClearView;

import login.LoginInfoHolder;
import login.LoginModeEvent;

import app.util.EventBusHelper;
import app.util.KeyboardUtils;

public class PasswordLoginFragment extends BaseLoginFragment implements NoteSaveView {

    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;
    private ClearView clearAccountView;
    private TextView forgetPasswordView;
    private TextView phoneSmsLoginView;
    private TextView registerView;
    private View privacyGroupView;
    private ImageView privacyAgreementIcon;
    private TextView privacyLabelView;
    private View wxLoginButton;
    private View qqLoginButton;
    private View alipayLoginButton;
    private TextView offlineModeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_main_v2;
    }

    @Override
    protected void initViews() {
        accountInput = (EditText) findViewInContent(R.id.et_account);
        passwordInput = (EditText) findViewInContent(R.id.et_password);
        clearAccountView = (ClearView) findViewInContent(R.id.clear_account_input);
        forgetPasswordView = (TextView) findViewInContent(R.id.tv_forget_password);
        phoneSmsLoginView = (TextView) findViewInContent(R.id.tv_login_with_phone_sms_code);
        registerView = (TextView) findViewInContent(R.id.tv_register_account);
        loginButton = (TextView) findViewInContent(R.id.tv_login);
        privacyGroupView = findViewInContent(R.id.privacy_group);
        privacyAgreementIcon = (ImageView) findViewInContent(R.id.iv_privacy_agreement);
        privacyLabelView = (TextView) findViewInContent(R.id.tv_privacy_label_bottom);
        wxLoginButton = findViewInContent(R.id.btn_wx_login);
        qqLoginButton = findViewInContent(R.id.btn_qq_login);
        alipayLoginButton = findViewInContent(R.id.btn_alipay_login);
        offlineModeView = (TextView) findViewInContent(R.id.tv_about_offline_mode);

        // The view fields must be assigned before these two calls. Both calls dereference those
        // fields, and initInputListeners also reads the inputs through updateLoginEnabled.
        this.initInputListeners();
        this.bindClickListeners();
    }

    @Override
    protected SharePresenter createLoginPresenter() {
        // The presenter is built with this fragment as its NoteSaveView, which is why onSaveError
        // and onSaveSuccess are implemented below.
        return new SharePresenter(this);
    }

    @Override
    protected void onLoginSuccess() {
        // The soft keyboard is closed through the password field, which is usually the one focused
        // when login is pressed.
        KeyboardUtils.hideSoftInput(this.getContext(), this.passwordInput);
    }

    private void updateLoginEnabled() {
        // The fields are checked without trimming, so an account of one space still counts as
        // filled and enables the button.
        boolean enabled = (!TextUtils.isEmpty(this.accountInput.getText().toString()))
                && (!TextUtils.isEmpty(this.passwordInput.getText().toString()));
        this.loginButton.setEnabled(enabled);
    }

    private void bindClickListeners() {
        this.loginButton.setOnClickListener(this::onLoginClick);
        this.forgetPasswordView.setOnClickListener(this::onForgetPasswordClick);
        this.registerView.setOnClickListener(this::onRegisterClick);
        this.phoneSmsLoginView.setOnClickListener(this::onPhoneSmsLoginClick);
    }

    private void initInputListeners() {
        accountInput.addTextChangedListener(new TextWatcher() {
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
        // The clear view is attached after the watcher is added. If clearing the account fires the
        // watcher, the button is disabled again.
        clearAccountView.attachTo(accountInput);

        passwordInput.addTextChangedListener(new TextWatcher() {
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

        // Watchers only react to later edits, so the button's starting state is set here. With
        // both fields empty, the button starts disabled.
        updateLoginEnabled();
    }

    private void onForgetPasswordClick(View view) {
        this.findPassword();
    }

    private void onLoginClick(View view) {
        // The keyboard is hidden before the login call. Both strings are passed exactly as typed,
        // with no trimming or format check.
        KeyboardUtils.hideSoftInputFromView(passwordInput);
        this.loginWithPhone(this.accountInput.getText().toString(), this.passwordInput.getText().toString());
    }

    private void onRegisterClick(View view) {
        this.goToRegister();
    }

    private void onPhoneSmsLoginClick(View v) {
        this.openPhoneSmsLogin();
    }

    @Override
    protected void onNewUserSuccess(LoginInfo info) {
        // A successful new-user login is announced by posting a LoginInfoHolder wrapping the info,
        // not by navigating.
        EventBusHelper.postEvent(new LoginInfoHolder(info));
    }

    /**
     * A save failure leads to the main screen just as success does, so a failed save never keeps
     * the user here.
     */
    @Override
    public void onSaveError(Throwable e) {
        this.goToMain();
    }

    @Override
    public void onSaveSuccess(ApiResult apiResult) {
        this.goToMain();
    }

    protected void openPhoneSmsLogin() {
        // The switch to SMS login is requested by event, tagged with the "login_main" source
        // string, rather than by replacing the fragment here.
        LoginModeEvent.send(LoginModeEvent.LoginMode.PHONE_SMS_CODE, "login_main");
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
}
