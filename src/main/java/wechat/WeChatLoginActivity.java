/*
 * Performs a WeChat login. It sends an auth request tagged with a random state, checks the state
 * in the reply, and exchanges the code for LoginInfo through wechatCallbackLogin, along with
 * device details. The constructor registers the SDK and this object as a WXEntryActivity callback.
 * onCreate sends the request, WXEntryActivity delivers the reply to onResp, and a matching code
 * leads to loginWithCode. release unregisters and disposes any pending login request.
 */
package wechat;

import android.app.Activity;

import app.api2.PassportApi;
import app.network.ApiClient;
import app.util.DeviceUtils;
import auth2.LoginListener;
import api.callback.UserAccountPresenter;
import cn.cynevik.android.wxapi.WXEntryActivity;
import cn.cynevik.android.wxapi.WxResponseCallback;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.disposables.Disposable;
import log.Logger2;
import okhttp3.ResponseBody;
import com.google.gson.Gson;
import ui.presenter.ActivityPresenter;

import java.security.SecureRandom;

public class WeChatLoginActivity extends ActivityPresenter implements WxResponseCallback {

    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    private IWXAPI api;
    private Disposable loginRequest;
    /**
     * State of the pending auth request; isExpectedState clears it.
     */
    private String authState;

    /**
     * Same scheme as WeChatAuth: the prefix plus 32 hex characters from 16 random bytes.
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("wm_slog_");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Consumes the pending state, so a repeated or unsolicited reply cannot start a second login.
     */
    private boolean isExpectedState(String state) {
        String expected = authState;
        authState = null;
        return expected != null && expected.equals(state);
    }

    public WeChatLoginActivity(Activity activity, LoginListener view) {
        super(activity, view);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXEntryActivity.addCallback(this);
    }

    private static LoginInfo parseLoginInfo(ResponseBody responseBody) throws Exception {
        String jsonString = responseBody.string();
        return new Gson().fromJson(jsonString, LoginInfo.class);
    }

    private void onLoginSuccess(LoginInfo information) throws Exception {
        if (view != null) {
            view.onStep(1);
            view.onSuccess(1, information);
        }
        // After a successful login, user info is loaded through a fresh UserAccountPresenter; this
        // runs even when view is null.
        UserAccountPresenter presenter = new UserAccountPresenter();
        presenter.loadUserInfo();
    }

    private void onLoginError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onStep(1);
            view.onMessage(1, throwable.getMessage());
        }
    }

    @Override
    public void release() {
        super.release();
        WXEntryActivity.removeCallback(this);
        api = null;
        // Disposing stops results being delivered to this object, so no listener callback follows
        // teardown.
        if (loginRequest != null && !loginRequest.isDisposed()) {
            loginRequest.dispose();
        }
    }

    @Override
    public void onCreate() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    public void loginWithCode(String code) {
        if (view != null) {
            view.onProgress(1);
        }
        // The service is created per call, and the Disposable is kept so that release can cancel
        // the request.
        final PassportApi service = ApiClient.getInstance().createService(PassportApi.class);
        loginRequest = service.wechatCallbackLogin(1, DeviceUtils.getDeviceId(),
                DeviceUtils.getBluetoothName(), DeviceUtils.getModel(), code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(WeChatLoginActivity::parseLoginInfo)
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        SendAuth.Resp response = (SendAuth.Resp) resp;
        switch (response.errCode) {
            // 用户换取access_token的code，仅在ErrCode为0时有效
            case BaseResp.ErrCode.ERR_OK:
                // Login proceeds only for ERR_OK with a matching state. The other codes never
                // consume the pending state, so it stays set after a cancel.
                if (isExpectedState(response.state)) {
                    loginWithCode(response.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (view != null) {
                    view.onCancel();
                }
                break;
            default:
                if (view != null) {
                    view.onMessage(1, response.errStr);
                }
                break;
        }

        // After the switch, every auth reply, success included, is logged and passed to onFailure
        // as a multi-line summary of its fields.
        if (view != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("errCode: ").append(response.errCode).append("\n");
            builder.append("errStr: ").append(response.errStr).append("\n");
            builder.append("code: ").append(response.code).append("\n");
            builder.append("state: ").append(response.state).append("\n");
            builder.append("lang: ").append(response.lang).append("\n");
            builder.append("country: ").append(response.country);
            Logger2.log(builder.toString());
            view.onFailure(1, builder.toString());
        }
    }
}
