package app.goal;

import cn.cynevik.assistant.android.goals.entity.Goal;

import dp.Intrinsics;

/**
 * Holds one checked goal. No accessor exposes it.
 */
public final class GoalRef {
    private final Goal goal;

    public GoalRef(Goal goal) {
        Intrinsics.f(goal, "goal"); 
        this.goal = goal;
    }
}
