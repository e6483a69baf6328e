/*
 * Runs after plans are saved and resets the reminder ids of each plan in the batch through the
 * presenter's reminder writer, in iteration order.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import app.notice.EventReminderRepository;

import kotlin.Unit;

final class PlanUpdateConsumer extends Lambda implements Function1 {
    final PlanPresenter presenter;

    PlanUpdateConsumer(PlanPresenter presenter) {
        super(1);
        this.presenter = presenter;
    }

    public final void invoke(Iterable<? extends PlanEntity> iterable) {
        // A null batch or a null element fails fast instead of being skipped.
        Intrinsics.checkNotNull(iterable);
        PlanPresenter planPresenter = presenter;
        for (PlanEntity entity : iterable) {
            // The writer is looked up again for every plan rather than held across the loop.
            EventReminderRepository planWriter = PlanPresenter.getPlanWriter(planPresenter);
            Intrinsics.checkNotNull(entity);
            planWriter.resetPlanReminderIds(entity);
        }
    }

    @Override
    public Object invoke(Object o) {
        invoke((Iterable) o);
        return Unit.INSTANCE;
    }
}
