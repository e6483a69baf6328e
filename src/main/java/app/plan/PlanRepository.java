package app.plan;

import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.plan.entity.PlanType;

import java.util.List;
import java.util.Map;

import on.l_2;

import sr.j_2;

/**
 * Most calls return l_2 wrappers; deletePlans, getPlansBetween, saveTemplet and mapCategoryIds
 * return plain values or nothing.
 */
public interface PlanRepository {
    void deletePlans(List<PlanEntity> plans);

    l_2<PlanCategory> getCategory(long cateId);

    l_2<List<PlanTempletEntity>> getTempletsByList(List<PlanTempletEntity> plans);

    /**
     * Returns a plain List, so the result is complete when the call returns.
     */
    List<PlanEntity> getPlansBetween(int type, long start, long end, boolean isDone);

    l_2<Iterable<PlanEntity>> toObservables(List<PlanEntity> plans);

    l_2<List<PlanTempletEntity>> getTempletsPaged(long cateId, int limit);

    l_2<PlanEntity> savePlan(PlanEntity plan);
    /**
     * cateId is a boxed Long, so callers may pass null, unlike the primitive ids elsewhere.
     */
    l_2<Integer> getCount(Long cateId,int year);
    l_2<Long> countPlans(j_2 filter);

    l_2<List<PlanEntity>> getPlansByRange(String from, String to);

    void saveTemplet(PlanTempletEntity plan);

    l_2<List<String>> getTags();

    l_2<List<PlanTempletEntity>> saveTemplets(List<PlanTempletEntity> plans);

    l_2<PlanCategory> saveCategory(PlanCategory category);

    l_2<PlanCategory> updateCategory(PlanCategory category);

    l_2<List<PlanTempletEntity>> getTemplets(j_2... filters);

    l_2<List<PlanEntity>> getPlansByType(@PlanType int type, String order, long cateId);

    l_2<List<PlanCategory>> getCategories();

    l_2<PlanEntity> updatePlan(PlanEntity plan);

    l_2<PlanEntity> getPlan(long id);

    l_2<PlanEntity> deletePlan(long id);

    Map<Long, Long> mapCategoryIds(List<PlanCategory> categories);

    l_2<List<PlanEntity>> getPlansByFilters(j_2... filters);
}
