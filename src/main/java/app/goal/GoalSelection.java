/*
 * Carries one non-null Goal, rejected at construction if null, and returns it unchanged from
 * getGoal.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.jvm.internal.Intrinsics;

public final class GoalSelection {

    private final Goal goal;

    public GoalSelection(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        this.goal = goal;
    }

    public final Goal getGoal() {
        return this.goal;
    }
}
