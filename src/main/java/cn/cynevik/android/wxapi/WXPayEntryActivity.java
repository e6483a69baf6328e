/*
 * Acts as the payment counterpart of WXEntryActivity. It receives WeChat SDK callbacks, forwards
 * every response to the registered WxResponseCallbacks, shows a toast on a non-OK error code, and
 * then finishes. Requests are not handled and simply close the activity.
 */
package cn.cynevik.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * This list is shared by all instances. Null and already-present callbacks are ignored on add,
     * and null is ignored on remove.
     */
    private static final List<WxResponseCallback> callbacks = new ArrayList<>();

    public static void addCallback(WxResponseCallback callback) {
        if (callback != null) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void removeCallback(WxResponseCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    private void dispatchCallback(BaseResp resp) {
        // Iterating over a copy lets a callback add or remove itself during dispatch without
        // changing the list being looped over.
        for (WxResponseCallback callback : new ArrayList<>(callbacks)) {
            callback.onResp(resp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // An intent the SDK does not handle closes the activity at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        dispatchCallback(baseResp);
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showInfoToast(this, baseResp.errStr);
        }
        finish();
    }
}
