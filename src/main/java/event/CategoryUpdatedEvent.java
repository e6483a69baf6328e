package event;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;

/**
 * Posted after a plan category was added or changed; carries the category as saved.
 */
public final class CategoryUpdatedEvent {
    private final PlanCategory category;

    public CategoryUpdatedEvent(PlanCategory category) {
        this.category = category;
    }

    public PlanCategory getCategory() {
        return category;
    }
}
