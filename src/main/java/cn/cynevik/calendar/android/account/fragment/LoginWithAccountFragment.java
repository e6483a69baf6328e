/*
 * Account-login screen offering phone and password login through UserAccountPresenter, WeChat, QQ
 * and Alipay login through lazily built ActivityPresenter handlers, and a path that continues
 * without logging in. Login, social login and the unlogin path are all refused until the
 * privacy-agreement checkbox is ticked, and it starts unticked. Phone-login results come back
 * through onLoginInfo and onFailure(Throwable), and the handlers report through the LoginListener
 * callbacks; a success on either path finishes the activity. Register, find-password and
 * device-login events also finish it. onDestroyView unregisters from EventBus and releases the
 * presenter and the handlers.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import auth.AlipayBindPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.calendar.android.account.activity.FindPasswordActivity;
import cn.cynevik.calendar.android.account.activity.RegisterActivity;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.widget.view.ClearView;

import com.umeng.umcrash.UMCrash;

import app.menu.LoadingDialogFragment;

import app.homecard.AgreementLinkSpan;

import java.util.ArrayList;

import app.prefs.AppSettings;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;

import login.DeviceLoginEvent;
import login.FindPasswordFinishEvent;
import login.LoginInfoHolder;
import login.RegisterFinishEvent;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import api.callback.LoginInfoCallback;
import api.callback.UserAccountPresenter;

import app.login.QqLoginHandler;

import wechat.WeChatLoginActivity;

import ui.presenter.ActivityPresenter;

import app.schedule.category.ScheduleCategoryRepository;

import auth2.LoginListener;

public class LoginWithAccountFragment extends BaseFragment implements LoginInfoCallback, LoginListener {

    @BindView(R.id.input_account)
    EditText inputAccount;
    @BindView(R.id.input_password)
    EditText inputPassword;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    @BindView(R.id.input_password_visible)
    ImageView inputPwdVisible;

    private ClearView inputClear;
    private ImageView privacyIcon;
    private TextView privacyLabel;
    private ViewGroup privacyGroup;
    /**
     * The flag changes only through setPrivacyAgreed and starts false, so the gated actions stay
     * refused until the icon or label is tapped.
     */
    private boolean privacyAgreed;
    private UserAccountPresenter loginPresenter;
    /**
     * showLoading sets this field and hideLoading resets it to null, so each show after a hide
     * builds a new dialog.
     */
    private LoadingDialogFragment loadingDialog = null;
    private AppSettings accountHelper;
    private ActivityPresenter wxLoginHandler;
    private ActivityPresenter qqLoginHandler;
    private ActivityPresenter alipayLoginHandler;
    /**
     * Lazily built handlers are registered here so they get activity results and are released in
     * onDestroyView.
     */
    private final ArrayList<ActivityPresenter> loginHandlers = new ArrayList<>();

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void initPrivacyAgreement() {
        String complete = "我已阅读并同意《服务协议》及《隐私政策》";
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(complete);
        // The spans cover [7,13) and [14,20). In this 20-character text they cover exactly the two
        // bracketed titles, characters 7–12 and 14–19 including the brackets, and must move if the
        // text changes.
        strBuilder.setSpan(new AgreementLinkSpan("https://app.example/terms/agreement.html"), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.setSpan(new AgreementLinkSpan("https://app.example/terms/privacy.html"), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyLabel.setText(strBuilder);
        // LinkMovementMethod lets the spans receive taps on the label.
        privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
        privacyIcon.setOnClickListener(this::onPrivacyIconClick);
        privacyLabel.setOnClickListener(this::onPrivacyLabelClick);
        inputClear.attachTo(inputAccount);
    }

    /**
     * The icon and the label toggle identically: they flip the icon's selected state and store it
     * as the agreement flag.
     */
    private void onPrivacyIconClick(View view) {
        privacyIcon.setSelected(!privacyIcon.isSelected());
        setPrivacyAgreed(privacyIcon.isSelected());
    }

    private void onPrivacyLabelClick(View view) {
        privacyIcon.setSelected(!privacyIcon.isSelected());
        setPrivacyAgreed(privacyIcon.isSelected());
    }

    /**
     * Finishes only when getActivity() returns non-null.
     */
    private void finishAfterUnlogin(Boolean aBoolean) throws Exception {
        // Used as the RxJava success consumer in onUnLoginClick; the emitted Boolean is not read.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showAgreementRequired(boolean hideKeyboard) {
        // Only the password-login path passes true, so the keyboard is hidden before the toast;
        // social-login and unlogin clicks leave the keyboard as it is.
        if (hideKeyboard) {
            KeyboardUtils.hideSoftInputFromView(inputPassword);
        }
        Toast.makeText(getContext(), "请先勾选同意《服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_privacy_agreement_shake);
        privacyGroup.startAnimation(animation);
    }

    private void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
        // Services start each time the box is ticked. Unticking only clears the flag.
        if (agreed) {
            WMApplication.getInstance().startServices();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }
        // requireActivity throws if the fragment is detached; the tag names the dialog in the
        // activity's fragment manager.
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading_LoginWithAccount");
    }

    private void updateLoginButton() {
        // The button is enabled only when both fields are non-empty; for example, a filled account
        // with an empty password leaves it disabled. This runs once at setup and after each edit
        // of either field.
        boolean enable = !TextUtils.isEmpty(inputAccount.getText().toString()) && !TextUtils.isEmpty(inputPassword.getText().toString());
        loginBtn.setEnabled(enable);
    }

    @Override
    protected View getTitleBar() {
        return titleBarBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_account_v4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the registration in onActivityCreated, so the event handlers below stop
        // calling getActivity() once the view is gone.
        EventBusHelper.unregisterSafely(this);
        if (loginPresenter != null) {
            loginPresenter.release();
        }
        // As in the test screen, clearing the list and nulling the fields makes the next social
        // login after a new view build and register a fresh handler.
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.release();
        }
        loginHandlers.clear();
        wxLoginHandler = null;
        qqLoginHandler = null;
        alipayLoginHandler = null;
    }

    @Override
    public void onLoginInfo(LoginInfo info) {
        // The loading dialog is hidden before any branch, including the device-limit early return.
        hideLoading();
        if (info.isDeviceLimit()) { //账号设备过多
            // On device limit nothing else happens here: no toast, no finish and no
            // login-completed flag.
            return;
        }
        if (info.isOk()) {  //登陆成功
            EventBusHelper.postEvent(new LoginInfoHolder(info));
            KeyboardUtils.hideSoftInput(getContext(), inputPassword);
            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), info.getErrmsg());
        }
        // The login-completed flag is set after both a success and an error response; only the
        // device-limit return skips it.
        accountHelper.setLoginCompleted(true);
    }

    @OnClick
    public void login() {
        if (!privacyAgreed) {
            showAgreementRequired(true);
            return;
        }
        String account = inputAccount.getText().toString();
        String password = inputPassword.getText().toString();
        // Empty fields are ignored without a message, as a second guard behind the disabled
        // button. loginPresenter must already exist, which onActivityCreated ensures.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            KeyboardUtils.hideSoftInputFromView(inputPassword);
            showLoading();
            loginPresenter.loginByPhone(account, password);
        }
    }

    public void onAlipayLogin() {
        // Like onQQLogin and onWxLogin, this checks that the app is installed first; if it is
        // missing, a toast is shown and no handler is created or registered.
        if (!AppUtils.isAlipayInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
        } else {
            if (alipayLoginHandler == null) {
                alipayLoginHandler = new AlipayBindPresenter(getActivity(), this);
                loginHandlers.add(alipayLoginHandler);
            }
            alipayLoginHandler.onCreate();
        }
    }

    @OnClick
    public void onPwdVisibleClick() {
        inputPwdVisible.setSelected(!inputPwdVisible.isSelected());
        // When selected, the type is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which
        // shows the characters. When unselected, it uses the password variation, which masks them.
        int pwdType = InputType.TYPE_CLASS_TEXT | (inputPwdVisible.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPassword.setInputType(pwdType);
        Editable editable = inputPassword.getText();
        // Puts the caret at the end of the text after the input type is replaced.
        Selection.setSelection(editable, editable.length());
    }

    public void onQQLogin() {
        if (!AppUtils.isQqInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
        } else {
            if (qqLoginHandler == null) {
                qqLoginHandler = new QqLoginHandler(getActivity(), this);
                loginHandlers.add(qqLoginHandler);
            }
            qqLoginHandler.onCreate();
        }
    }

    @OnClick
    public void onSocialLoginClick() {
        // Agreement is checked before the dialog opens, so the social handlers are reached only
        // with the box ticked.
        if (!privacyAgreed) {
            showAgreementRequired(false);
            return;
        }
        LoginSocialDialog dialog = new LoginSocialDialog();
        dialog.setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dialog, int pos) {
                dialog.close();
                // Position 0 is WeChat and 1 is QQ; any other position falls through to Alipay.
                // The dialog is closed before the login starts.
                if (pos == 0) {
                    onWxLogin();
                } else if (pos == 1) {
                    onQQLogin();
                } else {
                    onAlipayLogin();
                }
            }

            @Override
            public void onCancel() {

            }
        }).showIn(getActivity().getSupportFragmentManager());
    }

    @OnClick
    @SuppressLint("CheckResult")
    public void onUnLoginClick() {
        if (!privacyAgreed) {
            showAgreementRequired(false);
            return;
        }
        // The flag is set before the category work runs, so it stays set even if that work fails
        // and only the error toast is shown.
        accountHelper.setLoginCompleted(true);
        ScheduleCategoryRepository repository = new ScheduleCategoryRepository(requireContext(), WMApplication.getInstance().getDaoSession());
        // Default categories are ensured with argument 0L on the io scheduler, and the result is
        // observed on the main thread, where finishAfterUnlogin closes the activity.
        repository.ensureDefaultCategoriesAsync(0L).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::finishAfterUnlogin, throwable -> ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint));
    }

    public void onWxLogin() {
        if (!AppUtils.isWeChatInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
        } else {
            if (wxLoginHandler == null) {
                wxLoginHandler = new WeChatLoginActivity(getActivity(), this);
                loginHandlers.add(wxLoginHandler);
            }
            wxLoginHandler.onCreate();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter receives this fragment as its callback; login() and onSuccess rely on it
        // being created here.
        loginPresenter = new UserAccountPresenter(this);
        EventBusHelper.registerSafely(this);
        // Sets the button state for whatever text the fields already hold, before the watchers are
        // added.
        updateLoginButton();
        inputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        inputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                // The visibility toggle is shown only while the password field has text.
                inputPwdVisible.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each registered social handler gets every activity result; requestCode is not filtered
        // here.
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountHelper is created here, before any click handler or callback can set the
        // login-completed flag.
        accountHelper = new AppSettings(getContext());
    }

    @Override
    public void onFailure(Throwable throwable) {
        hideLoading();
        // Only throwables of type org.greenrobot.greendao.DaoException are sent to UMCrash. Every failure
        // still shows the generic error toast.
        if (throwable instanceof org.greenrobot.greendao.DaoException) {
            UMCrash.generateCustomLog(throwable, "登录失败:LoginWithAccountFragment");
        }
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    /**
     * Failures reported through this LoginListener method show nothing; onMessage falls back to a
     * generic failure text when its message is empty.
     */
    @Override
    public void onFailure(int requestCode, String error) {
    }

    @Override
    public void onMessage(int requestCode, String msg) {
        ToastUtils.showFailureToast(getActivity(), TextUtils.isEmpty(msg) ? "登录失败" : msg);
    }

    @Override
    public void onSuccess(int requestCode, LoginInfo loginInfo) {
        // Success needs both isOk and hasData. Otherwise the error message, or a generic failure
        // text if it is empty, is toasted and the activity stays open.
        if (loginInfo.isOk() && loginInfo.hasData()) {
            accountHelper.setLoginCompleted(true);
            loginPresenter.saveLoginSession(loginInfo);
            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), TextUtils.isEmpty(loginInfo.getErrmsg()) ? "登录失败" : loginInfo.getErrmsg());
        }
    }

    @Override
    public void onProgress(int requestCode) {
        // onProgress and onStep bracket a handler's work with the shared loading dialog.
        showLoading();
    }

    @Override
    public void onStep(int requestCode) {
        hideLoading();
    }

    @OnClick
    public void findPassword() {
        AppUtils.launchActivity(getActivity(), FindPasswordActivity.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These views are looked up directly rather than bound, and initPrivacyAgreement uses
        // them, so it must run after the lookups.
        privacyIcon = view.findViewById(R.id.iv_privacy_agreement);
        privacyLabel = view.findViewById(R.id.tv_privacy_label_bottom);
        privacyGroup = view.findViewById(R.id.privacy_group);
        inputClear = (ClearView) findViewInContent(R.id.btn_clear_input);
        initPrivacyAgreement();
        return view;
    }

    /**
     * Each of the three event handlers finishes the hosting activity on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindPwdFinishEvent(FindPasswordFinishEvent event) {
        getActivity().finish();
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs theme, String message) {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinishFromDeviceManagerEvent(DeviceLoginEvent event) {
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
        getActivity().finish();
    }

    @OnClick
    public void registerEmail() {
        AppUtils.launchActivity(getActivity(), RegisterActivity.class);
    }

    @Override
    public void onCancel() {
        // A cancelled social login shows a toast but does not touch the loading dialog.
        ToastUtils.showToast(requireContext(), "已取消");
    }
}
