package recurrence;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import org.dmfs.rfc5545.recur.RecurrenceRule;

/**
 * Sorts weekday entries by the ordinal of their weekday, so the result follows that enum's declaration order.
 */
final class WeekdayOrder extends Lambda<Integer> implements Function2<RecurrenceRule.WeekdayNum, RecurrenceRule.WeekdayNum, Integer> {
    public static final WeekdayOrder INSTANCE = new WeekdayOrder();

    WeekdayOrder() {
        super(2);
    }

    @Override
    public final Integer invoke(RecurrenceRule.WeekdayNum o1, RecurrenceRule.WeekdayNum o2) {
        return o1.weekday.ordinal() - o2.weekday.ordinal();
    }
}
