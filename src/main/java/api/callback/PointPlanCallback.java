/*
 * Declares a hook receiving a PointPlan and a parameterless onComplete hook.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.PointPlan;

import app.base2.BaseView;

public interface PointPlanCallback extends BaseView {
    void onPointPlan(PointPlan plan);
    void onComplete();
}
