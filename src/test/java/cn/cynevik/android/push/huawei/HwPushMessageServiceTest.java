package cn.cynevik.android.push.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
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
            server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));
            new AppSettings(wm).setServerAddress(server.url("/").toString());
            wm.getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"user_id\":\"42\",\"token\":\"t\"}}"));
            wm.startServices(); // as the login does

            Robolectric.buildService(HwPushMessageService.class).create().get().onNewToken("hw-token");
            ShadowLooper.idleMainLooper(); // the request starts from the main thread
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/api/v1/push.register", request.getPath());
            String body = request.getBody().readUtf8();
            assertTrue(body.contains("hw-token") && body.contains("42"));
        }
    }
}
