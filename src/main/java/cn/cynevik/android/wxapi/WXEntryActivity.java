/*
 * Serves as the entry activity that the WeChat SDK delivers requests and responses to. onCreate
 * builds the API object and hands it the launching intent, finishing at once if the SDK does not
 * handle it, and onNewIntent repeats that for later intents. Each response is broadcast to every
 * registered WxResponseCallback, an error shows a toast with the SDK's error text, and then the
 * activity closes. Callbacks live in a static list shared across instances, so registrations
 * outlive any one activity.
 */
package cn.cynevik.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;
import log.Logger2;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * The list is static, so callers can register before the activity exists. addCallback skips
     * null and duplicates, so each callback is notified at most once per response.
     */
    private static final List<WxResponseCallback> callbackList = new ArrayList<>();

    public static void addCallback(WxResponseCallback callback) {
        if (callback == null) {
            return;
        }
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    public static void removeCallback(WxResponseCallback callback) {
        if (callback == null) {
            return;
        }
        callbackList.remove(callback);
    }

    private void dispatchCallback(BaseResp resp) {
        for (WxResponseCallback callback : callbackList) {
            callback.onResp(resp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info("WXEntryActivity onCreate");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
        Logger2.info("WXEntryActivity onNewIntent: " + intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.info("WXEntryActivity onReq: " + baseReq.openId);
        if (baseReq.getType() == 4) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.info("WXEntryActivity onResp: type=" + baseResp.getType()
                + ", errCode=" + baseResp.errCode);
        dispatchCallback(baseResp);

        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showInfoToast(this, baseResp.errStr);
        }
        finish();
    }

}
