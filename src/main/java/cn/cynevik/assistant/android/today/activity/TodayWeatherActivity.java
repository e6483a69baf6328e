/*
 * Single-fragment activity that shows a TodayWeatherFragment. createFragment copies the
 * "weather_info" parcelable extra from the launching intent into the fragment's arguments under
 * the same key. Companion.start builds the launching intent for this activity.
 */
package cn.cynevik.assistant.android.today.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.today.fragment.TodayWeatherFragment;
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;

public final class TodayWeatherActivity extends SingleFragmentActivity<TodayWeatherFragment> {

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, WeatherForecastResult weatherForecastResult) {
            context.startActivity(new Intent(context, TodayWeatherActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    @Override // app.base.SingleFragmentActivity
    protected TodayWeatherFragment createFragment(Intent intent) {
        TodayWeatherFragment todayWeatherFragment = new TodayWeatherFragment();
        Bundle bundle = new Bundle();
        // Passes the parcelable through without unpacking it; if the extra is absent, null is
        // stored under "weather_info".
        bundle.putParcelable("weather_info", intent.getParcelableExtra("weather_info"));
        todayWeatherFragment.setArguments(bundle);
        return todayWeatherFragment;
    }
}
