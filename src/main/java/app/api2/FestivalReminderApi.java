/*
 * Two Retrofit GET endpoints are exposed as RxJava 2 Observables, which needs an RxJava 2 call
 * adapter on the Retrofit instance; the festival path is relative to its base URL.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.FestivalEvents;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FestivalReminderApi {
    /**
     * Same endpoint and queries as MainApi.fetchFestivals, returned as io.reactivex.Observable instead of
     * Call.
     */
    @GET("calendar/festival/")
    io.reactivex.Observable<FestivalEvents> fetchFestivals(@Query("year") int year, @Query("country_code") String countryCode);

    @GET("https://sapi.example/api/v1/reminder/getDefaultReminders")
    io.reactivex.Observable<ReminderGuideResult> fetchDefaultReminders();
}
