/*
 * Given the templet list, saves the captured plan alone and chains two side steps on each
 * emission. First PlanTempletCreateConsumer copies reminders to the templet and resets plan
 * reminder ids. Then the presenter's plan consumer runs.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import kotlin.collections.CollectionsKt;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.List;

final class PlanTempletCreateFunction extends Lambda<ObservableSource<? extends Iterable<? extends PlanEntity>>> implements Function1<List<PlanTempletEntity>, ObservableSource<? extends Iterable<? extends PlanEntity>>> {
    final PlanEntity entity;
    final PlanTempletEntity templet;
    final PlanPresenter presenter;

    PlanTempletCreateFunction(PlanPresenter presenter, PlanEntity entity, PlanTempletEntity planTempletEntity) {
        super(1);
        this.presenter = presenter;
        this.entity = entity;
        this.templet = planTempletEntity;
    }

    /**
     * Calls the wrapped function with the emitted value, failing fast if the function is null.
     */
    private static final void callFunction(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    @Override
    public final ObservableSource<? extends Iterable<PlanEntity>> invoke(List<PlanTempletEntity> it) {
        // The templet list is only null-checked. The templet used is the one captured at
        // construction.
        Intrinsics.checkNotNullParameter(it, "it");
        Observable observable = presenter.getPlanRepository().savePlans(CollectionsKt.listOf(entity));
        Function1 function = new PlanTempletCreateConsumer(presenter, entity, templet);
        // The order of the doOnNext calls sets the order of the side steps, which is the reverse
        // of PlanAddFunction, where the plan consumer runs first.
        return observable.doOnNext((o) -> {
            callFunction(function, o);
        }).doOnNext(PlanPresenter.getPlanConsumerStatic(presenter));
    }
}
