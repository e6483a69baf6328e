package recurrence;

import cp.Function2;

import dp.Lambda;

import mr.n0_2;

/**
 * Sorts weekday entries by the ordinal of b, so the result follows that enum's declaration order.
 */
final class WeekdayOrder extends Lambda<Integer> implements Function2<n0_2.o_2, n0_2.o_2, Integer> {
    public static final WeekdayOrder INSTANCE = new WeekdayOrder();

    WeekdayOrder() {
        super(2);
    }

    @Override
    public final Integer invoke(n0_2.o_2 o1, n0_2.o_2 o2) {
        return o1.b.ordinal() - o2.b.ordinal();
    }
}
