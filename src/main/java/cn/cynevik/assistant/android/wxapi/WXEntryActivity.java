/*
 * An Activity that receives callbacks from the WeChat SDK. On create and on each new intent it
 * passes the intent to an IWXAPI, which calls back onReq or onResp on this instance. Every request
 * just closes the activity. A response is handed to every listener in a static list shared across
 * instances; then, if errCode is non-zero, errStr is passed to t.c, and the activity finishes.
 */
package cn.cynevik.assistant.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.util.t;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Static, so the list is shared by every instance and outlives each activity. A listener stays
     * referenced until removeListener is called.
     */
    private static List<a_2> listeners = new ArrayList<>();

    /**
     * null and duplicates (by equals, through contains) are ignored, so adding the same listener
     * twice still needs only one removal.
     */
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

    /**
     * Iterates the live list, so a listener must not add or remove listeners inside onResp;
     * changing the list during the loop throws ConcurrentModificationException.
     */
    private void dispatchResp(BaseResp baseResp) {
        for (a_2 listener : listeners) {
            listener.onResp(baseResp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.h.a.a_2.a("WXEntryActivity onCreate");
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", false);
        // handleIntent returns false when the intent is not one it can process. The activity then
        // closes right away instead of staying on screen empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this one and not the launching
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
        d.h.a.a_2.a("WXEntryActivity onNewIntent: " + intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        d.h.a.a_2.a("WXEntryActivity onReq: " + baseReq.openId);
        int type = baseReq.getType();
        if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
        }
        // Every request type ends here, so the activity never stays open after a request.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        d.h.a.a_2.a("WXEntryActivity onResp: type=" + baseResp.getType() + ", errCode=" + baseResp.errCode);
        // Listeners are told before the error check, so they also see failed and cancelled
        // responses, not only errCode 0.
        dispatchResp(baseResp);
        if (baseResp.errCode != 0) {
            t.c(this, baseResp.errStr);
        }
        finish();
    }
}
