package plan.event;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;

/**
 * Posted by the move-category picker with the chosen category, the repeat value picked with it (0
 * when none), and the tag of the screen that opened the picker.
 */
public final class CategoryMovedEvent {
    private final PlanCategory category;
    private final int repeatValue;
    private final String tag;

    public CategoryMovedEvent(PlanCategory category, int repeatValue, String tag) {
        this.category = category;
        this.repeatValue = repeatValue;
        this.tag = tag;
    }

    public PlanCategory getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }
}
