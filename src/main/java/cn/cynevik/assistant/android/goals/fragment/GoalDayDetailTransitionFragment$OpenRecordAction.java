/*
 * Click handler given to the week-day grid adapter that opens the record screen for the fragment's
 * current goal. The item position is unboxed and then ignored, so every item opens the same goal.
 * The goal is read from the fragment when the click happens, not when the handler is built.
 */
package cn.cynevik.assistant.android.goals.fragment;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.assistant.android.goals.activity.GoalRecordActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GoalDayDetailTransitionFragment$OpenRecordAction extends Lambda implements Function1 {
    final FragmentActivity activity;
    final GoalDayDetailTransitionFragment fragment;

    GoalDayDetailTransitionFragment$OpenRecordAction(FragmentActivity activity, GoalDayDetailTransitionFragment fragment) {
        super(1);
        this.activity = activity;
        this.fragment = fragment;
    }

    public final void openRecord(int position) {
        GoalRecordActivity.Companion recordStarter = GoalRecordActivity.companion;
        FragmentActivity host = this.activity;
        Goal goal = GoalDayDetailTransitionFragment.getGoalOf(this.fragment);
        Number id = goal.getId();
        recordStarter.start(host, id.longValue());
    }

    @Override
    public Object invoke(Object value) {
        // The Kotlin function contract delivers the argument boxed as a Number and expects Unit
        // back.
        this.openRecord(((Number) value).intValue());
        return Unit.INSTANCE;
    }
}
