/*
 * Handles an Alipay authorization plus two passport requests. onCreate fetches a signed request,
 * runs the Alipay AuthTask, and judges the result on the main thread; a successful code goes to
 * loginWithAuthCode, which calls the API's bindAlipay. On every onResume, the presenter shows
 * progress and calls the API's unbindAlipay, then reports its parsed LoginInfo through the same
 * onStep and onSuccess or onMessage calls. Every request goes into this class's composite, which
 * release disposes before it nulls the API service.
 */
package auth;

import android.app.Activity;

import cn.cynevik.calendar.android.api.gson.AlipayAuthInfo;
import cn.cynevik.calendar.android.api.gson.LoginInfo;

import app.api2.PassportApi;

import com.alipay.sdk.app.AuthTask;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import log.Logger2;

import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.network.ApiClient;

import com.google.gson.Gson;

import ui.presenter.ActivityPresenter;

import auth2.LoginListener;

public class AlipayLoginPresenter extends ActivityPresenter {

    private PassportApi apiService = ApiClient.getInstance().createService(PassportApi.class);
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AlipayLoginPresenter(Activity activity, LoginListener listener) {
        super(activity, listener);
    }

    @Override
    public void onCreate() {
        // authenticate sits between subscribeOn and observeOn, so the signing response and the
        // AuthTask call are handled on the io thread, and the handlers run on the main thread.
        Disposable disposable = apiService.alipaySign(1)
                .subscribeOn(Schedulers.io())
                .map(this::authenticate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleAuthResult, this::onAuthError);
        disposables.add(disposable);
    }

    @Override
    public void release() {
        // The parent's release runs before this class's requests are disposed.
        super.release();
        if (disposables != null) {
            disposables.dispose();
        }
        // Clearing the service makes loginWithAuthCode return early. onResume has no such check
        // and would hit a null service if called after release.
        this.apiService = null;
    }

    @Override
    public void onResume() {
        // This request is sent on each resume, not once, so each resume adds another subscription
        // to the composite.
        if (this.view != null) {
            this.view.onProgress(2);
        }
        Disposable disposable = apiService.unbindAlipay(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(AlipayLoginPresenter::parseBindInfo)
                .subscribe(this::onBindSuccess, this::onBindError);
        disposables.add(disposable);
    }

    /**
     * Unlike the bind presenter, the signing response is not logged here. A response whose isOk is
     * false becomes an Exception that ends in onAuthError.
     */
    private AuthResult authenticate(ResponseBody responseBody) throws Exception {
        AlipayAuthInfo authInfo = new Gson().fromJson(responseBody.string(), AlipayAuthInfo.class);
        if (!authInfo.isOk()) {
            throw new Exception(authInfo.getErrmsg());
        }
        Map<String, String> authResult = new AuthTask(activity).authV2(authInfo.getData(), true);
        return new AuthResult(authResult);
    }

    /**
     * A cancelled result calls onCancel, a successful one starts the login, and any other result
     * shows the memo. In every case onFailure then gets the result's text.
     */
    private void handleAuthResult(AuthResult authResult) throws Exception {
        if (authResult.isCancelled()) {
            if (view != null) {
                view.onCancel();
            }
        } else if (authResult.isSuccess()) {
            loginWithAuthCode(authResult.getAuthCode());
        } else {
            if (view != null) {
                view.onMessage(2, authResult.getMemo());
            }
        }
        if (view != null) {
            view.onFailure(2, authResult.toString());
        }
    }

    private void onAuthError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onMessage(2, throwable.getMessage());
        }
    }

    private void loginWithAuthCode(String authCode) {
        // A null service means release has run, so the request is skipped without any view call.
        if (this.apiService == null) {
            return;
        }
        if (this.view != null) {
            this.view.onProgress(2);
        }
        // Only the auth code is sent, with no device details.
        Disposable disposable = apiService.bindAlipay(1, authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(AlipayLoginPresenter::parseLoginInfo)
                .subscribe(this::onLoginSuccess, this::onLoginError);
        disposables.add(disposable);
    }

    /**
     * This map follows observeOn, so the body is read and logged on the main thread.
     */
    private static LoginInfo parseLoginInfo(ResponseBody responseBody) throws Exception {
        String json = responseBody.string();
        Logger2.log(json);
        return new Gson().fromJson(json, LoginInfo.class);
    }

    private void onLoginSuccess(LoginInfo loginInfo) throws Exception {
        if (this.view != null) {
            this.view.onStep(2);
            this.view.onSuccess(2, loginInfo);
        }
    }

    private void onLoginError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onStep(2);
            view.onMessage(2, throwable.getMessage());
        }
    }

    /**
     * Same parsing as parseLoginInfo but without logging; it also runs on the main thread.
     */
    private static LoginInfo parseBindInfo(ResponseBody responseBody) throws Exception {
        String json = responseBody.string();
        return new Gson().fromJson(json, LoginInfo.class);
    }

    private void onBindSuccess(LoginInfo loginInfo) throws Exception {
        if (this.view != null) {
            this.view.onStep(2);
            this.view.onSuccess(2, loginInfo);
        }
    }

    private void onBindError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onStep(2);
            view.onMessage(2, throwable.getMessage());
        }
    }
}
