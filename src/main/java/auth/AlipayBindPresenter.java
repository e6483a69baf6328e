/*
 * Runs an Alipay authorization and then a login call that uses the resulting auth code. onCreate
 * fetches a signed request from the passport API, hands it to the Alipay AuthTask, and judges the
 * result on the main thread. A successful result passes its auth code to bindAlipay, which posts
 * it with device details and gives the parsed LoginInfo to the view. Both requests are kept in
 * this class's own composite, which release disposes before it drops the API service.
 */
package auth;

import android.app.Activity;

import cn.cynevik.calendar.android.api.gson.AlipayAuthInfo;
import cn.cynevik.calendar.android.api.gson.LoginInfo;

import api.callback.UserAccountPresenter;

import app.api2.PassportApi;

import app.util.DeviceUtils;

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

public class AlipayBindPresenter extends ActivityPresenter {

    private PassportApi apiService = ApiClient.getInstance().createService(PassportApi.class);
    private final CompositeDisposable disposables = new CompositeDisposable();

    public AlipayBindPresenter(Activity activity, LoginListener listener) {
        super(activity, listener);
    }

    @Override
    public void onCreate() {
        // map comes after subscribeOn and before observeOn, so authenticate, including the
        // AuthTask call, runs on the io thread. handleAuthResult and onAuthError then run on the
        // main thread.
        Disposable disposable = apiService.alipaySign(1)
                .subscribeOn(Schedulers.io())
                .map(this::authenticate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleAuthResult, this::onAuthError);
        disposables.add(disposable);
    }

    private AuthResult authenticate(ResponseBody responseBody) throws Exception {
        // Reading the body consumes it. A response whose isOk is false becomes an Exception
        // carrying errmsg, which ends the stream in onAuthError.
        AlipayAuthInfo authInfo = new Gson().fromJson(responseBody.string(), AlipayAuthInfo.class);
        Logger2.log("getAlipayAuthInfo data--> " + authInfo.getData());
        if (!authInfo.isOk()) {
            throw new Exception(authInfo.getErrmsg());
        }
        // The auth step needs the Activity field and returns a map of string results for
        // AuthResult to read.
        Map<String, String> authResult = new AuthTask(activity).authV2(authInfo.getData(), true);
        return new AuthResult(authResult);
    }

    /**
     * A cancelled result calls onCancel, a successful one starts the login request, and any other
     * result shows the memo. After whichever branch runs, onFailure also receives the result's
     * text.
     */
    private void handleAuthResult(AuthResult authResult) throws Exception {
        if (authResult.isCancelled()) {
            if (view != null) {
                view.onCancel();
            }
        } else if (authResult.isSuccess()) {
            bindAlipay(authResult.getAuthCode());
        } else if (!authResult.isCancelled()) {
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

    /**
     * This map follows observeOn, so the body is read and parsed on the main thread.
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
        // This runs whether or not a view is attached, so the user info still loads after the view
        // is gone.
        new UserAccountPresenter().loadUserInfo();
    }

    private void onLoginError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onStep(2);
            view.onMessage(2, throwable.getMessage());
        }
    }

    public void bindAlipay(String authCode) {
        // A null service means release has already run, and the request is then dropped without
        // telling the view.
        if (this.apiService == null) {
            return;
        }
        if (this.view != null) {
            this.view.onProgress(2);
        }
        // The login request carries the device id, Bluetooth name and model along with the auth
        // code.
        Disposable disposable = apiService.alipayCallbackLogin(1, DeviceUtils.getDeviceId(), DeviceUtils.getBluetoothName(),
                        DeviceUtils.getModel(), authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(AlipayBindPresenter::parseLoginInfo)
                .subscribe(this::onLoginSuccess, this::onLoginError);
        disposables.add(disposable);
    }

    @Override
    public void release() {
        // The parent's release runs first, then this class's requests are disposed.
        super.release();
        if (disposables != null) {
            disposables.dispose();
        }
        // With the service cleared, later bindAlipay calls return early.
        this.apiService = null;
    }
}
