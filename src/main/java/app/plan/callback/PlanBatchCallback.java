/*
 * View callback that receives plans updated in one batch, with their integer indices and the
 * PlanOperation constant applied to them.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanOperation;

import app.base2.BaseView;

import java.util.List;

public interface PlanBatchCallback extends BaseView {
    void onPlansBatchUpdated(List<? extends PlanEntity> plans, List<Integer> indices, @PlanOperation int operation);
}
