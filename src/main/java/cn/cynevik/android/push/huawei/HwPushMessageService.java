/*
 * Bridges Huawei push callbacks to PushManager after the HMS base class has handled them first.
 * Received messages are forwarded with code 2, and each non-empty token is sent as event 2.
 */
package cn.cynevik.android.push.huawei;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.push.PushManager;

/**
 * 华为推送
 */
public class HwPushMessageService extends HmsMessageService {


    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        PushManager.getInstance().onMessage(2, message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // app token
        if (!token.isEmpty()) {
            PushManager.getInstance().onEvent(2, token);
        }
    }

}
