/*
 * An Activity that receives the WeChat SDK's payment callbacks, built like WXEntryActivity but
 * without logging. It passes each incoming intent to an IWXAPI, closes at once on any request, and
 * on a response notifies its own static listener list. When errCode is non-zero it then passes
 * errStr to t.c, and it finishes in every case.
 */
package cn.cynevik.assistant.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.util.t;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * A list separate from WXEntryActivity's, so a listener registered only there gets no
     * responses delivered to this activity.
     */
    private static List<a_2> listeners = new ArrayList<>();

    public static void addListener(a_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(a_2 listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void dispatchResp(BaseResp baseResp) {
        // The loop walks the live list, so listeners must not add or remove listeners from within
        // onResp.
        for (a_2 listener : listeners) {
            listener.onResp(baseResp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        // An intent the SDK cannot handle closes the activity immediately.
        if (!api.handleIntent(getIntent(), this))
            finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Finishes without reading the request.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Runs before the error check, so listeners receive failed responses too.
        dispatchResp(baseResp);
        if (baseResp.errCode != 0) {
            t.c(this, baseResp.errStr);
        }
        finish();
    }
}
