package cn.cynevik.android.push.huawei;

import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.callback.AccountTestServer;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;

/** A push token handed to the push service is registered with the message server for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HwPushMessageServiceTest {

    @Rule public final AccountTestServer server = new AccountTestServer();

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception {
        WMApplication wm = WMApplication.getInstance();
        wm.getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"user_id\":\"42\",\"token\":\"t\"}}"));
        wm.startServices(); // as the login does

        Robolectric.buildService(HwPushMessageService.class).create().get().onNewToken("hw-token");
        assertTrue(until(() -> server.path("/api/v1/push.register") != null)); // the request starts from the main thread
        String register = server.body("/api/v1/push.register");
        assertTrue(register.contains("hw-token") && register.contains("42"));
    }
}
