/*
 * Shared base for login screens. It wires the WeChat, QQ and Alipay buttons, the privacy-agreement
 * checkbox and an offline-mode entry, and it routes login results that come from presenters and
 * from event bus messages. onCreate builds the agreement-flag view model, settings and presenters;
 * onActivityCreated sets up the views and registers on the event bus; onDestroyView and onDestroy
 * release everything. The social buttons and the uid and phone logins first check the agreement
 * flag and then show one non-cancelable loading dialog, which most result callbacks dismiss.
 * Subclasses supply the views, the login presenter and the steps taken after success.
 */
package account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import auth.AlipayBindPresenter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.guide.activity.GuideActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.FindPasswordActivity;
import cn.cynevik.calendar.android.account.activity.RegisterActivity;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.backup.activity.AboutOfflineModeActivity;

import com.umeng.umcrash.UMCrash;

import app.menu.LoadingDialogFragment;

import app.homecard.AgreementLinkSpan;

import app.prefs.AppSettings;

import app.share.view.SharePresenter;

import app.login.QqLoginHandler;

import wechat.WeChatLoginActivity;

import flags.FlagViewModel;

import login.DeviceLoginEvent;
import login.LoginInfoHolder;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import api.callback.LoginInfoCallback;
import api.callback.UserAccountPresenter;

import auth2.LoginListener;

import ui.presenter.ActivityPresenter;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The base class of the login fragments.
 */
public abstract class BaseLoginFragment extends BaseFragment implements LoginListener, LoginInfoCallback {

  /**
   * Holds the privacy-agreement flag: isFlagSet gates the login actions, and its LiveData drives
   * the checkbox's selected state.
   */
  private FlagViewModel loginManager;
  private AppSettings settings;
  private ActivityPresenter qqLoginHelper;
  private ActivityPresenter alipayLoginHelper;
  /**
   * Each social login helper is added once, on first use, so onActivityResult forwards activity
   * results to it and onDestroyView releases it.
   */
  private final ArrayList<ActivityPresenter> loginTasks = new ArrayList<>();
  private ActivityPresenter wxLoginHelper;
  private UserAccountPresenter presenter;
  /**
   * Non-null while a loading dialog is held; showLoading returns early when it is set, so repeated
   * calls keep a single dialog.
   */
  private LoadingDialogFragment loadingDialog = null;
  /**
   * Null whenever the subclass's createLoginPresenter returns null; onLoginUseUidEvent then does
   * nothing.
   */
  private SharePresenter loginPresenter;

  public abstract View getAgreeCheckBox();

  public abstract View getWxView();

  public abstract View getQqView();

  public abstract View getAlipayView();

  public abstract TextView getAgreementTextView();

  public abstract View getAgreeLayout();

  public abstract View getOfflineView();

  protected UserAccountPresenter getPresenter() {
    return presenter;
  }

  /**
   * Both the checkbox and the agreement text toggle the flag. This runs from onActivityCreated,
   * after initLoginViews has set up the text's link spans.
   */
  private void bindClickListeners() {
    getAgreeCheckBox().setOnClickListener(v -> onAgreeClick(v));
    getAgreementTextView().setOnClickListener(v -> onAgreeTextClick(v));
  }

  @Override
  public void onProgress(int progress) {
    showLoading();
  }

  @Override
  public void onStep(int step) {
    dismissLoading();
  }

  @Override
  public void onFailure(int code, String message) {
  }

