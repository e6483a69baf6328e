/*
 * Bundles a non-null Goal with a changed flag; only the goal has a getter, so the flag is written
 * but not exposed.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.jvm.internal.Intrinsics;

public final class GoalUpdateEvent {

    private final boolean changed;
    private final Goal goal;

    public GoalUpdateEvent(boolean changed, Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        this.changed = changed;
        this.goal = goal;
    }

    public final Goal getGoal() {
        return this.goal;
    }
}
