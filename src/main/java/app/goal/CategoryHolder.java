package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import dp.Intrinsics;

/**
 * Wraps one goal category, which is checked before it is stored.
 */
public final class CategoryHolder {
    private final GoalCategory category;

    public CategoryHolder(GoalCategory goalCategory) {
        Intrinsics.f(goalCategory, "cate");
        this.category = goalCategory;
    }

    public final GoalCategory getCategory() {
        return this.category;
    }
}
