/*
 * View callback with two outcomes: a loaded plan, or the Throwable from a failure.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

public interface PlanErrorCallback extends BaseView {
    void onPlanLoaded(PlanEntity plan);

    void onFailure(Throwable e);
}
