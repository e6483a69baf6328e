/*
 * Gets the start and end of the current day, either to store today's start as the remind time in
 * settings or to ask RemindDayCalculator whether a reminder or one of its repeats falls within
 * today. Both methods throw NullPointerException when given null.
 */
package reminder;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Calendar;
import java.util.Objects;

import app.prefs.AppSettings;
import app.util.DateUtils;

public final class RemindTimes {

    public static void setRemindTimeToNow(AppSettings settings) {
        Objects.requireNonNull(settings);
        Calendar cal = Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        settings.setRemindTimeMillis(cal.getTimeInMillis());
    }

    public static boolean isRemindToday(RemindEntity entity) {
        Objects.requireNonNull(entity);
        Calendar cal = Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        long minTime = cal.getTimeInMillis();
        // One calendar is reused, so the start must be read into minTime before it is moved to the
        // end of the day.
        DateUtils.setToEndOfDay(cal);
        long maxTime = cal.getTimeInMillis();
        return RemindDayCalculator.isRemindInRange(entity, minTime, maxTime);
    }

    public static class Placeholder {
    }
}
