/*
 * View callback that receives a plan whose position changed, with its integer index.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

public interface PlanPositionCallback extends BaseView {
    void onPlanPositionChanged(PlanEntity plan, int index);
}
