package recurrence;

import cp.Function2;

import dp.Lambda;

import mr.n0_2;

/**
 * Orders entries by the ordinal of their b field, following that enum's declaration order.
 */
final class OrdinalOrder extends Lambda<Integer> implements Function2<n0_2.o_2, n0_2.o_2, Integer> {
    public static final OrdinalOrder INSTANCE = new OrdinalOrder();

    OrdinalOrder() {
        super(2);
    }

    @Override
    public final Integer invoke(n0_2.o_2 o1, n0_2.o_2 o2) {
        return o1.b.ordinal() - o2.b.ordinal();
    }
}
