/*
 * Forwards each PlanRepository call unchanged to a delegate given at construction, and adds alias
 * methods that route under other names to the same delegate. The aliases do not always map name
 * for name: updatePlans and savePlans both reach toObservables, insertPlans reaches deletePlans,
 * updateTemplets reaches getTempletsByList, updatePlanCategory reaches saveCategory,
 * insertPlanCategory reaches updateCategory and stickPlan reaches updatePlan. The wrapper keeps no
 * state of its own, so threading, errors and null results are whatever the delegate gives.
 */
package app.plan;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.WhereCondition;

public class PlanRepositoryWrapper implements PlanRepository {
    /**
     * Holds the one repository that every call is forwarded to; the constructor does not check it
     * for null.
     */
    private final PlanRepository delegate;

    public PlanRepositoryWrapper(PlanRepository delegate) {
        this.delegate = delegate;
    }

    @Override
    public Observable<List<PlanTempletEntity>> getTemplets(WhereCondition... params) {
        return delegate.getTemplets(params);
    }

    @Override
    public Observable<List<PlanEntity>> getPlansByFilters(WhereCondition... params) {
        return delegate.getPlansByFilters(params);
    }

    @Override
    public void saveTemplet(PlanTempletEntity templetEntity) {
        delegate.saveTemplet(templetEntity);
    }

    @Override
    public Observable<PlanCategory> saveCategory(PlanCategory entity) {
        return delegate.saveCategory(entity);
    }

    @Override
    public Observable<PlanEntity> savePlan(PlanEntity entity) {
        return delegate.savePlan(entity);
    }

    @Override
    public Observable<List<PlanEntity>> getPlansByType(int type, String keyword, long categoryId) {
        return delegate.getPlansByType(type, keyword, categoryId);
    }

    @Override
    public Observable<Long> countPlans(WhereCondition condition) {
        return delegate.countPlans(condition);
    }

    @Override
    public Observable<PlanCategory> updateCategory(PlanCategory category) {
        return delegate.updateCategory(category);
    }

    @Override
    public Observable<PlanCategory> getCategory(long id) {
        return delegate.getCategory(id);
    }

    @Override
    public Observable<PlanEntity> updatePlan(PlanEntity entity) {
        return delegate.updatePlan(entity);
    }

    @Override
    public Observable<PlanEntity> getPlan(long id) {
        return delegate.getPlan(id);
    }

    @Override
    public Observable<List<String>> getTags() {
        return delegate.getTags();
    }

    @Override
    public Observable<Integer> getCount(Long value, int filedId) {
        // The parameters are named value and filedId here but are handed on in place as the
        // delegate's category id and user id.
        return delegate.getCount(value, filedId);
    }

    @Override
    public Observable<List<PlanCategory>> getCategories() {
        return delegate.getCategories();
    }

    @Override
    public Observable<List<PlanTempletEntity>> getTempletsPaged(long end, int counts) {
        // The second argument is handed on unchanged as the delegate's page argument.
        return delegate.getTempletsPaged(end, counts);
    }

    @Override
    public Observable<PlanEntity> deletePlan(long serverID) {
        return delegate.deletePlan(serverID);
    }

    @Override
    public Observable<List<PlanEntity>> getPlansByRange(String key, String tab) {
        return delegate.getPlansByRange(key, tab);
    }

    @Override
    public Observable<List<PlanTempletEntity>> getTempletsByList(List<PlanTempletEntity> entities) {
        return delegate.getTempletsByList(entities);
    }

    @Override
    public Map<Long, Long> mapCategoryIds(List<PlanCategory> entities) {
        return delegate.mapCategoryIds(entities);
    }

    @Override
    public List<PlanEntity> getPlansBetween(int userId, long start, long end, boolean requireUndone) {
        return delegate.getPlansBetween(userId, start, end, requireUndone);
    }

    @Override
    public void deletePlans(List<PlanEntity> entities) {
        delegate.deletePlans(entities);
    }

    @Override
    public Observable<Iterable<PlanEntity>> toObservables(List<PlanEntity> entities) {
        return delegate.toObservables(entities);
    }

    @Override
    public Observable<List<PlanTempletEntity>> saveTemplets(List<PlanTempletEntity> templets) {
        return delegate.saveTemplets(templets);
    }

    // The plan presenter and its steps call the repository under these names; each passes on to
    // the method above that does that work.

    public Observable<Iterable<PlanEntity>> updatePlans(List<PlanEntity> plans) {
        // Same target as savePlans below, so both run the load-then-update path and then reminder
        // sync.
        return delegate.toObservables(plans);
    }

    public Observable<Iterable<PlanEntity>> savePlans(List<PlanEntity> plans) {
        return delegate.toObservables(plans);
    }

    public void insertPlans(List<PlanEntity> plans) {
        // Reaches deletePlans on the delegate; with the local repository that call inserts the
        // plans in a batch.
        delegate.deletePlans(plans);
    }

    public Observable<List<PlanTempletEntity>> updateTemplets(List<PlanTempletEntity> templets) {
        // Reaches getTempletsByList, which attaches stored server IDs and updates the templates in
        // a transaction.
        return delegate.getTempletsByList(templets);
    }

    public Observable<List<PlanEntity>> queryPlansByCondition(WhereCondition... conditions) {
        return delegate.getPlansByFilters(conditions);
    }

    public Observable<List<PlanEntity>> getPlansByTypeAndCategory(int type, String sid, long categoryId) {
        // The sid argument is handed on as the keyword.
        return delegate.getPlansByType(type, sid, categoryId);
    }

    public Observable<PlanCategory> updatePlanCategory(PlanCategory category) {
        // Reaches saveCategory; the next alias, insertPlanCategory, reaches updateCategory.
        return delegate.saveCategory(category);
    }

    public Observable<PlanCategory> insertPlanCategory(PlanCategory category) {
        return delegate.updateCategory(category);
    }

    public Observable<PlanEntity> stickPlan(PlanEntity plan) {
        // With the local repository this toggles TopLevel between 0 and one above the highest
        // pinned level.
        return delegate.updatePlan(plan);
    }

    public Observable<PlanEntity> loadPlan(long id) {
        return delegate.getPlan(id);
    }

    public Observable<PlanCategory> queryPlanCategoryById(long id) {
        return delegate.getCategory(id);
    }

    public Observable<Integer> queryCategoryPlans(Long categoryId, int userId) {
        // Emits the highest TopLevel, not a count of plans.
        return delegate.getCount(categoryId, userId);
    }

    public Observable<List<String>> queryPlansTimeList() {
        return delegate.getTags();
    }

    public Observable<Long> getCount(WhereCondition condition) {
        // Overloads the interface's getCount with a condition argument and forwards it to
        // countPlans.
        return delegate.countPlans(condition);
    }
}
