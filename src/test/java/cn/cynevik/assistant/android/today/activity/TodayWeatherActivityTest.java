package cn.cynevik.assistant.android.today.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;

/** Today weather shows the forecast the server sends. */
@RunWith(RobolectricTestRunner.class)
public class TodayWeatherActivityTest {

    @Rule public final AccountTestServer server = new AccountTestServer().reply("/forecast",
            "{\"status\":1,\"basic\":{\"location\":\"杭州\"},\"live_temps\":{\"tmp\":\"21\"},"
            + "\"daily_forecast\":[{\"date\":\"2026-12-15\",\"cond_code_d\":\"100\",\"cond_txt_d\":\"晴\",\"cond_code_n\":\"100\","
            + "\"cond_txt_n\":\"晴\",\"tmp_max\":\"25\",\"tmp_min\":\"15\",\"pop\":\"0\",\"hum\":\"40\"}]}");

    @Test
    public void showsTheServersForecast() {
        TodayWeatherActivity activity = Robolectric.buildActivity(TodayWeatherActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(server.path("/forecast"));
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.tv_bg_location)).getText().toString());
        assertEquals("21", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
    }
}
