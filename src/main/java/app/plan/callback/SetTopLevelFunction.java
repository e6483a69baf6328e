/*
 * Sets a plan's top level to one above a received number, saves the plan and passes each result to
 * the presenter's plan saver.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.ObservableSource;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

final class SetTopLevelFunction extends Lambda<ObservableSource<? extends PlanEntity>> implements Function1<Integer, ObservableSource<? extends PlanEntity>> {
    final PlanEntity entity;
    final PlanPresenter presenter;

    SetTopLevelFunction(PlanEntity entity, PlanPresenter presenter) {
        super(1);
        this.entity = entity;
        this.presenter = presenter;
    }

    @Override
    public final ObservableSource<? extends PlanEntity> invoke(Integer it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Example: 5 gives a top level of 6, while Integer.MAX_VALUE would wrap to
        // Integer.MIN_VALUE. A null number fails at the check above.
        entity.setTopLevel(it.intValue() + 1);
        return presenter.getPlanRepository().savePlan(entity).doOnNext(PlanPresenter.getPlanSaverStatic(presenter));
    }
}
