package cn.cynevik.assistant.android.today.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Today weather shows the forecast the server sends. */
@RunWith(RobolectricTestRunner.class)
public class TodayWeatherActivityTest {

    @Test
    public void showsTheServersForecast() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        String forecast = "{\"status\":1,\"basic\":{\"location\":\"杭州\"},\"live_temps\":{\"tmp\":\"21\"},"
                + "\"daily_forecast\":[{\"date\":\"2026-12-15\",\"cond_code_d\":\"100\",\"cond_txt_d\":\"晴\",\"cond_code_n\":\"100\","
                + "\"cond_txt_n\":\"晴\",\"tmp_max\":\"25\",\"tmp_min\":\"15\",\"pop\":\"0\",\"hum\":\"40\"}]}";
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(forecast));
            server.enqueue(new MockResponse().setBody(forecast));
            new AppSettings(app).setServerAddress(server.url("/").toString());

            TodayWeatherActivity activity = Robolectric.buildActivity(TodayWeatherActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            RxJavaPlugins.reset();
            assertTrue(server.takeRequest().getPath().startsWith("/forecast"));
            assertEquals("杭州", ((TextView) activity.findViewById(R.id.tv_bg_location)).getText().toString());
            assertEquals("21", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
        }
    }
}
