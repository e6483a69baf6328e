/*
 * Signs the user in with QQ and then logs in to the app server with the QQ credentials. onCreate
 * starts the QQ SDK login with this object as its listener. The host activity must forward
 * onActivityResult so the SDK can answer through onComplete, onError or onCancel. onComplete reads
 * the token, expiry and openid, stores them on the QqApi instance and passes them to loginWithQq,
 * which sends them with device details. The reply is parsed into LoginInfo and reported to the
 * LoginListener, and release cancels a request that is still running.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import api.callback.UserAccountPresenter;
import app.api2.PassportApi;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import io.reactivex.disposables.Disposable;
import log.Logger2;
import app.network.ApiClient;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import ui.presenter.ActivityPresenter;
import qq.QqApi;
import qq.QqUiError;
import qq.QqUiListener;
import app.util.DeviceUtils;
import auth2.LoginListener;

/**
 * QQ登陆
 */

public class QqLoginHandler extends ActivityPresenter implements QqUiListener {
    /**
     * Created in the constructor and set to null in release; onCreate and onComplete both
     * dereference it.
     */
    private QqApi qqApi;
    /**
     * Subscription of the server login started by loginWithQq; it stays null until a QQ login
     * completes with all three values.
     */
    private Disposable disposable;

    public QqLoginHandler(Activity activity, LoginListener view) {
        super(activity, view);
        QqApi.setPermissionGranted(true);
        qqApi = QqApi.createInstance("YOUR_QQ_APP_ID", getContext());
    }

    @Override
    public void onCreate() {
        // Requests the get_simple_userinfo scope; the SDK reports back to this listener only after
        // onActivityResult forwards the result.
        qqApi.login(activity, "get_simple_userinfo", this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // only these request codes are handed to the QQ SDK
        if (requestCode == 11101 ||
                requestCode == 10102) {
            QqApi.handleResult(requestCode, resultCode, data, this);
        }
    }


    @Override
    public void release() {
        super.release();
        qqApi = null;
        // Disposes only when a request was started and has not finished yet.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onCancel() {
        Logger2.log("onCancel");
        if (null != view) {
            view.onCancel();
        }
    }

    @Override
    public void onComplete(Object o) {
        // A result that is not a JSONObject is dropped and the listener gets no callback at all.
        if (!(o instanceof JSONObject))
            return;
        if (null != view) {
            view.onFailure(3, o.toString());
        }
        Logger2.log("onComplete");
        // getString throws when a key is absent, so a missing field ends in the catch block and is
        // reported through onMessage.
        try {
            JSONObject jo = (JSONObject) o;
            String token = jo.getString("access_token");
            String expires = jo.getString("expires_in");
            String openid = jo.getString("openid");
            // If any of the three values is empty, nothing is stored and no request is made.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openid)) {
                qqApi.setAccessToken(token, expires);
                qqApi.setOpenId(openid);
                loginWithQq(token, openid, expires);
            }
        } catch (Exception e) {
            if (null != view) {
                view.onMessage(3, e.getMessage());
            }
        }
    }

    @Override
    public void onError(QqUiError uiError) {
        Logger2.log(uiError.errorMessage);
        if (null != view) {
            view.onFailure(3, uiError.errorMessage);
            view.onMessage(3, uiError.errorMessage);
        }
    }

    private void loginWithQq(String token, String openid, String expires) {
        if (null != view) {
            view.onProgress(3);
        }
        // The request runs on the io scheduler, but map follows observeOn, so the body is read and
        // parsed on the main thread; a network or parse failure goes to onLoginError.
        disposable = ApiClient.getInstance().createService(PassportApi.class)
                .qqCallbackLogin(1, DeviceUtils.getDeviceId(), DeviceUtils.getBluetoothName(), DeviceUtils.getModel(), token, openid, expires)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(QqLoginHandler::parseLoginInfo)
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    /**
     * Reads the whole body into a string and maps it to LoginInfo with Gson.
     */
    private static LoginInfo parseLoginInfo(ResponseBody response) throws Exception {
        String json = response.string();
        return new com.google.gson.Gson().fromJson(json, LoginInfo.class);
    }

    /**
     * Tells the listener first, then has a new UserAccountPresenter load the user's details.
     */
    private void onLoginSuccess(LoginInfo info) throws Exception {
        if (null != view) {
            view.onStep(3);
            view.onSuccess(3, info);
        }
        UserAccountPresenter accountPresenter = new UserAccountPresenter();
        accountPresenter.loadUserInfo();
    }

    /**
     * Ends the step and shows the failure text through onMessage.
     */
    private void onLoginError(Throwable t) throws Exception {
        t.printStackTrace();
        if (null != view) {
            view.onStep(3);
            view.onMessage(3, t.getMessage());
        }
    }

}
