/*
 * Test screen that starts each of four third-party logins from a button and prints the outcome in
 * one text view. Each click handler builds its ActivityPresenter on first use, registers it in
 * loginHandlers and calls onCreate on it; later clicks reuse the same instance. Activity results
 * are fanned out to every registered handler. onDestroyView releases and forgets them all, so
 * clicks after a new view is created build fresh ones. Results arrive through the LoginListener
 * callbacks: failures and messages show their text, and a success shows the LoginInfo as JSON.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import auth.AlipayBindPresenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.login.QqLoginHandler;
import wechat.WeChatLoginActivity;
import weibo.WeiboLoginHandler;

import auth2.LoginListener;

import com.google.gson.Gson;

import ui.presenter.ActivityPresenter;

import java.util.ArrayList;

public class LoginTestFragment extends BaseFragment implements LoginListener {

    @BindView(R.id.text)
    TextView textView;
    private ActivityPresenter loginTestHandler;
    private ActivityPresenter qqLoginTestHandler;
    private ActivityPresenter weiboLoginTestHandler;
    private ActivityPresenter alipayLoginTestHandler;
    /**
     * Each handler is added here once, when first built. onActivityResult and onDestroyView reach
     * only the handlers in this list.
     */
    private final ArrayList<ActivityPresenter> loginHandlers = new ArrayList<>();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release, clear and nulling go together. If a field stayed non-null after the list was
        // cleared, its next click would skip the add, and that handler would no longer receive
        // activity results.
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.release();
        }
        loginHandlers.clear();
        loginTestHandler = null;
        qqLoginTestHandler = null;
        weiboLoginTestHandler = null;
        alipayLoginTestHandler = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_test;
    }

    @Override
    public void onFailure(int type, String msg) {
        // textView can be null when a callback arrives while no view is bound, because the
        // binding's unbind sets it to null.
        if (textView != null) {
            textView.setText(msg);
        }
    }

    @Override
    public void onMessage(int type, String msg) {
        if (textView != null) {
            textView.setText(msg);
        }
    }

    /**
     * As in the other three click handlers, the presenter is built and registered only once, but
     * onCreate runs on every tap.
     */
    @OnClick
    public void onAlipayLoginTest() {
        if (alipayLoginTestHandler == null) {
            alipayLoginTestHandler = new AlipayBindPresenter(getActivity(), this);
            loginHandlers.add(alipayLoginTestHandler);
        }
        alipayLoginTestHandler.onCreate();
    }

    @OnClick
    public void onLoginTest() {
        if (loginTestHandler == null) {
            loginTestHandler = new WeChatLoginActivity(getActivity(), this);
            loginHandlers.add(loginTestHandler);
        }
        loginTestHandler.onCreate();
    }

    @OnClick
    public void onQQLoginTest() {
        if (qqLoginTestHandler == null) {
            qqLoginTestHandler = new QqLoginHandler(getActivity(), this);
            loginHandlers.add(qqLoginTestHandler);
        }
        qqLoginTestHandler.onCreate();
    }

    @OnClick
    public void onWeiboLoginTest() {
        if (weiboLoginTestHandler == null) {
            weiboLoginTestHandler = new WeiboLoginHandler(getActivity(), this);
            loginHandlers.add(weiboLoginTestHandler);
        }
        weiboLoginTestHandler.onCreate();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("登录测试");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every registered handler sees every result; the loop does not filter by requestCode.
        for (ActivityPresenter loginHandler : loginHandlers) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onProgress(int type) {
    }

    @Override
    public void onStep(int type) {

    }

    @Override
    public void onSuccess(int type, LoginInfo info) {
        // The isOk() result is not used, so the whole LoginInfo is serialized with Gson and shown
        // either way.
        info.isOk();
        if (textView != null) {
            textView.setText(new Gson().toJson(info));
        }
    }
}
