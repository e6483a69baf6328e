/*
 * View callback that receives the PlanCategory involved when a category changes.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import app.base2.BaseView;

public interface PlanCategoryCallback2 extends BaseView {
    void onCategoryChanged(PlanCategory category);
}
