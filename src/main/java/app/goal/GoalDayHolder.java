package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalDay;

import dp.Intrinsics;

/**
 * Wraps a single GoalDay, which is checked before it is stored.
 */
public final class GoalDayHolder {
    private final GoalDay goalDay;

    public GoalDayHolder(GoalDay goalDay) {
        Intrinsics.f(goalDay, "goalDay"); 
        this.goalDay = goalDay;
    }

    public final GoalDay getGoalDay() {
        return this.goalDay;
    }
}
