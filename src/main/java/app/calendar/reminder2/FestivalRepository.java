/*
 * Single entry point for festival data: each call is forwarded unchanged, network requests to a
 * FestivalApi and database work to a FestivalStore, both created with the repository. Two tables
 * are involved: year-keyed festival rows filled from the server (replace, query, has) and days
 * generated locally from the lunar calendar (generate, query by time, search by name).
 */
package app.calendar.reminder2;

import cn.cynevik.calendar.android.api.gson.FestivalEvents;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;
import cn.cynevik.calendar.android.api.gson.UpdateCheckInfo;

import java.util.List;

import io.reactivex.Observable;

import festival.AnniversaryEntity;
import festival.FestivalEntity;

public class FestivalRepository {
    private final FestivalStore festivalStore;
    private final FestivalApi festivalApi;

    public FestivalRepository() {
        this.festivalStore = new FestivalStore();
        this.festivalApi = new FestivalApi();
    }

    public FestivalEvents fetchFestivalsSync(int year, String countryCode) {
        return festivalApi.fetchFestivalsSync(year, countryCode);
    }

    /**
     * Blocking; returns null when the request fails.
     */
    public UpdateCheckInfo fetchUpdateInfo() {
        return festivalApi.fetchUpdateInfoSync();
    }

    public Observable<FestivalEvents> fetchFestivals(int year, String countryCode) {
        return festivalApi.fetchFestivals(year, countryCode);
    }

    public Observable<ReminderGuideResult> fetchGuide() {
        return festivalApi.fetchGuide();
    }

    public boolean generateLocalFestivals(int startYear, int endYear) {
        return festivalStore.generateLocalFestivals(startYear, endYear);
    }

    public boolean hasFestivals(int year) {
        return festivalStore.hasFestivals(year);
    }

    /**
     * Deletes the year's stored rows, then inserts the given list.
     */
    public void replaceFestivals(int year, List<FestivalEntity> festivals) {
        festivalStore.replaceFestivals(year, festivals);
    }

    public List<FestivalEntity> queryFestivals(int minYear, int maxYear) {
        return festivalStore.queryFestivals(minYear, maxYear);
    }

    /**
     * Times are seconds; a limit of 0 or less returns every matching row.
     */
    public Observable<List<AnniversaryEntity>> queryLocalFestivals(long startTimeSec, long endTimeSec, int limit) {
        return festivalStore.queryLocalFestivals(startTimeSec, endTimeSec, limit);
    }

    public Observable<List<AnniversaryEntity>> searchLocalFestivals(String key) {
        return festivalStore.searchLocalFestivals(key);
    }
}
