/*
 * Runs the main sign-in screen: phone-and-password login, a sheet of social providers, register
 * and password-recovery links, and a way to continue without an account. Phone login, social login
 * and the no-account path are refused until privacyChecked is true. Phone login goes through
 * UserAccountPresenter and returns in onLoginInfo or onFailure(Throwable). Social login goes
 * through ActivityPresenter handlers and returns in onSuccess. Both success paths post a
 * LoginInfoHolder, which this fragment receives itself in onLoginUseUidEvent. That handler either
 * asks SharePresenter to save a note first or goes straight to the main activity.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import app.base2.ApiResult;
import app.homecard.AgreementLinkSpan;
import app.language.ThemeAttrs;
import app.menu.LoadingDialogFragment;
import app.prefs.AppSettings;
import app.share.view.NoteSaveView;
import app.share.view.SharePresenter;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import auth.AlipayBindPresenter;
import auth2.LoginListener;
import api.callback.LoginInfoCallback;
import api.callback.UserAccountPresenter;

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

import java.util.ArrayList;

import login.DeviceLoginEvent;
import login.FindPasswordFinishEvent;
import login.LoginInfoHolder;
import login.RegisterFinishEvent;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.DaoException;

import ui.presenter.ActivityPresenter;

import wechat.WeChatLoginActivity;
import app.login.QqLoginHandler;

public class LoginMainFragment extends BaseFragment implements LoginInfoCallback, LoginListener, NoteSaveView {

    @BindView(R.id.input_account)
    EditText inputAccount;
    @BindView(R.id.input_password)
    EditText inputPassword;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    @BindView(R.id.top_padding_view)
    View topPaddingView;
    @BindView(R.id.input_password_visible)
    ImageView inputPwdVisible;
    private ClearView clearInputView;
    private ImageView privacyCheckIcon;
    private TextView privacyLabel;
    private ViewGroup privacyGroup;
    /**
     * False for every new instance and changed only by setPrivacyChecked; nothing here restores it
     * from saved state.
     */
    private boolean privacyChecked;

    /**
     * Given this fragment as its LoginInfoCallback, so phone-login results come back to
     * onLoginInfo and onFailure(Throwable).
     */
    private UserAccountPresenter loginPresenter;
    /**
     * Reports through onSaveSuccess and onSaveError, both of which continue to navigateAfterLogin.
     */
    private SharePresenter uidLoginPresenter;

    /**
     * Created in onCreate, before any view or callback can use it.
     */
    private AppSettings loginPreferences;

    private ActivityPresenter wxLoginHandler;
    private ActivityPresenter alipayLoginHandler;
    private ActivityPresenter qqLoginHandler;
    private LoadingDialogFragment loadingDialog = null;
    /**
     * Handlers created by the social login methods. onDestroyView releases them and
     * onActivityResult forwards results to them.
     */
    private final ArrayList<ActivityPresenter> loginHandlers = new ArrayList<>();

    /**
     * Launches the main activity with show_sync set to true and closes this one. onUnLoginClick
     * launches with no arguments instead, so only the signed-in paths pass the flag.
     */
    private void navigateAfterLogin() {
        Bundle args = new Bundle();
        args.putBoolean("show_sync", true);
        AppUtils.launchMainActivity(getActivity(), args);
        getActivity().finish();
    }

    /**
     * Nulls the reference even when no dialog exists, so showLoading always builds a fresh dialog
     * afterwards.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Must run after the lookups in onCreateView, because it uses privacyLabel, privacyCheckIcon
     * and clearInputView.
     */
    private void initPrivacyView() {

        // The span offsets index into this exact text and have exclusive ends. 7 to 13 covers the
        // six characters of the first bracketed title, brackets included, and 14 to 20 covers the
        // second. Editing the sentence means recomputing both pairs.
        SpannableStringBuilder privacySpan = new SpannableStringBuilder("我已阅读并同意《服务协议》及《隐私政策》");
        // Make the two bracketed titles clickable links
        privacySpan.setSpan(new AgreementLinkSpan("https://app.example/terms/agreement.html"), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new AgreementLinkSpan("https://app.example/terms/privacy.html"), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyLabel.setText(privacySpan);
        // Without LinkMovementMethod the spans would render but taps on them would not reach the
        // link spans.
        privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());

        privacyCheckIcon.setOnClickListener(v -> onPrivacyIconClick(v));
        privacyLabel.setOnClickListener(v -> onPrivacyLabelClick(v));
        clearInputView.attachTo(inputAccount);
    }

    /**
     * The icon and the label perform the same toggle. The icon's selected state is the visible
     * checkbox, and privacyChecked is set to match it.
     */
    private void onPrivacyIconClick(View view) {
        privacyCheckIcon.setSelected(!privacyCheckIcon.isSelected());
        setPrivacyChecked(privacyCheckIcon.isSelected());
    }

    private void onPrivacyLabelClick(View view) {
        privacyCheckIcon.setSelected(!privacyCheckIcon.isSelected());
        setPrivacyChecked(privacyCheckIcon.isSelected());
    }

    /**
     * login passes true to close the keyboard over the password field; the other gated actions
     * pass false. The toast is followed by a shake of the whole agreement group.
     */
    private void showPrivacyNotAgreed(boolean hideKeyboard) {
        if (hideKeyboard) {
            KeyboardUtils.hideSoftInputFromView(inputPassword);
        }
        Toast.makeText(getContext(), "请先勾选同意《服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_privacy_agreement_shake);
        privacyGroup.startAnimation(animation);
    }

    /**
     * Every check calls startServices, not only the first one; unchecking changes only the flag.
     */
    private void setPrivacyChecked(boolean newValue) {
        privacyChecked = newValue;
        if (newValue) {
            WMApplication.getInstance().startServices();
        }
    }


    /**
     * Lazily created and shown under a tag distinct from LoginFragment's.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading_LoginMain");
    }

    /**
     * Enabled only when both fields are non-empty. Runs once in onActivityCreated and after every
     * edit of either field.
     */
    private void updateLoginButtonState() {
        boolean enable = true;
        String account = inputAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            enable = false;
        }
        String password = inputPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            enable = false;
        }
        loginBtn.setEnabled(enable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        // Both presenters are assigned only in onActivityCreated, hence the null checks here and
        // below.
        if (loginPresenter != null) {
            loginPresenter.release();
        }
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.release();
        }
        // Nulling the fields together with clearing the list means a later tap re-adds its new
        // handler, so onActivityResult reaches it.
        loginHandlers.clear();
        wxLoginHandler = null;
        alipayLoginHandler = null;
        qqLoginHandler = null;
        if (uidLoginPresenter != null) {
            uidLoginPresenter.release();
        }
    }

    /**
     * Result of loginByPhone. A device-limit response hides the dialog and returns with no toast,
     * and it also skips setAccountPrompted.
     */
    @Override
    public void onLoginInfo(LoginInfo loginInfo) {
        dismissLoading();
        if (loginInfo.isDeviceLimit()) {
            return;
        }
        if (loginInfo.isOk()) {
            // This fragment receives the posted holder itself in onLoginUseUidEvent, which carries
            // on with navigation.
            EventBusHelper.postEvent(new LoginInfoHolder(loginInfo));
            KeyboardUtils.hideSoftInput(getContext(), inputPassword);
        } else {
            // Shows errmsg as given; this path has no fallback text for an empty message.
            ToastUtils.showFailureToast(getActivity(), loginInfo.getErrmsg());
        }
        // Reached for both ok and failed responses, but not for device-limit ones.
        loginPreferences.setAccountPrompted(true);
    }

    /**
     * Bound to login_btn. Emptiness is checked again here regardless of the button's enabled
     * state. The result arrives later in onLoginInfo or onFailure(Throwable), and each of them
     * dismisses the loading dialog shown here.
     */
    @OnClick
    public void login() {
        if (!privacyChecked) {
            showPrivacyNotAgreed(true);
            return;
        }

        String account = inputAccount.getText().toString();
        String password = inputPassword.getText().toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        KeyboardUtils.hideSoftInputFromView(inputPassword);
        showLoading();
        loginPresenter.loginByPhone(account, password);
    }

    /**
     * Has no view binding; reached only through the social dialog's default branch. A missing app
     * shows a toast and creates no handler.
     */
    public void onAlipayLogin() {
        if (!AppUtils.isAlipayInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
            return;
        }
        if (alipayLoginHandler == null) {
            alipayLoginHandler = new AlipayBindPresenter(getActivity(), this);
            loginHandlers.add(alipayLoginHandler);
        }
        alipayLoginHandler.onCreate();
    }


    /**
     * Receives the holders posted by onLoginInfo and onSuccess. When shouldInitialize is true,
     * navigation waits until the save request reports back, whether it succeeded or failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginUseUidEvent(LoginInfoHolder holder) {
        if (holder.getLoginInfo().shouldInitialize()) {
            uidLoginPresenter.requestSaveNote(true);
        } else {
            navigateAfterLogin();
        }
    }

    @OnClick
    public void onPwdVisibleClick() {
        inputPwdVisible.setSelected(!inputPwdVisible.isSelected());
        inputPassword.setInputType(InputType.TYPE_CLASS_TEXT | (inputPwdVisible.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        inputPassword.setSelection(inputPassword.getText().length());
    }

    /**
     * Has no view binding; reached only from the social dialog's position 1.
     */
    public void onQQLogin() {
        if (!AppUtils.isQqInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
            return;
        }
        if (qqLoginHandler == null) {
            qqLoginHandler = new QqLoginHandler(getActivity(), this);
            loginHandlers.add(qqLoginHandler);
        }
        qqLoginHandler.onCreate();
    }

    @OnClick
    public void onSocialLoginClick() {
        if (!privacyChecked) {
            showPrivacyNotAgreed(false);
            return;
        }
        new LoginSocialDialog().setOptListener(new BaseBottomOptDialog.OptListener() {
            @Override
            public void onOptionSelected(BaseBottomOptDialog dialog, int position) {
                dialog.close();
                switch (position) {
                    case 0:
                        onWxLogin();
                        break;
                    case 1:
                        onQQLogin();
                        break;
                    default:
                        onAlipayLogin();
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        }).showIn(getActivity().getSupportFragmentManager());
    }

    @SuppressLint("CheckResult")
    @OnClick
    public void onUnLoginClick() {
        // Gated like login. It sets the account-prompted and no-login preferences, then opens the
        // main activity with null arguments, so show_sync is absent.
        if (!privacyChecked) {
            showPrivacyNotAgreed(false);
            return;
        }
        loginPreferences.setAccountPrompted(true);
        loginPreferences.setUnLoginEnabled(true);
        AppUtils.launchMainActivity(getActivity(), null);
        getActivity().finish();
    }

    /**
     * Has no view binding; reached only from the social dialog's position 0.
     */
    public void onWxLogin() {
        if (!AppUtils.isWeChatInstalled(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
            return;
        }
        if (wxLoginHandler == null) {
            wxLoginHandler = new WeChatLoginActivity(getActivity(), this);
            loginHandlers.add(wxLoginHandler);
        }
        wxLoginHandler.onCreate();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Presenters are created here because onDestroyView releases them. The first
        // updateLoginButtonState disables the button while the fields are still empty.
        loginPresenter = new UserAccountPresenter(this);
        uidLoginPresenter = new SharePresenter(this);
        EventBusHelper.registerSafely(this);
        updateLoginButtonState();
        // Both watchers recompute the button state after every edit, so the button is enabled as
        // soon as both fields hold at least one character.
        inputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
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
                updateLoginButtonState();
                // Hides the visibility toggle while the password is empty; for example, deleting
                // the last character sets it to GONE.
                inputPwdVisible.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every recorded handler gets every result; nothing here filters by requestCode.
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        loginPreferences = new AppSettings(context);
    }


    /**
     * Failure path of phone login. A DaoException is also logged as a custom crash report before
     * the generic error toast.
     */
    @Override
    public void onFailure(Throwable throwable) {
        dismissLoading();
        if (throwable instanceof DaoException) {
            UMCrash.generateCustomLog(throwable, "登录失败:LoginMainFragment");
        }
        ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
    }

    /**
     * Social-login result. Success requires isOk and hasData. saveLoginSession is called before
     * the holder is posted, and the empty-errmsg case falls back to a fixed text.
     */
    @Override
    public void onSuccess(int requestId, LoginInfo loginInfo) {
        if (loginInfo.isOk() && loginInfo.hasData()) {
            loginPreferences.setAccountPrompted(true);
            loginPresenter.saveLoginSession(loginInfo);
            EventBusHelper.postEvent(new LoginInfoHolder(loginInfo));
        } else {
            ToastUtils.showFailureToast(getActivity(), TextUtils.isEmpty(loginInfo.getErrmsg()) ? "登录失败" : loginInfo.getErrmsg());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three lookups use the view returned by super, while clearInputView comes from
        // findViewInContent.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        privacyCheckIcon = view.findViewById(R.id.iv_privacy_agreement);
        privacyLabel = view.findViewById(R.id.tv_privacy_label_bottom);
        privacyGroup = view.findViewById(R.id.privacy_group);
        clearInputView = (ClearView) findViewInContent(R.id.btn_clear_input);
        initPrivacyView();
        return view;
    }

    @Override
    public void onFailure(int requestId, String msg) {

    }

    /**
     * Hidden again by onStep, onLoginInfo or onFailure(Throwable).
     */
    @Override
    public void onProgress(int requestId) {
        showLoading();
    }


    /**
     * Both save outcomes navigate, so a failed save never keeps the user on this screen.
     */
    @Override
    public void onSaveSuccess(ApiResult result) {
        navigateAfterLogin();
    }

    @Override
    public void onSaveError(Throwable e) {
        navigateAfterLogin();
    }

    /**
     * Reports the call as handled without changing the status bar.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String pageName) {
        return true;
    }


    @Override
    public void onStep(int requestId) {
        dismissLoading();
    }

    @OnClick
    public void findPassword() {
        AppUtils.launchActivity(getActivity(), FindPasswordActivity.class);
    }

    @Override
    public void onMessage(int requestId, String errMsg) {
        ToastUtils.showFailureToast(getActivity(), TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
    }

    @Override
    protected View getTitleBar() {
        return topPaddingView;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that LoginMainFragment_ViewBinding and onCreateView
        // look up.
        return R.layout.fragment_login_account_v4;
    }

    @Override
    public void onCancel() {
        // Called by a social handler when the user backs out of the provider flow.
        ToastUtils.showToast(requireContext(), "已取消");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindPwdFinishEvent(FindPasswordFinishEvent event) {

    }

    /**
     * A device-login completion navigates with show_sync, like the other signed-in paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinishFromDeviceManagerEvent(DeviceLoginEvent event) {
        navigateAfterLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterFinishEvent(RegisterFinishEvent event) {
    }

    @OnClick
    public void registerEmail(View v) {
        AppUtils.launchActivity(getActivity(), RegisterActivity.class);
    }
}
