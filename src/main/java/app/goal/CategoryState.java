/*
 * Stores one non-null GoalCategory checked at construction; the class exposes no accessor for it.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryState {
    private final GoalCategory category;

    public CategoryState(GoalCategory goalCategory) {
        Intrinsics.checkNotNullParameter(goalCategory, "cate");
        this.category = goalCategory;
    }
}
