/*
 * When a batch of plans arrives, flags the captured category as deleted and hands back the
 * repository's save of it. The plans are replaced in the stream by the saved category.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import io.reactivex.ObservableSource;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

final class CategoryDeleteFunction2 extends Lambda<ObservableSource<? extends PlanCategory>> implements Function1<Iterable<? extends PlanEntity>, ObservableSource<? extends PlanCategory>> {
    final PlanPresenter presenter;
    final PlanCategory category;

    CategoryDeleteFunction2(PlanCategory planCategory, PlanPresenter presenter) {
        super(1);
        this.category = planCategory;
        this.presenter = presenter;
    }

    @Override
    public final ObservableSource<? extends PlanCategory> invoke(Iterable<? extends PlanEntity> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        category.setModifiedOnDelete();
        return presenter.getPlanRepository().saveCategory(category);
    }
}
