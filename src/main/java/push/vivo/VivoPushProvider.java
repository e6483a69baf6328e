/*
 * Enables the device maker's push service on supported devices and reports the resulting
 * registration ID to PushManager. Only init does work; register and unregister are empty.
 * isSupported lets callers check support before choosing this provider.
 */
package push.vivo;

import android.content.Context;

import app.push.PushManager;

import app.push.PushProvider;

import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class VivoPushProvider implements PushProvider {
    @Override
    public void register(Context context, String token) {
    }

    /**
     * Initialises the client and turns push on only when the device supports it; the turn-on
     * result arrives later through the callback.
     */
    @Override public void init(Context context) {
        try {
            PushClient pushClient = PushClient.getInstance(context);
            if (pushClient.isSupport()) {
                pushClient.initialize();
                pushClient.turnOnPush(code -> reportRegistrationId(pushClient, code));
            }
        } catch (VivoPushException e) {
            // An initialisation failure is printed and otherwise swallowed, so startup continues
            // without push.
            e.printStackTrace();
        }
    }

    @Override public void unregister(Context context, String pushType) {
    }

    public static boolean isSupported(Context context) {
        return PushClient.getInstance(context).isSupport();
    }

    /**
     * Only result code 0 reads the registration ID; any other code is ignored without retry. The
     * ID is forwarded as event 5.
     */
    private static void reportRegistrationId(PushClient pushClient, int code) {
        if (code == 0) {
            String regId = pushClient.getRegId();
            PushManager.getInstance().onEvent(5, regId);
        }
    }
}
