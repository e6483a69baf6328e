package cn.cynevik.android.push.huawei;

import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs.AppSettings;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A push token handed to the push service is registered with the message server for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HwPushMessageServiceTest {

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception {
        WMApplication wm = WMApplication.getInstance();
        Settings.Secure.putString(wm.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            List<String> seen = new CopyOnWriteArrayList<>();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    seen.add(request.getPath() + " " + request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"errcode\":0}");
                }
            });
            new AppSettings(wm).setServerAddress(server.url("/").toString());
            wm.getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"user_id\":\"42\",\"token\":\"t\"}}"));
            wm.startServices(); // as the login does

            Robolectric.buildService(HwPushMessageService.class).create().get().onNewToken("hw-token");
            for (int i = 0; i < 250 && !String.join("|", seen).contains("/api/v1/push.register"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(); // the request starts from the main thread
            }
            String register = String.join("|", seen).replaceAll(".*(/api/v1/push.register[^|]*).*", "$1");
            assertTrue(register.startsWith("/api/v1/push.register") && register.contains("hw-token") && register.contains("42"));
        }
    }
}
