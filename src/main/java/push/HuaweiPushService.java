/*
 * Push provider backed by Huawei Mobile Services. init fetches the device token on a new
 * background thread and hands any non-empty token to PushManager as event 2. register and
 * unregister do nothing, and setAutoInitEnabled is a separate static switch on the HMS messaging
 * client.
 */
package push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import app.push.PushManager;
import app.push.PushProvider;

public class HuaweiPushService implements PushProvider {

    @Override
    public void init(Context context) {
        fetchTokenAsync(context);
    }

    @Override
    public void register(Context context, String alias) {

    }

    @Override
    public void unregister(Context context, String alias) {

    }

    private void fetchTokenAsync(Context context) {
        // getToken is a blocking call, so it runs on its own thread. Each init call starts another
        // fetch.
        new Thread(() -> fetchToken(context)).start();
    }

    private static void fetchToken(Context context) {
        try {
            String appId = "HMS_APP_ID";
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            if (!TextUtils.isEmpty(token)) {
                PushManager.getInstance().onEvent(2, token);
            }
        } catch (ApiException e) {
            // On ApiException the error is only printed and no event is sent.
            e.printStackTrace();
        }
    }

    public static void setAutoInitEnabled(Context context, boolean enable) {
        HmsMessaging.getInstance(context).setAutoInitEnabled(enable);
    }
}
