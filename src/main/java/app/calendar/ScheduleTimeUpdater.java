/*
 * Three-argument callback that writes a computed start time, end time and time zone back into one
 * schedule entity; adjustAllDayTimes hands it to CalendarDates.computeRange.
 */
package app.calendar;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class ScheduleTimeUpdater extends Lambda implements Function3 {

    final ScheduleEntity entity;

    public final void applyTimes(long start, long end, String timezone) {
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        entity.setStartTime(start);
        entity.setEndTime(end);
        entity.setTimezone(timezone);
    }

    ScheduleTimeUpdater(ScheduleEntity scheduleEntity) {
        super(3);
        this.entity = scheduleEntity;
    }

    /**
     * Unboxes the first two arguments as Numbers to long; a null time zone throws
     * NullPointerException in applyTimes.
     */
    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        applyTimes(((Number) obj).longValue(), ((Number) obj2).longValue(), (String) obj3);
        return Unit.INSTANCE;
    }
}
