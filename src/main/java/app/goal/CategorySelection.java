/*
 * Wraps one GoalCategory read back through getCategory; the constructor performs no null check, so
 * getCategory may return null.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

public final class CategorySelection {
    private final GoalCategory category;

    public CategorySelection(GoalCategory category) {
        this.category = category; 
    }

    public final GoalCategory getCategory() {
        return this.category;
    }
}