  /**
   * When no dialog is held, only the field is cleared. dismissAllowingStateLoss still dismisses
   * after the activity's state has been saved, where a plain dismiss would throw.
   */
  private void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismissAllowingStateLoss();
    }
    loadingDialog = null;
  }

  private void setupAgreementText() {
    String text = "我已阅读并同意《服务协议》及《隐私政策》";
    SpannableStringBuilder sb = new SpannableStringBuilder(text);
    AgreementLinkSpan agreementSpan =
            new AgreementLinkSpan("https://company.example/terms/agreement.html");
    AgreementLinkSpan privateSpan =
            new AgreementLinkSpan("https://company.example/terms/privacy.html");
    // Offsets index into the fixed text: 7 to 13 covers the first bracketed title with its
    // brackets, and 14 to 20 covers the second, ending at the text's length of 20. Any change to
    // the text needs new offsets.
    sb.setSpan(agreementSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(privateSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    getAgreementTextView().setText(sb);
    // Without LinkMovementMethod the spans would not respond to taps.
    getAgreementTextView().setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void initLoginViews() {
    setupAgreementText();
    getWxView().setOnClickListener(v -> onWxClick(v));
    getQqView().setOnClickListener(v -> onQQClick(v));
    getAlipayView().setOnClickListener(v -> onAlipayClick(v));
    getOfflineView().setOnClickListener(v -> onAboutOfflineClick(v));

    // The offline entry shows only when settings allow it; settings must already be assigned in
    // onCreate.
    if (settings.isOfflineEntryEnabled()) {
      getOfflineView().setVisibility(View.VISIBLE);
    } else {
      getOfflineView().setVisibility(View.GONE);
    }
  }

  /**
   * All three social click handlers share one gate: without the agreement flag they show the tip
   * and start nothing.
   */
  private void onWxClick(View v) {
    if (!loginManager.isFlagSet()) {
      showAgreementTip();
      return;
    }
    onWxLogin();
  }

  private void onQQClick(View v) {
    if (!loginManager.isFlagSet()) {
      showAgreementTip();
      return;
    }
    onQQLogin();
  }

  private void onAlipayClick(View v) {
    if (!loginManager.isFlagSet()) {
      showAgreementTip();
      return;
    }
    onAlipayLogin();
  }

  private void onAgreeClick(View view) {
    // Flips the flag from its current value; the checkbox's look changes through the LiveData
    // observer, not here.
    setPrivacyChecked(!isAgreementChecked());
  }

  private void onAgreeTextClick(View view) {
    setPrivacyChecked(!isAgreementChecked());
  }

  private void onAboutOfflineClick(View view) {
    AppUtils.launchActivity(requireContext(), AboutOfflineModeActivity.class);
  }

  public boolean isAgreementChecked() {
    return loginManager.isFlagSet();
  }

  /**
   * LiveData setValue must be called on the main thread. Checking the box also starts the
   * application's services, and unchecking it stops nothing.
   */
  public void setPrivacyChecked(boolean privacyChecked) {
    loginManager.getFlagLiveData().setValue(privacyChecked);
    if (privacyChecked) {
      WMApplication.getInstance().startServices();
    }
  }

  public void showAgreementTip() {
    Toast.makeText(getContext(), "请先勾选同意《服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.anim_privacy_agreement_shake);
    getAgreeLayout().startAnimation(shake);
  }


  /**
   * The owner is the view's lifecycle owner, so the observer is removed when the view is destroyed
   * and added again for each new view; null arrives when no view exists.
   */
  private void onLoginStateChanged(LifecycleOwner owner) {
    if (owner == null) {
      return;
    }
    loginManager.getFlagLiveData().observe(owner, b -> updateSelectedState(b));
  }

  /**
   * A null flag value is shown as unchecked.
   */
  private void updateSelectedState(Boolean b) {
    if (b == null) {
      getAgreeCheckBox().setSelected(false);
    } else {
      getAgreeCheckBox().setSelected(b);
    }
  }

  /**
   * New users get scheduleInit first. Then a LoginInfoHolder is posted, which registered instances
   * receive in onLoginUseUidEvent, and the subclass's onLoginSuccess runs.
   */
  private void handleLoginSuccess(LoginInfo loginInfo) {
    if (loginInfo.isNewUser()) {
      presenter.scheduleInit();
    }
    EventBusHelper.postEvent(new LoginInfoHolder(loginInfo));
    onLoginSuccess();
  }

  private void onAlipayLogin() {
    if (!AppUtils.isAlipayInstalled(getActivity())) {
      ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
      return;
    }
    // Each helper is created once and added to loginTasks at that moment, so later clicks reuse it
    // without adding a duplicate.
    if (alipayLoginHelper == null) {
      alipayLoginHelper = new AlipayBindPresenter(getActivity(), this);
      loginTasks.add(alipayLoginHelper);
    }
    // Loading is shown before onCreate starts the external login; the helper reports back through
    // this fragment's listener callbacks.
    showLoading();
    alipayLoginHelper.onCreate();
  }

  private void onQQLogin() {
    if (!AppUtils.isQqInstalled(getActivity())) {
      ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
      return;
    }
    if (qqLoginHelper == null) {
      qqLoginHelper = new QqLoginHandler(getActivity(), this);
      loginTasks.add(qqLoginHelper);
    }
    showLoading();
    qqLoginHelper.onCreate();
  }

  private void onWxLogin() {
    if (!AppUtils.isWeChatInstalled(getActivity())) {
      ToastUtils.showToastRes(getActivity(), R.string.app_not_installed);
      return;
    }

    if (wxLoginHelper == null) {
      wxLoginHelper = new WeChatLoginActivity(getActivity(), this);
      loginTasks.add(wxLoginHelper);
    }
    showLoading();
    wxLoginHelper.onCreate();
  }

  /**
   * A response counts as failed unless it is ok and carries data, and its error text is used when
   * not empty. On success the login is marked, the session is saved and onNewUserSuccess is called
   * for every successful result, whether or not the user is new.
   */
  @Override
  public void onSuccess(int code, LoginInfo loginInfo) {
    dismissLoading();
    if (!loginInfo.isOk() || !loginInfo.hasData()) {
      String msg = "登录失败";
      if (!TextUtils.isEmpty(loginInfo.getErrmsg())) {
        msg = loginInfo.getErrmsg();
      }
      ToastUtils.showFailureToast(getActivity(), msg);
      return;
    }
    settings.setLoggedIn(true);
    presenter.saveLoginSession(loginInfo);
    onNewUserSuccess(loginInfo);
  }

  /**
   * A dialog already in the fragment manager under this tag, e.g. one restored after recreation,
   * is reused rather than stacked. Otherwise a new one is shown that back presses and outside taps
   * cannot close.
   */
  private void showLoading() {
    if (loadingDialog != null) {
      return;
    }
    FragmentManager ft = requireActivity().getSupportFragmentManager();
    String tag = "loading_BaseLogin";
    Fragment fragment = ft.findFragmentByTag(tag);
    if (fragment instanceof LoadingDialogFragment) {
      loadingDialog = (LoadingDialogFragment) fragment;
      return;
    }
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialogFragment();
    }
    if (loadingDialog.isAdded()) {
      return;
    }
    loadingDialog.setCancelable(false);
    loadingDialog.show(ft, tag);
  }

  @Override
  public void onMessage(int errorCode, String msg) {
    dismissLoading();

    // An empty or null message falls back to the generic login-failed text.
    if (TextUtils.isEmpty(msg)) {
      msg = "登录失败";
    }
    ToastUtils.showFailureToast(getActivity(), msg);
  }

  @Override
  public void onFailure(Throwable e) {
    dismissLoading();
    // Only greenDAO DaoException failures are sent as a custom crash log; the toast shows the
    // exception's message for every type.
    if (e instanceof org.greenrobot.greendao.DaoException) {
      UMCrash.generateCustomLog(e, "登录失败:BaseLoginFragment");
    }
    String msg = e.getMessage();
    ToastUtils.showFailureToast(getActivity(), msg);
  }

  @Override
  public void onCancel() {
    ToastUtils.showToast(requireContext(), "登录已取消");
    dismissLoading();
  }

  private void handleNewUser(LoginInfo loginInfo) {
    handleLoginSuccess(loginInfo);
  }

  protected abstract void onNewUserSuccess(LoginInfo loginInfo);

  /**
   * A blank uid or password returns without any message. The uid is trimmed and parsed with
   * Long.parseLong, so it must be all digits, e.g. " 42 " becomes 42.
   */
  protected void loginWithUid(String uid, String password) {
    if (!loginManager.isFlagSet()) {
      showAgreementTip();
      return;
    }
    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(password)) {
      return;
    }
    showLoading();
    presenter.loginByUid(Long.parseLong(uid.trim()), password.trim());
  }

  protected void findPassword() {
    AppUtils.launchActivity(getActivity(), FindPasswordActivity.class);
  }

  protected void goToRegisterWithPhone(String phone) {
    RegisterActivity.start(requireContext(), phone);
  }

  /**
   * Same agreement gate and blank checks as loginWithUid; both values are trimmed before they are
   * sent.
   */
  protected void loginWithPhone(String phone, String password) {
    if (!loginManager.isFlagSet()) {
      showAgreementTip();
      return;
    }
    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
      return;
    }
    showLoading();
    presenter.loginByPhone(phone.trim(), password.trim());
  }


  protected void goToRegister() {
    AppUtils.launchActivity(getActivity(), RegisterActivity.class);
  }


  protected void finishLogin() {
    Activity act = getActivity();
    if (act != null) {
      act.finish();
    }
  }

  /**
   * Passes show_sync=true to either the guide or the main screen, choosing the guide when the
   * settings say it is still due, and then finishes this activity.
   */
  protected void goToMain() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("show_sync", true);
    if (settings.shouldShowGuide()) {
      GuideActivity.launch(requireActivity(), bundle);
    } else {
      AppUtils.launchMainActivity(getActivity(), bundle);
    }
    requireActivity().finish();
  }

  /**
   * A device-limit response returns quietly once the loading is dismissed, and errors show their
   * message. The new-user branch and the existing-user branch both end in handleLoginSuccess,
   * which checks isNewUser itself.
   */
  @Override
  public void onLoginInfo(LoginInfo loginInfo) {
    dismissLoading();
    if (loginInfo.isDeviceLimit()) {
      return;
    }
    if (!loginInfo.isOk()) {
      ToastUtils.showFailureToast(getActivity(), loginInfo.getErrmsg());
      return;
    }
    settings.setLoggedIn(true);
    if (loginInfo.isNewUser()) {
      handleNewUser(loginInfo);
      return;
    }
    handleLoginSuccess(loginInfo);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unregisters from the event bus, releases every login helper and clears the list so nothing
    // is released twice. The presenters, made in onCreate, are released in onDestroy.
    EventBusHelper.unregisterSafely(this);
    for (ActivityPresenter pre : loginTasks) {
      pre.release();
    }
    loginTasks.clear();
    qqLoginHelper = null;
    alipayLoginHelper = null;
    wxLoginHelper = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.release();
    }
    // loginPresenter is null whenever createLoginPresenter returned null.
    if (loginPresenter != null) {
      loginPresenter.release();
    }
  }

  /**
   * Receives the LoginInfoHolder that handleLoginSuccess posts. It does nothing without a login
   * presenter; otherwise it asks to save a note when the login needs initialising and goes to the
   * main screen when it does not.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginUseUidEvent(LoginInfoHolder event) {
    if (loginPresenter == null) {
      return;
    }

    if (event.getLoginInfo().shouldInitialize()) {
      loginPresenter.requestSaveNote(true);
    } else {
      goToMain();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginFinishFromDeviceManagerEvent(DeviceLoginEvent event) {
    goToMain();
  }

  protected abstract SharePresenter createLoginPresenter();

  protected abstract void onLoginSuccess();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initLoginViews();
    bindClickListeners();
    // Registered here and unregistered in onDestroyView, so events arrive only while the view
    // exists.
    EventBusHelper.registerSafely(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each created helper gets every result, whatever its request code.
    for (ActivityPresenter pre : loginTasks) {
      pre.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Observing the view-lifecycle-owner LiveData before any view exists lets onLoginStateChanged
    // re-bind the flag observer each time a view is created.
    getViewLifecycleOwnerLiveData().observe(this, (lastState) -> onLoginStateChanged(lastState));
    // loginManager, settings and presenter are assigned here and used by onActivityCreated, the
    // click handlers and the login callbacks without null checks.
    loginManager = FlagViewModel.obtain(getActivity());
    settings = new AppSettings(getContext());
    presenter = new UserAccountPresenter(this);
    // Runs after the assignments above, so an override can use those fields.
    loginPresenter = createLoginPresenter();
  }
}
