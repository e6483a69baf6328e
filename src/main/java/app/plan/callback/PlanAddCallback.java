/*
 * View callback told when adding a plan finishes, receiving the plan entity.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

public interface PlanAddCallback extends BaseView {
    void planAddComplete(PlanEntity plan);
}
