/*
 * Declares the two calls a holiday source offers: one-time setup and loading festival entries,
 * each given a Context.
 */
package app.calendar.holiday;

import android.content.Context;

import java.util.List;

import festival.FestivalEntity;

public interface HolidayProvider {
    void setup(Context context);
    List<FestivalEntity> loadFestivals(Context context);
}
