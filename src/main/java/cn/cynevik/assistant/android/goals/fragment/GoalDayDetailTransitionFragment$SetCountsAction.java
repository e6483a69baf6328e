/*
 * Consumer for the statistics triple emitted by computeStats. The first, second and third values
 * go, in that order, to setAlreadyCount, setMaxCount and setCurrentCount on the goal, and then to
 * the fragment's matching count views. Any view that is null is skipped rather than written.
 */
package cn.cynevik.assistant.android.goals.fragment;

import android.widget.TextView;

import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GoalDayDetailTransitionFragment$SetCountsAction extends Lambda implements Function1 {
    final Goal goal;
    final GoalDayDetailTransitionFragment fragment;

    /**
     * Runs on the main thread, because loadGoalStats calls
     * observeOn(AndroidSchedulers.mainThread()) before this consumer receives the value.
     */
    public final void accept(Triple<Integer, Integer, Integer> counts) {
        goal.setAlreadyCount(((Number) counts.getFirst()).intValue());
        goal.setMaxCount(((Number) counts.getSecond()).intValue());
        goal.setCurrentCount(((Number) counts.getThird()).intValue());

        TextView alreadyView = GoalDayDetailTransitionFragment.getAlreadyCountView(fragment);
        if (alreadyView != null) {
            alreadyView.setText(String.valueOf(((Number) counts.getFirst()).intValue()));
        }

        TextView mostView = GoalDayDetailTransitionFragment.getMostCountView(fragment);
        if (mostView != null) {
            mostView.setText(String.valueOf(((Number) counts.getSecond()).intValue()));
        }

        TextView continuousView = GoalDayDetailTransitionFragment.getContinuousCountView(fragment);
        if (continuousView != null) {
            continuousView.setText(String.valueOf(((Number) counts.getThird()).intValue()));
        }
    }

    GoalDayDetailTransitionFragment$SetCountsAction(Goal goal, GoalDayDetailTransitionFragment fragment) {
        super(1);
        this.goal = goal;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        this.accept((Triple) value);
        return Unit.INSTANCE;
    }
}
