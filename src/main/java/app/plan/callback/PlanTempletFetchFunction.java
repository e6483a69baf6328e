/*
 * Leaves the contents of the templet list unread, saves the captured plan as a one-element list
 * and returns that save. The stream then continues with the saved plans.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.ObservableSource;
import kotlin.collections.CollectionsKt;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.List;

final class PlanTempletFetchFunction extends Lambda<ObservableSource<? extends Iterable<? extends PlanEntity>>> implements Function1<List<PlanTempletEntity>, ObservableSource<? extends Iterable<? extends PlanEntity>>> {
    final PlanPresenter presenter;
    final PlanEntity entity;

    PlanTempletFetchFunction(PlanPresenter presenter, PlanEntity entity) {
        super(1);
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public final ObservableSource<? extends Iterable<PlanEntity>> invoke(List<PlanTempletEntity> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // No consumer is chained here, so this path touches neither reminder ids nor the
        // presenter's plan consumer.
        return presenter.getPlanRepository().savePlans(CollectionsKt.listOf(entity));
    }
}
