/*
 * Marks every plan in a batch deleted and appends the given plan when the list holds no equal one.
 * It then saves the list and passes each result to the presenter's plan consumer.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.ObservableSource;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.util.List;

final class PlanDeleteFunction extends Lambda<ObservableSource<? extends Iterable<? extends PlanEntity>>> implements Function1<List<PlanEntity>, ObservableSource<? extends Iterable<? extends PlanEntity>>> {
    final PlanPresenter presenter;
    final PlanEntity entity;

    PlanDeleteFunction(PlanEntity entity, PlanPresenter presenter) {
        super(1);
        this.entity = entity;
        this.presenter = presenter;
    }

    @Override
    public final ObservableSource<? extends Iterable<PlanEntity>> invoke(List<PlanEntity> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        for (PlanEntity plan : it) {
            plan.setModifiedOnDelete();
        }
        // The append runs after the marking loop, so an appended plan is saved in its current
        // state. Example: two plans without it give three saved, of which two are marked.
        if (!it.contains(entity)) {
            it.add(entity);
        }
        return presenter.getPlanRepository().savePlans(it).doOnNext(PlanPresenter.getPlanConsumerStatic(presenter));
    }
}
