/*
 * Declares data access for plans, plan templates and plan categories. Callers can select records
 * in several ways: greenDAO WhereCondition values, a type, order and category triple, string range
 * bounds, or numeric start and end bounds with a done flag. Single-record calls take a long id.
 * The count queries return their totals inside Observables.
 */
package app.plan;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.plan.entity.PlanType;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Most calls return Observable wrappers; deletePlans, getPlansBetween, saveTemplet and mapCategoryIds
 * return plain values or nothing.
 */
public interface PlanRepository {
    void deletePlans(List<PlanEntity> plans);

    Observable<PlanCategory> getCategory(long cateId);

    Observable<List<PlanTempletEntity>> getTempletsByList(List<PlanTempletEntity> plans);

    /**
     * Takes numeric start and end bounds plus a done flag, while getPlansByRange takes its bounds
     * as strings.
     */
    List<PlanEntity> getPlansBetween(int type, long start, long end, boolean isDone);

    Observable<Iterable<PlanEntity>> toObservables(List<PlanEntity> plans);

    Observable<List<PlanTempletEntity>> getTempletsPaged(long cateId, int limit);

    Observable<PlanEntity> savePlan(PlanEntity plan);
    /**
     * cateId is a boxed Long here, unlike the primitive long cateId elsewhere, so callers can pass
     * null. How null is handled depends on the implementation.
     */
    Observable<Integer> getCount(Long cateId,int year);
    Observable<Long> countPlans(WhereCondition filter);

    Observable<List<PlanEntity>> getPlansByRange(String from, String to);

    void saveTemplet(PlanTempletEntity plan);

    Observable<List<String>> getTags();

    Observable<List<PlanTempletEntity>> saveTemplets(List<PlanTempletEntity> plans);

    Observable<PlanCategory> saveCategory(PlanCategory category);

    Observable<PlanCategory> updateCategory(PlanCategory category);

    /**
     * The varargs parameter means callers may pass zero, one or several greenDAO conditions.
     * getPlansByFilters takes its conditions the same way.
     */
    Observable<List<PlanTempletEntity>> getTemplets(WhereCondition... filters);

    /**
     * The type parameter carries the PlanType annotation, and order is passed as a plain string.
     */
    Observable<List<PlanEntity>> getPlansByType(@PlanType int type, String order, long cateId);

    Observable<List<PlanCategory>> getCategories();

    Observable<PlanEntity> updatePlan(PlanEntity plan);

    Observable<PlanEntity> getPlan(long id);

    Observable<PlanEntity> deletePlan(long id);

    Map<Long, Long> mapCategoryIds(List<PlanCategory> categories);

    Observable<List<PlanEntity>> getPlansByFilters(WhereCondition... filters);
}
