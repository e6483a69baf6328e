/*
 * Handles the delete-scope bottom list that PlanEditFragment shows for a plan with a repeat mode:
 * the tapped item index picks which presenter delete call runs for the captured plan. The label is
 * checked for null and otherwise ignored, so only the item order in plan_repeat_delete decides the
 * action.
 */
package plan.ui;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.plan.callback.PlanPresenterView;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RepeatChoiceListener extends Lambda implements Function2 {
    final PlanEditFragment fragment;
    final PlanEntity plan;

    public final void onRepeatChoice(int which, String label) {
        Intrinsics.checkNotNullParameter(label, "str");
        // Index 0 deletes a one-element list, as the single-plan dialog does, 1 calls deletePlan,
        // 2 deleteTempletPlan and 3 deleteRepeatingPlan; any other index does nothing.
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    if (which == 3) {
                        PlanEditFragment.access$getPresenter$p(fragment).deleteRepeatingPlan(plan);
                        return;
                    }
                    return;
                }
                PlanEditFragment.access$getPresenter$p(fragment).deleteTempletPlan(plan);
                return;
            }
            PlanEditFragment.access$getPresenter$p(fragment).deletePlan(plan);
            return;
        }
        PlanPresenterView.DefaultImpls.deletePlans$default(PlanEditFragment.access$getPresenter$p(fragment), CollectionsKt.listOf(plan), null, 2, null);
    }

    RepeatChoiceListener(PlanEditFragment $receiver, PlanEntity $plan) {
        super(2);
        this.fragment = $receiver;
        this.plan = $plan;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        onRepeatChoice(((Number) p1).intValue(), (String) p2);
        return Unit.INSTANCE;
    }
}
