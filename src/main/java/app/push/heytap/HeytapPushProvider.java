package app.push.heytap;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Objects;

import app.push.PushManager;
import app.push.PushProvider;

public class HeytapPushProvider implements PushProvider {

    /**
     * A null context throws NullPointerException here instead of reaching the push SDK.
     */
    public static boolean isPushSupported(Context context) {
        return HeytapPushManager.isSupportPush(Objects.requireNonNull(context));
    }

    private static class PushCallback implements ICallBackResultService {

        @Override
        public void onRegister(int responseCode, String registerID) {
            // Only response code 0 forwards the register ID, with event code 4; any other code is
            // dropped silently.
            if (responseCode == 0) {
                PushManager.getInstance().onEvent(4, registerID);
            }
        }

        @Override
        public void onUnRegister(int responseCode) {

        }

        @Override
        public void onGetPushStatus(int code, int status) {
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {

        }

        @Override
        public void onError(int errorCode, String message) {

        }

        @Override
        public void onSetPushTime(int code, String s) {
        }
    }

    @Override
    public void init(Context context) {
        // On unsupported devices this returns before init, so register and the permission request
        // never run.
        if (!HeytapPushManager.isSupportPush(context)) {
            return;
        }
        HeytapPushManager.init(context, false);
        // The SDK is handed the application context rather than the caller's context.
        HeytapPushManager.register(context.getApplicationContext(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new PushCallback());
        HeytapPushManager.requestNotificationPermission();
    }

    @Override
    public void register(Context context, String alias) {

    }

    @Override
    public void unregister(Context context, String alias) {

    }
}
