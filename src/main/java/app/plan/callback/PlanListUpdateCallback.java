/*
 * View callback that receives the current list of plans after the plans change.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

import java.util.List;

public interface PlanListUpdateCallback extends BaseView {
    void onPlansChanged(List<? extends PlanEntity> plans);
}
