/*
 * View callback extending BaseView that receives a newly added plan category.
 */
package app.plan.callback;

import app.base2.BaseView;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

public interface PlanCategoryCallback extends BaseView {
    void onCategoryAdded(PlanCategory category);
}
