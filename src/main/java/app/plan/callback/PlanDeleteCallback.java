/*
 * View callback that receives the deleted plans together with a list of integer ids.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.base2.BaseView;

import java.util.List;

public interface PlanDeleteCallback extends BaseView {
    void deletePlans(List<? extends PlanEntity> plans, List<Integer> ids);
}
