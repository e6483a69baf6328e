/*
 * Gives festival, update-check and reminder-guide requests in two forms: Observables from an
 * RxJava-adapted service, and blocking calls executed on the caller's thread through a second
 * Retrofit instance. The blocking forms print any exception and return null, and the response body
 * itself may also be null, so callers must check for null.
 */
package app.calendar.reminder2;

import app.api2.FestivalReminderApi;
import app.api2.MainApi;
import app.network.ApiClient;

import cn.cynevik.calendar.android.api.gson.FestivalEvents;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;
import cn.cynevik.calendar.android.api.gson.UpdateCheckInfo;

import io.reactivex.Observable;

public class FestivalApi {
    private final FestivalReminderApi rxFestivalApi;
    private final MainApi festivalApi;

    public FestivalApi() {
        this.rxFestivalApi = ApiClient.getInstance().createAdapterService(FestivalReminderApi.class);
        // Separate, plainly built Retrofit service used only for the blocking execute() calls
        // below.
        this.festivalApi = ApiClient.getInstance().newRetrofitBuilder(false, true)
                .build().create(MainApi.class);
    }

    /**
     * Blocks the calling thread, so it must not run on the Android main thread.
     */
    public FestivalEvents fetchFestivalsSync(int year, String countryCode) {
        try {
            return festivalApi.fetchFestivals(year, countryCode).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public UpdateCheckInfo fetchUpdateInfoSync() {
        try {
            return festivalApi.checkUpdate().execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Observable<FestivalEvents> fetchFestivals(int year, String countryCode) {
        return rxFestivalApi.fetchFestivals(year, countryCode);
    }

    public Observable<ReminderGuideResult> fetchGuide() {
        return rxFestivalApi.fetchDefaultReminders();
    }
}
