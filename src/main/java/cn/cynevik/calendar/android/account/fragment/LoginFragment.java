/*
 * Runs a login screen with three social-provider buttons and a link to account login, and closes
 * its activity once a session is saved or a login event arrives. Each provider button first checks
 * that the provider app is installed. It then lazily creates one ActivityPresenter for that
 * provider, records it in loginHandlers and starts it. The handler reports back through the
 * LoginListener methods: onProgress shows a shared loading dialog and onStep hides it.
 * onActivityResult relays results to every recorded handler. EventBus registration in
 * onActivityCreated is paired with unregistration in onDestroyView, which also releases and
 * forgets all handlers.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import auth.AlipayBindPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.base.BaseFragment;

import api.callback.NoopCallback;
import api.callback.UserAccountPresenter;

import app.login.QqLoginHandler;
import app.menu.LoadingDialogFragment;
import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import auth2.LoginListener;

import login.DeviceLoginEvent;
import login.LoginInfoHolder;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import ui.presenter.ActivityPresenter;

import java.util.ArrayList;

import wechat.WeChatLoginActivity;

public class LoginFragment extends BaseFragment implements LoginListener {

    @BindView(R.id.iv_left)
    View ivBack;

    /**
     * Created with a NoopCallback, so its own result callbacks are discarded; here it is used only
     * to persist the session in onSuccess.
     */
    private UserAccountPresenter loginPresenter;
    /**
     * These three fields stay null until their button is first tapped with the app installed.
     * onDestroyView resets them to null, so the next tap creates and records a fresh handler.
     */
    private ActivityPresenter wxLoginHandler;
    private ActivityPresenter alipayLoginHandler;
    private ActivityPresenter qqLoginHandler;
    /**
     * Reused across showLoading calls until dismissLoading drops the reference.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Every handler created so far. onDestroyView releases them all and onActivityResult forwards
     * results to them. A handler is added at most once because its field is null-checked first.
     */
    private final ArrayList<ActivityPresenter> loginHandlers = new ArrayList<>();

    /**
     * Drops the reference even when no dialog exists, so the next showLoading builds a new dialog
     * instead of re-showing a dismissed one.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Creates the dialog on first use and shows it under a fixed tag on the host activity's
     * fragment manager; requireActivity throws if the fragment is not attached.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }
        loadingDialog.show(requireActivity().getSupportFragmentManager(), "loading_Login");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.release();
        }
        // Clearing the list and nulling the three fields belong together. If a field stayed
        // non-null, the next tap would skip re-adding its handler, and onActivityResult would no
        // longer reach that handler.
        loginHandlers.clear();
        wxLoginHandler = null;
        alipayLoginHandler = null;
        qqLoginHandler = null;
    }

    /**
     * Bound to btn_alipay_login by the view binding. A missing app only shows a toast and creates
     * nothing. Otherwise the same handler is reused across taps, and onCreate starts a new attempt
     * each time.
     */
    @OnClick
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
     * Same flow as onAlipayLogin, bound to btn_qq_login.
     */
    @OnClick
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

    /**
     * Same flow as onAlipayLogin, bound to btn_wx_login.
     */
    @OnClick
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
        loginPresenter = new UserAccountPresenter(new NoopCallback());
        // Events posted before this registration are not delivered to the two subscribers below.
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No filtering by requestCode happens here; every recorded handler is given every result.
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(int requestId, LoginInfo loginInfo) {
        // Success needs both isOk and hasData; anything else shows errmsg, or a fixed fallback
        // text when errmsg is empty.
        if (loginInfo.isOk() && loginInfo.hasData()) {
            loginPresenter.saveLoginSession(loginInfo);
            getActivity().finish();
        } else {
            ToastUtils.showFailureToast(getActivity(), TextUtils.isEmpty(loginInfo.getErrmsg()) ? "登录失败" : loginInfo.getErrmsg());
        }
    }

    @Override
    public void onFailure(int requestId, String msg) {

    }

    @Override
    public void onProgress(int requestId) {
        showLoading();
    }


    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String pageName) {
        // Switches the host activity to a light status bar and reports the call as handled.
        AppUtils.setLightStatusBar(getActivity(), true);
        return true;
    }


    @Override
    public void onStep(int requestId) {
        // Hides the dialog that onProgress showed.
        dismissLoading();
    }

    @Override
    public void onMessage(int requestId, String errMsg) {
        ToastUtils.showFailureToast(getActivity(), TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
    }

    @Override
    protected View getTitleBar() {
        // BaseFragment receives this back icon as its title bar view.
        return ivBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @OnClick
    public void loginWithAccount() {
        // Bound to login_account; opens account login without closing this screen.
        AppUtils.launchActivity(getActivity(), LoginWithAccountActivity.class);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(requireContext(), "已取消");
    }

    /**
     * Both subscribers run on the main thread only while registered, between onActivityCreated and
     * onDestroyView. A device-login completion or a posted LoginInfoHolder closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinishFromDeviceManagerEvent(DeviceLoginEvent event) {
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginUseUidEvent(LoginInfoHolder holder) {
        getActivity().finish();
    }
}
