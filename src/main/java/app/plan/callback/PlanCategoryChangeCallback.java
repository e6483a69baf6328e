package app.plan.callback;

import app.base2.BaseView;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

public interface PlanCategoryChangeCallback extends BaseView {
    /**
     * Reports an added category; PlanCategoryCallback has the separate method for changes.
     */
    void onCategoryAdded(PlanCategory category);

    /**
     * Reports a deleted category, after its plans were deleted or moved to another box.
     */
    void onCategoryDeleted(PlanCategory category);
}
