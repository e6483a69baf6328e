/*
 * View callback that receives the list of plans that a query returned.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

import java.util.List;

public interface PlanListCallback extends BaseView {
    void onPlansQueried(List<? extends PlanEntity> plans);
}
