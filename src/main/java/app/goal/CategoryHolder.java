/*
 * Wraps a single non-null GoalCategory fixed at construction; a null argument fails the
 * constructor check before the field is set.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryHolder {
    private final GoalCategory category;

    public CategoryHolder(GoalCategory goalCategory) {
        Intrinsics.checkNotNullParameter(goalCategory, "cate");
        this.category = goalCategory;
    }

    public final GoalCategory getCategory() {
        return this.category;
    }
}
