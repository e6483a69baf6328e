/*
 * Keeps only the plans whose finish time is at or before a fixed bound. Matches are returned in
 * input order in a new list, so the input list is left unchanged.
 */
package app.plan.callback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.util.ArrayList;
import java.util.List;

final class FinishedBeforeFilter extends Lambda<List<? extends PlanEntity>> implements Function1<List<PlanEntity>, List<? extends PlanEntity>> {
    final long time;

    FinishedBeforeFilter(long time) {
        super(1);
        this.time = time;
    }

    @Override
    public final List<PlanEntity> invoke(List<PlanEntity> list) {
        Intrinsics.checkNotNullParameter(list, "it");
        ArrayList<PlanEntity> result = new ArrayList<>();
        for (PlanEntity plan : list) {
            // The bound is inclusive: with time 1000, plans finishing at 900 and 1000 are kept and
            // 1100 is dropped. A null finish time makes this comparison throw.
            if (plan.getFinishTime().getTime() <= time) {
                result.add(plan);
            }
        }
        return result;
    }
}
