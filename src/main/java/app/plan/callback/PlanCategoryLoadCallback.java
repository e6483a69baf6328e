/*
 * View callback that receives the loaded list of plan categories once loading completes.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import app.base2.BaseView;

import java.util.List;

public interface PlanCategoryLoadCallback extends BaseView {
    void loadPlanCategorysComplete(List<? extends PlanCategory> categorys);
}
