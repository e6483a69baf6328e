package cn.cynevik.android.push.hornor;

import com.hihonor.push.sdk.HonorMessageService;

import app.push.PushManager;
import pushmsg.PushDataMessage;

public class HonorPushMessageService extends HonorMessageService {

    @Override
    public void f(String s) {
        // Empty tokens are not reported. The token goes out with the same onEvent code as the
        // Huawei token.
        if (!s.isEmpty()) {
            PushManager.getInstance().onEvent(2, s);
        }
    }

    @Override
    public void e(PushDataMessage messageInfo) {
        PushManager.getInstance().onMessage(6, messageInfo);
    }
}
