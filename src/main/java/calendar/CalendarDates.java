/*
 * Date helpers for calendar events. computeRange widens a millisecond span to whole local days and
 * hands the start, end and default time zone ID to a callback; isValidDailyEvent checks whether an
 * event starts at midnight in its own zone and lasts whole days.
 */
package calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.fortuna.ical4j.model.component.VEvent;

import net.fortuna.ical4j.model.property.DtEnd;

import app.util.DateUtils;

public final class CalendarDates {

    public static final void computeRange(long startMs, long endMs, Function3<? super Long, ? super Long, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMs);
        DateUtils.setToStartOfDay(calendar);
        long rangeStart = calendar.getTimeInMillis();
        // endMs is treated as exclusive: stepping back one day (86400000 ms) before taking end of
        // day turns Monday 00:00 to Wednesday 00:00 into Monday start through Tuesday end of day.
        calendar.setTimeInMillis(endMs - 86400000);
        DateUtils.setToEndOfDay(calendar);
        long rangeEnd = calendar.getTimeInMillis();
        String id = TimeZone.getDefault().getID();
        Intrinsics.checkNotNull(id);
        callback.invoke(Long.valueOf(rangeStart), Long.valueOf(rangeEnd), id);
    }

    private static final boolean isDayStartInZone(long timeMs, String timeZoneId) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(timeMs);
        DateUtils.setToStartOfDay(calendar);
        // True only when timeMs already lies exactly at the start of its day in the given zone.
        return calendar.getTimeInMillis() == timeMs;
    }

    public static final boolean isValidDailyEvent(VEvent vEvent) {
        Intrinsics.checkNotNullParameter(vEvent, "vEvent");
        long startTime = vEvent.getStartDate().getDate().getTime();
        DtEnd dateValue = vEvent.getEndDate();
        Date date;
        long endTime;
        if (dateValue != null && (date = dateValue.getDate()) != null) {
            endTime = date.getTime();
        } else {
            endTime = 0;
        }
        TimeZone zone = vEvent.getStartDate().getTimeZone();
        String id;
        if (zone != null) {
            id = zone.getID();
        } else {
            id = null;
        }
        // An end time of 0 stands for no end date; otherwise the length must be a multiple of one
        // day, e.g. 48 hours passes and 36 hours fails.
        return isDayStartInZone(startTime, id == null ? "" : id) && (endTime == 0 || (endTime - startTime) % 86400000 == 0);
    }
}
