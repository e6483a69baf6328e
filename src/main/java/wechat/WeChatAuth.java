/*
 * Runs a WeChat authorization round trip and passes the returned code to a server call that binds
 * the account, reporting progress and outcome to a LoginListener. The constructor registers with
 * the SDK and with WXEntryActivity, so release must be called to undo that registration. onCreate
 * or authWithCheck sends an auth request tagged with a fresh random state. WXEntryActivity then
 * hands the reply to onResp, which accepts the code only if its state matches the one last sent,
 * and then calls bindWechat. onResume runs a separate unbindWechat call, whose reply goes through
 * the same LoginInfo parsing and listener reporting.
 */
package wechat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import app.api2.PassportApi;
import app.dialog3.CustomAlertDialog;
import app.network.ApiClient;
import auth2.LoginListener;
import cn.cynevik.android.R;
import cn.cynevik.android.wxapi.WXEntryActivity;
import cn.cynevik.android.wxapi.WxResponseCallback;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.security.SecureRandom;
import java.util.Objects;
import okhttp3.ResponseBody;
import com.google.gson.Gson;
import ui.presenter.ActivityPresenter;

public class WeChatAuth extends ActivityPresenter implements WxResponseCallback {
    /**
     * Shared by all instances to produce the state values sent with auth requests.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    private PassportApi loginService;

    private IWXAPI api;

    /**
     * State sent with the latest auth request; null when none is pending or once a reply has been
     * checked against it.
     */
    private String authState;

    /**
     * Builds the prefix plus 16 random bytes as two-digit lowercase hex, 40 characters in all. The
     * mask turns a signed byte such as -1 into 255, so it prints as ff rather than a sign-extended
     * value.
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
     * Reads and clears the pending state in one step, so each sent state can match at most one
     * reply. A second reply with the same state returns false, and so does any reply when nothing
     * was sent.
     */
    private boolean isExpectedState(String state) {
        String expected = authState;
        authState = null;
        return expected != null && expected.equals(state);
    }

    public WeChatAuth(Activity activity, LoginListener view) {
        super(activity, view);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Registers for replies routed through WXEntryActivity; release removes the registration
        // again.
        WXEntryActivity.addCallback(this);
        loginService = ApiClient.getInstance().createService(PassportApi.class);
    }

    private void loginWithCode(String code) {
        if (view != null) {
            view.onProgress(1);
        }
        // The network call runs on the io scheduler. The map comes after observeOn, so
        // parseLoginInfo and both listener callbacks run on the main thread.
        loginService.bindWechat(1, code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(WeChatAuth::parseLoginInfo)
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    /**
     * Reads the whole body as a string and maps it with Gson; a read or JSON failure throws and
     * ends the chain in onLoginError.
     */
    private static LoginInfo parseLoginInfo(ResponseBody responseBody) throws Exception {
        String jsonString = responseBody.string();
        return new Gson().fromJson(jsonString, LoginInfo.class);
    }

    private void onLoginSuccess(LoginInfo information) throws Exception {
        if (view != null) {
            view.onStep(1);
            view.onSuccess(1, information);
        }
    }

    /**
     * Marks the step done, then reports the throwable's message, which may be null.
     */
    private void onLoginError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onStep(1);
            view.onMessage(1, throwable.getMessage());
        }
    }

    private static LoginInfo parseLoginInfoForRefresh(ResponseBody responseBody) throws Exception {
        String jsonString = responseBody.string();
        return new Gson().fromJson(jsonString, LoginInfo.class);
    }

    private void onRefreshSuccess(LoginInfo information) throws Exception {
        if (view != null) {
            view.onStep(1);
            view.onSuccess(1, information);
        }
    }

    private void onRefreshError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (view != null) {
            view.onStep(1);
            view.onMessage(1, throwable.getMessage());
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregisters before the fields are dropped; afterwards onCreate, onResume or
        // authWithCheck on this instance would hit the null api or service.
        WXEntryActivity.removeCallback(this);
        api = null;
        loginService = null;
    }

    @Override
    public void onCreate() {
        // Sends the request without checking that WeChat is installed, which authWithCheck does
        // first. The new state replaces any pending one, so only the reply to this request can
        // match.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    @Override
    public void onResume() {
        if (view != null) {
            view.onProgress(1);
        }
        // Runs unbindWechat each time the presenter resumes, reporting progress first and
        // delivering the parsed reply through the refresh handlers.
        loginService.unbindWechat(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(WeChatAuth::parseLoginInfoForRefresh)
                .subscribe(this::onRefreshSuccess, this::onRefreshError);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Ignores replies to any command other than an auth request.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        SendAuth.Resp response = (SendAuth.Resp) resp;
        if (view != null) {
            // For every auth reply, the listener receives the raw state before the error code is
            // examined.
            view.onFailure(1, response.state);
        }
        switch (response.errCode) {
            // 用户换取access_token的code，仅在ErrCode为0时有效
            case BaseResp.ErrCode.ERR_OK:
                // A code whose state does not match is dropped with no listener callback.
                if (isExpectedState(response.state)) {
                    loginWithCode(response.code);
                }
                break;
            // User cancel and denial are both reported as a cancel rather than as an error
            // message.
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
    }

    /**
     * 带安装检查的授权
     *
     * @param callback 未安装微信时的回调
     */
    public void authWithCheck(Context context, AuthCallback callback) {
        // Fails fast on a null context, since the not-installed dialog needs it.
        Objects.requireNonNull(context);
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            authState = newAuthState();
            req.state = authState;
            api.sendReq(req);
        } else {
            // The callback is told to release only when WeChat is missing; a successful send
            // leaves it untouched.
            if (callback != null) {
                callback.release();
            }
            // 微信未安装
            CustomAlertDialog.newBuilder(context)
                    .setDialogTitle("提示")
                    .setMessageText("当前设备未安装微信")
                    .setPositiveColor(R.color.colorPrimary)
                    .setGravity(Gravity.CENTER)
                    .setOneButton(true)
                    .setPositiveButton("关闭", WeChatAuth::dismissDialog)
                    .show();
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Same as authWithCheck with no callback, so a missing WeChat only shows the dialog.
     */
    public void auth(Context context) {
        authWithCheck(context, null);
    }

    public interface AuthCallback {
        void release();
    }
}
