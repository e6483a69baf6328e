/*
 * Compares two day-of-month numbers by subtraction, so MonthlyRule.setDays sorts its copied list
 * in ascending order.
 */
package recurrence;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class DayOfMonthOrder extends Lambda<Integer> implements Function2<Integer, Integer, Integer> {
    public static final DayOfMonthOrder INSTANCE = new DayOfMonthOrder();

    DayOfMonthOrder() {
        super(2);
    }

    @Override
    public final Integer invoke(Integer o1, Integer o2) {
        return o1 - o2;
    }
}
