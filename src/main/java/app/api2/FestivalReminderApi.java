package app.api2;

import cn.cynevik.calendar.android.api.gson.FestivalEvents;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FestivalReminderApi {
    /**
     * Same endpoint and queries as MainApi.fetchFestivalEvents, returned as on.l_2 instead of
     * Call.
     */
    @GET("calendar/festival/")
    on.l_2<FestivalEvents> fetchFestivals(@Query("year") int year, @Query("country_code") String countryCode);

    @GET("https://sapi.example/api/v1/reminder/getDefaultReminders")
    on.l_2<ReminderGuideResult> fetchDefaultReminders();
}
