/*
 * Pairs a non-null Goal with an enabled flag, both fixed at construction and readable through
 * getters.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoalToggle {

    private final boolean enabled;
    private final Goal goal;

    public GoalToggle(Goal goal, boolean enabled) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        this.goal = goal;
        this.enabled = enabled;
    }

    /**
     * Bit 2 of mask forces enabled to false regardless of the argument; for example mask 2 with
     * true still yields false.
     */
    public GoalToggle(Goal goal, boolean enabled, int mask, DefaultConstructorMarker marker) {
        this(goal, (mask & 2) != 0 ? false : enabled);
    }

    public final Goal getGoal() {
        return this.goal;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
