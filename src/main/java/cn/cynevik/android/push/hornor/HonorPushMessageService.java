/*
 * Bridges the Honor push SDK to PushManager: each non-empty new token goes out as event 2, and
 * each received data message is forwarded with code 6.
 */
package cn.cynevik.android.push.hornor;

import com.hihonor.push.sdk.HonorMessageService;

import app.push.PushManager;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class HonorPushMessageService extends HonorMessageService {

    @Override
    public void onNewToken(String token) {
        if (!token.isEmpty()) {
            PushManager.getInstance().onEvent(2, token);
        }
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg messageInfo) {
        PushManager.getInstance().onMessage(6, messageInfo);
    }
}
