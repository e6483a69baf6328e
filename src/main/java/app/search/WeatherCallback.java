/*
 * A weather view that gets either a forecast result or a failure; it does not extend
 * ErrorCallback.
 */
package app.search;

import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;

import app.base2.BaseView;

public interface WeatherCallback extends BaseView {
    void onWeatherLoaded(WeatherForecastResult weather);
    void onWeatherError(Throwable throwable);
}
