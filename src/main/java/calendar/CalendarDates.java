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

    public static final void computeRange(long j, long j2, Function3<? super Long, ? super Long, ? super String, Unit> function3) {
        Intrinsics.checkNotNullParameter(function3, "callback");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(j);
        DateUtils.setToStartOfDay(calendar);
        long timeInMillis = calendar.getTimeInMillis();
        calendar.setTimeInMillis(j2 - 86400000);
        DateUtils.setToEndOfDay(calendar);
        long timeInMillis2 = calendar.getTimeInMillis();
        String id = TimeZone.getDefault().getID();
        Intrinsics.checkNotNull(id);
        function3.invoke(Long.valueOf(timeInMillis), Long.valueOf(timeInMillis2), id);
    }

    private static final boolean isDayStartInZone(long j, String str) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(str));
        calendar.setTimeInMillis(j);
        DateUtils.setToStartOfDay(calendar);
        return calendar.getTimeInMillis() == j;
    }

    public static final boolean isValidDailyEvent(VEvent vEvent) {
        Intrinsics.checkNotNullParameter(vEvent, "vEvent");
        long time = vEvent.getStartDate().getDate().getTime();
        DtEnd dateValue = vEvent.getEndDate();
        Date date;
        long j;
        if (dateValue != null && (date = dateValue.getDate()) != null) {
            j = date.getTime();
        } else {
            j = 0;
        }
        TimeZone zone = vEvent.getStartDate().getTimeZone();
        String id;
        if (zone != null) {
            id = zone.getID();
        } else {
            id = null;
        }
        return isDayStartInZone(time, id == null ? "" : id) && (j == 0 || (j - time) % 86400000 == 0);
    }
}
