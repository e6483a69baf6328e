/*
 * View callback that receives a reordered plan and its new integer index.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

public interface PlanIndexCallback extends BaseView {
    void onPlanReordered(PlanEntity plan, int index);
}
