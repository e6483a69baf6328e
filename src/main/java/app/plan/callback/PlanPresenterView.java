/*
 * Contract between the plan screens and their presenter: abstract operations for syncing, loading,
 * creating categories, and adding, updating, deleting, scheduling and moving plans. It also offers
 * default-method aliases and static helpers for calls with omitted arguments. Each default method
 * forwards straight to one abstract method, so an implementation only has to supply the abstract
 * ones. Releasable is inherited, so implementations also carry a release step.
 */
package app.plan.callback;

import cn.cynevik.calendar.android.plan.entity.CateIconType;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanOperation;
import cn.cynevik.calendar.android.plan.entity.PlanType;

import app.base2.Releasable;

import java.util.List;

public interface PlanPresenterView extends Releasable {

    void onSyncStart();

    void onSyncEnd();

    void onLoadStart();

    void loadPlansTimeList();

    void onDataEmpty();

    void onCategoryCreated(String name, @CateIconType int icon, String tag);

    void getAllCategorysAndCollected(boolean getCollectNum);

    void addPlan(PlanEntity plan, Long time);

    void updatePlans(List<? extends PlanEntity> plans, List<Integer> ids, @PlanOperation int operation);

    void deletePlans(List<? extends PlanEntity> plans, List<Integer> ids);

    void onPlanScheduled(PlanEntity plan, long planTime, int notifyFlag);

    void onPlanMoved(PlanEntity plan, int sort);

    void onPlanCountChanged(int count);

    void onPlanTypeSelected(@PlanType int type, String title, long categoryId);

    // The plan lists call these operations under their own names.
    default void loadCategories() {
        // Always asks for categories without collected counts.
        getAllCategorysAndCollected(false);
    }

    default void generateRepeatPlans() {
        // Implemented only as a forward to onSyncEnd, so implementations handle this request
        // there.
        onSyncEnd();
    }

    default void loadCollectBoxPlans() {
        onSyncStart();
    }

    default void loadCategoryPlans(@PlanType int type, String sid, long categoryId) {
        onPlanTypeSelected(type, sid, categoryId);
    }

    default void loadFiledPlans(int year) {
        // The year passes through unchanged as the count argument, e.g. loadFiledPlans(5) becomes
        // onPlanCountChanged(5).
        onPlanCountChanged(year);
    }

    default void updatePlans2(List<? extends PlanEntity> plans, List<Integer> ids, @PlanOperation int operation) {
        updatePlans(plans, ids, operation);
    }

    // Static helpers that apply the default arguments selected by the bit mask.
    public static final class DefaultImpls {
        /**
         * A non-null handler is rejected before any call. Bit 2 of mask marks time as omitted, so
         * it becomes null: mask 2 calls addPlan(plan, null), while mask 0 passes time through.
         */
        public static void addPlan$default(PlanPresenterView view, PlanEntity plan, Long time, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addPlan");
            }
            view.addPlan(plan, (mask & 2) != 0 ? null : time);
        }

        public static void deletePlans$default(PlanPresenterView view, List plans, List ids, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deletePlans");
            }
            // Bit 2 marks ids as omitted and replaces them with null; plans always pass through.
            view.deletePlans(plans, (mask & 2) != 0 ? null : ids);
        }

        public static void getAllCategorysAndCollected$default(PlanPresenterView view, boolean getCollectNum, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllCategorysAndCollected");
            }
            // Here bit 1 marks the flag as omitted and defaults it to false: mask 1 gives false
            // whatever getCollectNum is.
            view.getAllCategorysAndCollected((mask & 1) != 0 ? false : getCollectNum);
        }

        public static void updatePlans$default(PlanPresenterView view, List plans, List ids, int operation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updatePlans");
            }
            // Bit 2 nulls ids, while plans and operation always pass unchanged.
            view.updatePlans(plans, (mask & 2) != 0 ? null : ids, operation);
        }
    }
}
