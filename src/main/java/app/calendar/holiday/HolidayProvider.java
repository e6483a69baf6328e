package app.calendar.holiday;

import android.content.Context;

import java.util.List;

public interface HolidayProvider {
    void setup(Context context);
    List<Festival> loadFestivals(Context context);
}
