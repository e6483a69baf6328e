/*
 * Runs a QQ login and binds the resulting QQ account on the server, and it also sends an unbind
 * request each time the screen resumes. onCreate starts the QQ SDK login, and onActivityResult
 * forwards the SDK's results to onComplete, onError or onCancel. onComplete checks the token,
 * expiry and openid and passes them to loginWithQq, which sends bindQq. onResume sends unbindQq on
 * its own schedule. Replies to both requests are parsed into LoginInfo and reported to the
 * LoginListener through onSuccess or onMessage. No subscription is kept, so release cannot cancel
 * a request that is already in flight.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.api2.PassportApi;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import log.Logger2;
import app.network.ApiClient;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import ui.presenter.ActivityPresenter;
import qq.QqApi;
import qq.QqUiError;
import qq.QqUiListener;
import auth2.LoginListener;

/**
 * QQ登陆
 */

public class QqTokenLoginHandler extends ActivityPresenter implements QqUiListener {
    /**
     * Created in the constructor and set to null in release; onCreate and onComplete dereference
     * it.
     */
    private QqApi qqApi;

    public QqTokenLoginHandler(Activity activity, LoginListener view) {
        super(activity, view);
        QqApi.setPermissionGranted(true);
        qqApi = QqApi.createInstance("YOUR_QQ_APP_ID", getContext());
    }

    @Override
    public void onCreate() {
        // Starts the QQ authorization with the get_simple_userinfo scope, using this object as the
        // listener.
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
    }

    /**
     * Runs on every resume, whatever the state of the QQ login. It shows progress, sends
     * unbindQq(1) and reports the parsed reply.
     */
    @Override
    public void onResume() {
        if (null != view) {
            view.onProgress(3);
        }
        ApiClient.getInstance()
                .createService(PassportApi.class)
                .unbindQq(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(QqTokenLoginHandler::parseUserInfo)
                .subscribe(this::onUserInfoLoaded, this::onUserInfoError);
    }

    /**
     * Reads the unbind reply body as a string and maps it to LoginInfo with Gson; map comes after
     * observeOn, so this runs on the main thread.
     */
    private static LoginInfo parseUserInfo(ResponseBody response) throws Exception {
        String json = response.string();
        return new com.google.gson.Gson().fromJson(json, LoginInfo.class);
    }

    /**
     * Passes the unbind reply to the listener as a success for step 3.
     */
    private void onUserInfoLoaded(LoginInfo info) throws Exception {
        if (null != view) {
            view.onStep(3);
            view.onSuccess(3, info);
        }
    }

    /**
     * Any network or parse failure of the unbind request ends here with its message.
     */
    private void onUserInfoError(Throwable t) throws Exception {
        t.printStackTrace();
        if (null != view) {
            view.onStep(3);
            view.onMessage(3, t.getMessage());
        }
    }

    @Override
    public void onCancel() {
        if (null != view) {
            view.onCancel();
        }
    }

    @Override
    public void onComplete(Object o) {
        // Results that are not a JSONObject are ignored without telling the listener.
        if (!(o instanceof JSONObject))
            return;
        if (null != view) {
            view.onFailure(3, o.toString());
        }
        Logger2.log("onComplete");
        // A missing key makes getString throw, which the catch turns into an onMessage call.
        try {
            JSONObject jo = (JSONObject) o;
            String token = jo.getString("access_token");
            String expires = jo.getString("expires_in");
            String openid = jo.getString("openid");
            // The credentials are stored and sent only when all three values are non-empty.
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
        // Unlike the login handler, only the token, openid and expiry are sent, with no device
        // details.
        ApiClient.getInstance().createService(PassportApi.class)
                .bindQq(1, token, openid, expires)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(QqTokenLoginHandler::parseLoginInfo)
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    /**
     * Maps the bind reply body to LoginInfo with Gson.
     */
    private static LoginInfo parseLoginInfo(ResponseBody response) throws Exception {
        String json = response.string();
        return new com.google.gson.Gson().fromJson(json, LoginInfo.class);
    }

    /**
     * Reports the bound account's LoginInfo to the listener as step 3.
     */
    private void onLoginSuccess(LoginInfo info) throws Exception {
        if (null != view) {
            view.onStep(3);
            view.onSuccess(3, info);
        }
    }

    /**
     * Reports the bind failure message and ends the step.
     */
    private void onLoginError(Throwable t) throws Exception {
        t.printStackTrace();
        if (null != view) {
            view.onStep(3);
            view.onMessage(3, t.getMessage());
        }
    }

}
