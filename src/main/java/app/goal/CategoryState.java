package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import dp.Intrinsics;

/**
 * Holds one checked GoalCategory. No accessor exposes it.
 */
public final class CategoryState {
    private final GoalCategory category;

    public CategoryState(GoalCategory goalCategory) {
        Intrinsics.f(goalCategory, "cate");
        this.category = goalCategory;
    }
}
