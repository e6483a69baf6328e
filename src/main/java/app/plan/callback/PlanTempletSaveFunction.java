/*
 * Links a plan to the first templet of the received list, marks the plan updated and saves it.
 * Each emission then runs PlanTempletSaveReminderFunction, which copies the plan's reminders to
 * that templet, before the presenter's plan consumer.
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

final class PlanTempletSaveFunction extends Lambda<ObservableSource<? extends Iterable<? extends PlanEntity>>> implements Function1<List<PlanTempletEntity>, ObservableSource<? extends Iterable<? extends PlanEntity>>> {
    final PlanEntity entity;
    final PlanPresenter presenter;

    PlanTempletSaveFunction(PlanEntity entity, PlanPresenter presenter) {
        super(1);
        this.entity = entity;
        this.presenter = presenter;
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
        Intrinsics.checkNotNullParameter(it, "it");
        // Only the first templet is used; an empty list throws IndexOutOfBoundsException here.
        PlanTempletEntity templet = it.get(0);
        entity.setPlanTempletEntity(templet);
        entity.setModifiedOnUpdate();
        Observable observable = presenter.getPlanRepository().savePlans(CollectionsKt.listOf(entity));
        // The templet attached above is the same object handed to the reminder step, so both refer
        // to one templet.
        Function1 function = new PlanTempletSaveReminderFunction(presenter, entity, templet);
        return observable.doOnNext((o) -> {
            callFunction(function, o);
        }).doOnNext(PlanPresenter.getPlanConsumerStatic(presenter));
    }
}
