/*
 * Holds one non-null Goal checked at construction, with no accessor for it.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.jvm.internal.Intrinsics;

public final class GoalRef {
    private final Goal goal;

    public GoalRef(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal"); 
        this.goal = goal;
    }
}
