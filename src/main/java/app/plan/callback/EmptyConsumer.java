/*
 * Accepts a batch of plans and does nothing with it, returning Unit through the generic invoke.
 * One stateless instance is shared.
 */
package app.plan.callback;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import kotlin.Unit;

final class EmptyConsumer extends Lambda implements Function1 {
    public static final EmptyConsumer INSTANCE = new EmptyConsumer();

    EmptyConsumer() {
        super(1);
    }

    public final void invoke(Iterable<? extends PlanEntity> iterable) {
    }

    @Override
    public Object invoke(Object o) {
        // An argument that is not an Iterable fails the cast here.
        invoke((Iterable) o);
        return Unit.INSTANCE;
    }
}
