/*
 * Holds one non-null GoalDay set at construction and returned unchanged by getGoalDay; a null
 * argument fails the constructor check.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.internal.Intrinsics;

public final class GoalDayHolder {
    private final GoalDay goalDay;

    public GoalDayHolder(GoalDay goalDay) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay"); 
        this.goalDay = goalDay;
    }

    public final GoalDay getGoalDay() {
        return this.goalDay;
    }
}
