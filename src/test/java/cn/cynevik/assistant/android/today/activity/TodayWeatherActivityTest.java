/*
 * Opens the today weather screen against the StandIn rule's server and checks that the location
 * and temperature views show the values it sends. The main looper is drained once after setup so
 * the posted updates reach the views.
 */
package cn.cynevik.assistant.android.today.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StandIn;

import cn.cynevik.android.R;

/** Today weather shows the forecast the server (the stand-in) sends for the device's place, its first city. */
@RunWith(RobolectricTestRunner.class)
public class TodayWeatherActivityTest {

    @Rule public final StandIn standIn = new StandIn();

    @Test
    public void showsTheServersForecast() {
        TodayWeatherActivity activity = Robolectric.buildActivity(TodayWeatherActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.tv_bg_location)).getText().toString());
        // Both texts are compared as shown, so any formatting the screen adds to the temperature
        // would fail the check.
        assertEquals("21", ((TextView) activity.findViewById(R.id.tv_temperature)).getText().toString());
    }
}
