package app.goal;

import cn.cynevik.assistant.android.goals.entity.Goal;

import dp.Intrinsics;

/**
 * Wraps the chosen goal, which is checked before it is stored.
 */
public final class GoalSelection {

    private final Goal goal;

    public GoalSelection(Goal goal) {
        Intrinsics.f(goal, "goal");
        this.goal = goal;
    }

    public final Goal getGoal() {
        return this.goal;
    }
}
