/*
 * View callback that receives the single PlanCategory that a category query returned.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import app.base2.BaseView;

public interface PlanCategoryQueryCallback extends BaseView {
    void onQueryPlanCateComplete(PlanCategory category);
}
