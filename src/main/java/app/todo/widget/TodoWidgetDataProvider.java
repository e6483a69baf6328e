package app.todo.widget;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.service.TodoRemoteViewsService;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.TodoWidgetSettingDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.widget.style.TodoWidgetTheme;

import app.analytics.PlanHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.collections.CollectionsKt;

import org.greenrobot.greendao.query.QueryBuilder;

import app.util.AppUtils;
import app.util.DateUtils;

import layoutitem.PlanItemExtended;

import org.greenrobot.greendao.Property;

/**
 * Todo 桌面小部件的数据提供者。
 * <p>
 * 该类从 {@link PlanEntity} 表中查询计划数据，并包含计划查询、
 * 计划卡片文案构建、透明度与图标主题的计算逻辑，
 * 同时提供小部件配置（{@link PlanItemExtended}）的存取。
 * <p>
 * 支持的查询模式：
 * <ul>
 *     <li>分组模式 ({@code mode=0}，默认)：已过期、今天、明天、后天、近期、没有日期、已完成</li>
 *     <li>分级模式 ({@code mode=1})：按重要等级降序排列</li>
 *     <li>列表模式 ({@code mode=2})：未完成在前，已完成在后</li>
 * </ul>
 *
 * @see PlanEntity
 * @see TodoRemoteViewsService
 * @see PlanItemExtended
 */
public final class TodoWidgetDataProvider extends SettingRepository<PlanItemExtended, TodoWidgetSettingDao> {

    /**
     * Group header texts added as TitleItem rows in the grouped layout; a header is added only
     * when its group has at least one plan.
     */
    private static final String PROP_TITLE_OVERDUE = "已过期";
    private static final String PROP_TITLE_TODAY = "今天";
    private static final String PROP_TITLE_TOMORROW = "明天";
    private static final String PROP_TITLE_AFTER_TOMORROW = "后天";
    private static final String PROP_TITLE_NEAR = "近期";
    private static final String PROP_TITLE_FINISHED = "已完成";
    private static final String TITLE_NO_DATE = "没有日期";

    /**
     * Handed to the SettingRepository base through getDao; plan queries do not use it and go
     * through the application's DAO session instead.
     */
    private final TodoWidgetSettingDao settingDao;
    /**
     * Shared by the card text builders: timeFormat turns 9:05 into "09:05", and dateFormat turns
     * March 7 into "3月7日" with no leading zeros.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日", Locale.CHINA);

    public TodoWidgetDataProvider(TodoWidgetSettingDao settingDao) {
        this.settingDao = settingDao;
    }

    // ==================== 计划查询 ====================

    /**
     * 查询"已完成"计划列表，按完成时间降序排列。
     * <p>
     * 仅返回当天完成的计划（完成时间在今天 0 点到 23:59 之间）。
     *
     * @param userId     用户 ID
     * @param limit      最大返回数量
     * @param categoryId 目标类别，用于筛选"已完成"计划范围
     * @return 已完成的计划列表
     */
    private List<PlanEntity> queryFinishedPlans(long userId, int limit, long categoryId) {
        // A limit below one means earlier groups have used up the shared row limit, so no query
        // runs and an empty list comes back.
        if (limit < 1) {
            return CollectionsKt.emptyList();
        }
        // Newest completion comes first; with limit 2 and plans finished today at 08:00, 12:00 and
        // 17:00, the rows are 17:00 and then 12:00.
        return buildFinishedQuery(userId, categoryId)
                .orderDesc(PlanEntityDao.Properties.FinishTime)
                .limit(limit)
                .list();
    }

    /**
     * 统计满足条件的"已完成"计划总数。
    *
    * @param categoryId 目标类别，用于筛选"已完成"计划范围
    * @param limit      最大返回数量
    * @return "已完成"计划总数
    */
    private long countFinishedPlans(long userId, int limit, long categoryId) {
        // Same early exit as the list query: when there is no room left the count is zero and no
        // count query runs.
        if (limit < 1) {
            return 0L;
        }
        return buildFinishedQuery(userId, categoryId).limit(limit).count();
    }

    /**
     * 查询计划卡片条目，在分组模式（默认）下使用。
     * <p>
     * 结果按以下顺序分组：
     * <ol>
     *     <li>已过期计划</li>
     *     <li>今天、明天、后天的计划</li>
     *     <li>近期计划</li>
     *     <li>没有日期的计划</li>
     *     <li>已完成计划</li>
     * </ol>
     */
    private List<TodoRemoteViewsService.ListItem> buildWidgetItems(long userId, int limit, long categoryId,
                                                                   boolean delayed, boolean showFinished) {
        // Header rows and plan rows share this list, and each later group gets limit minus
        // items.size(), so headers also use up the limit. For example, with limit 20 and 3 overdue
        // plans, 4 rows exist and the upcoming query gets 16.
        List<TodoRemoteViewsService.ListItem> items = new ArrayList<>();

        // 1. 已过期计划
        if (delayed) {
            // Overdue plans come in ascending reminder time, so the oldest missed reminder leads
            // the group.
            List<PlanEntity> overdue = queryOverduePlans(userId, limit, categoryId);
            if (!overdue.isEmpty()) {
                items.add(new TodoRemoteViewsService.TitleItem(PROP_TITLE_OVERDUE));
                Iterable<PlanEntity> iterable = overdue;
                Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (PlanEntity item : iterable) {
                    // Overdue rows show the reminder date instead of a time, because the reminder
                    // lies on an earlier day; only this group passes the extra true flag to
                    // PlanItem.
                    destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyDate(item), true));
                }
                items.addAll(destination);
            }
        }

        // 2. 从今天起 45 天内有提醒的计划
        List<PlanEntity> upcoming = queryUpcomingPlans(userId, limit - items.size(), categoryId);

        // 3. 今天、明天、后天的计划 — 分组
        List<PlanEntity> today = filterToday(upcoming);
        // Plans whose reminder falls within today; the text is the time of day, or 全天 when the
        // plan has no set time.
        if (!today.isEmpty()) {
            items.add(new TodoRemoteViewsService.TitleItem(PROP_TITLE_TODAY));
            Iterable<PlanEntity> iterable = today;
            Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (PlanEntity item : iterable) {
                destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyTimeText(item)));
            }
            items.addAll(destination);
        }
        // Same split as today, one day later, with the same time-of-day text.
        List<PlanEntity> tomorrow = filterTomorrow(upcoming);
        if (!tomorrow.isEmpty()) {
            items.add(new TodoRemoteViewsService.TitleItem(PROP_TITLE_TOMORROW));
            Iterable<PlanEntity> iterable = tomorrow;
            Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (PlanEntity item : iterable) {
                destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyTimeText(item)));
            }
            items.addAll(destination);
        }
        // Same split, two days ahead.
        List<PlanEntity> afterTomorrow = filterDayAfterTomorrow(upcoming);
        if (!afterTomorrow.isEmpty()) {
            items.add(new TodoRemoteViewsService.TitleItem(PROP_TITLE_AFTER_TOMORROW));
            Iterable<PlanEntity> iterable = afterTomorrow;
            Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (PlanEntity item : iterable) {
                destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyTimeText(item)));
            }
            items.addAll(destination);
        }

        // 4. 三天及以后的近期计划
        List<PlanEntity> near = filterNearFuture(upcoming);
        // Near plans can be up to 45 days away, so their rows show a date such as 3月7日 instead of
        // a time.
        if (!near.isEmpty()) {
            items.add(new TodoRemoteViewsService.TitleItem(PROP_TITLE_NEAR));
            Iterable<PlanEntity> iterable = near;
            Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (PlanEntity item : iterable) {
                destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyDate(item)));
            }
            items.addAll(destination);
        }

        // 5. 没有日期的计划
        List<PlanEntity> noDate = queryUndatedPlans(userId, limit - items.size(), categoryId);
        if (!noDate.isEmpty()) {
            items.add(new TodoRemoteViewsService.TitleItem(TITLE_NO_DATE));
            Iterable<PlanEntity> iterable = noDate;
            Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (PlanEntity item : iterable) {
                destination.add(new TodoRemoteViewsService.PlanItem(item));
            }
            items.addAll(destination);
        }

        // 6. 已完成计划
        if (showFinished) {
            // Only plans finished today are listed, each labelled with its completion time.
            List<PlanEntity> finished = queryFinishedPlans(userId, limit - items.size(), categoryId);
            if (!finished.isEmpty()) {
                items.add(new TodoRemoteViewsService.TitleItem(PROP_TITLE_FINISHED));
                Iterable<PlanEntity> iterable = finished;
                Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (PlanEntity item : iterable) {
                    destination.add(new TodoRemoteViewsService.PlanItem(item, formatFinishTime(item)));
                }
                items.addAll(destination);
            }
        }

        return items;
    }

    /**
     * The window is built from the current clock on every call, so the same plan moves from the
     * tomorrow group to the today group once midnight passes; both bounds are inclusive.
     */
    private List<PlanEntity> filterToday(List<? extends PlanEntity> plans) {
        Calendar today = Calendar.getInstance();
        DateUtils.setToStartOfDay(today);
        long todayStart = today.getTimeInMillis();
        DateUtils.setToEndOfDay(today);
        long todayEnd = today.getTimeInMillis();
        Iterable<? extends PlanEntity> iterable = plans;
        Collection<PlanEntity> destination = new ArrayList<>();
        for (PlanEntity element : iterable) {
            long t = element.getNotifyTime();
            if (t >= todayStart && t <= todayEnd) {
                destination.add(element);
            }
        }
        return (List<PlanEntity>) destination;
    }

    /**
     * Calendar.add rolls over month and year ends before the day is clamped, so on January 31 the
     * window covers February 1.
     */
    private List<PlanEntity> filterTomorrow(List<? extends PlanEntity> plans) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DateUtils.setToStartOfDay(tomorrow);
        long tomorrowStart = tomorrow.getTimeInMillis();
        DateUtils.setToEndOfDay(tomorrow);
        long tomorrowEnd = tomorrow.getTimeInMillis();
        Iterable<? extends PlanEntity> iterable = plans;
        Collection<PlanEntity> destination = new ArrayList<>();
        for (PlanEntity element : iterable) {
            long t = element.getNotifyTime();
            if (t >= tomorrowStart && t <= tomorrowEnd) {
                destination.add(element);
            }
        }
        return (List<PlanEntity>) destination;
    }

    /**
     * Shifted by two days, so on December 30 the window covers January 1 of the next year.
     */
    private List<PlanEntity> filterDayAfterTomorrow(List<? extends PlanEntity> plans) {
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 2);
        DateUtils.setToStartOfDay(dayAfterTomorrow);
        long dayAfterStart = dayAfterTomorrow.getTimeInMillis();
        DateUtils.setToEndOfDay(dayAfterTomorrow);
        long dayAfterEnd = dayAfterTomorrow.getTimeInMillis();
        Iterable<? extends PlanEntity> iterable = plans;
        Collection<PlanEntity> destination = new ArrayList<>();
        for (PlanEntity element : iterable) {
            long t = element.getNotifyTime();
            if (t >= dayAfterStart && t <= dayAfterEnd) {
                destination.add(element);
            }
        }
        return (List<PlanEntity>) destination;
    }

    /**
     * Only a lower bound, the start of the third day from today. The upper bound comes from the
     * 45-day range of buildUpcomingQuery, since this filter only ever receives that query's
     * result.
     */
    private List<PlanEntity> filterNearFuture(List<? extends PlanEntity> plans) {
        Calendar dayAfterTwo = Calendar.getInstance();
        dayAfterTwo.add(Calendar.DAY_OF_MONTH, 3);
        DateUtils.setToStartOfDay(dayAfterTwo);
        long nearStart = dayAfterTwo.getTimeInMillis();
        Iterable<? extends PlanEntity> iterable = plans;
        Collection<PlanEntity> destination = new ArrayList<>();
        for (PlanEntity element : iterable) {
            if (element.getNotifyTime() >= nearStart) {
                destination.add(element);
            }
        }
        return (List<PlanEntity>) destination;
    }

    /**
     * greenDAO records limit and ordering on the builder until list() runs, so calling limit
     * before orderAsc does not change the result.
     */
    private List<PlanEntity> queryOverduePlans(long userId, int limit, long categoryId) {
        if (limit < 1) {
            return CollectionsKt.emptyList();
        }
        return buildOverdueQuery(userId, categoryId)
                .limit(limit)
                .orderAsc(PlanEntityDao.Properties.NotifyTime)
                .list();
    }

    /**
     * Counts the same rows queryOverduePlans would fetch, with the same guard on a limit below
     * one.
     */
    private long countOverduePlans(long userId, int limit, long categoryId) {
        if (limit < 1) {
            return 0L;
        }
        return buildOverdueQuery(userId, categoryId).limit(limit).count();
    }

    /**
     * A limit of exactly zero is passed through to the query builder; only negative limits return
     * the empty list here.
     */
    private List<PlanEntity> queryUpcomingPlans(long userId, int limit, long categoryId) {
        if (limit < 0) {
            return CollectionsKt.emptyList();
        }
        return buildUpcomingQuery(userId, categoryId)
                .limit(limit)
                .orderAsc(PlanEntityDao.Properties.NotifyTime)
                .list();
    }

    /**
     * Unlike queryUpcomingPlans, a zero limit already returns 0 here.
     */
    private long countUpcomingPlans(long userId, int limit, long categoryId) {
        if (limit < 1) {
            return 0L;
        }
        return buildUpcomingQuery(userId, categoryId).limit(limit).count();
    }

    /**
     * Plans without a reminder have no time to sort by, so they come in creation order, oldest
     * first.
     */
    private List<PlanEntity> queryUndatedPlans(long userId, int limit, long categoryId) {
        if (limit < 1) {
            return CollectionsKt.emptyList();
        }
        return buildUndatedQuery(userId, categoryId)
                .limit(limit)
                .orderAsc(PlanEntityDao.Properties.CreateTime)
                .list();
    }

    private long countUndatedPlans(long userId, int limit, long categoryId) {
        if (limit < 1) {
            return 0L;
        }
        return buildUndatedQuery(userId, categoryId).limit(limit).count();
    }

    // ==================== 查询构建器 ====================

    /**
     * 构建"已完成"计划的查询构建器。
     * <p>
     * 筛选条件：属于目标类别、未删除、已完成、完成时间在今天 0 点至 23:59 之间。
     */
    private QueryBuilder<PlanEntity> buildFinishedQuery(long userId, long categoryId) {
        // Finished rows are limited to today's local-day window, so a plan completed yesterday
        // drops out of the widget after midnight.
        Calendar today = Calendar.getInstance();
        DateUtils.setToStartOfDay(today);
        long todayStart = today.getTimeInMillis();
        DateUtils.setToEndOfDay(today);
        long todayEnd = today.getTimeInMillis();

        QueryBuilder<PlanEntity> qb = WMApplication.getInstance().getDaoSession()
                .getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false));
        // "全部计划"排除归档箱，其他类别按 ID 精确匹配
        if (Long.valueOf(categoryId).equals(PlanCateIds.ID_ALL_PLAN)) {
            qb.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            qb.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }
        // SQL BETWEEN includes both ends, so completions exactly at the start or end of the day
        // are included.
        qb.where(PlanEntityDao.Properties.Done.eq(true))
                .where(PlanEntityDao.Properties.FinishTime.between(todayStart, todayEnd));
        return qb;
    }

    /**
     * 构建"已过期"计划的查询构建器。
     * <p>
     * 筛选条件：属于目标类别、未删除、未完成、已设置提醒且提醒时间早于今天 0 点。
     */
    private QueryBuilder<PlanEntity> buildOverdueQuery(long userId, long categoryId) {
        // Overdue means the reminder is strictly before today's midnight; a reminder at 00:00
        // today counts as today, not overdue.
        Calendar today = Calendar.getInstance();
        DateUtils.setToStartOfDay(today);
        long todayStart = today.getTimeInMillis();

        QueryBuilder<PlanEntity> qb = WMApplication.getInstance().getDaoSession()
                .getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false));
        if (Long.valueOf(categoryId).equals(PlanCateIds.ID_ALL_PLAN)) {
            qb.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            qb.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }
        // Notify greater than zero marks a plan with a reminder; plans with Notify equal to 0 are
        // left to buildUndatedQuery, so no plan is in both groups.
        qb.where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.gt(0))
                .where(PlanEntityDao.Properties.NotifyTime.lt(todayStart));
        return qb;
    }

    /**
     * 构建"今天、明天、后天、近期"计划的查询构建器。
     * <p>
     * 筛选条件：属于目标类别、未删除、未完成、已设置提醒且提醒时间在今天 0 点至 45 天后当天结束之间。
     */
    private QueryBuilder<PlanEntity> buildUpcomingQuery(long userId, long categoryId) {
        // The range runs from today's midnight to the end of the day 45 days ahead; from March 1
        // it ends at the close of April 15.
        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        long todayStart = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 45);
        DateUtils.setToEndOfDay(calendar);
        long rangeEnd = calendar.getTimeInMillis();

        QueryBuilder<PlanEntity> qb = WMApplication.getInstance().getDaoSession()
                .getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false));
        if (Long.valueOf(categoryId).equals(PlanCateIds.ID_ALL_PLAN)) {
            qb.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            qb.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }
        // ge and le keep both range ends inclusive, matching the inclusive day windows used by the
        // in-memory filters.
        qb.where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.gt(0))
                .where(PlanEntityDao.Properties.NotifyTime.ge(todayStart))
                .where(PlanEntityDao.Properties.NotifyTime.le(rangeEnd));
        return qb;
    }

    /**
     * 构建"没有日期"计划的查询构建器。
     * <p>
     * 筛选条件：属于目标类别、未删除、未完成、未设置提醒。
     */
    private QueryBuilder<PlanEntity> buildUndatedQuery(long userId, long categoryId) {
        // The only conditions are Notify equal to 0 and not done; NotifyTime is not checked at
        // all.
        QueryBuilder<PlanEntity> qb = WMApplication.getInstance().getDaoSession()
                .getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false));
        if (Long.valueOf(categoryId).equals(PlanCateIds.ID_ALL_PLAN)) {
            qb.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            qb.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }
        qb.where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.eq(0));
        return qb;
    }

    /**
     * 构建计划查询构建器（用于分级模式、列表模式和数量统计）。
     * <p>
     * 筛选逻辑：
     * <ul>
     *     <li>未删除且属于目标类别</li>
     *     <li>根据 {@code loadFinished} 决定是否包含今天完成的计划</li>
     *     <li>未设置 {@code loadDelayed} 时，不包含提醒时间早于今天的计划</li>
     * </ul>
     */
    private QueryBuilder<PlanEntity> buildPlanQuery(long userId, long categoryId, boolean loadFinished, boolean loadDelayed) {
        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        long startMillis = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long endMillis = calendar.getTimeInMillis();

        // The two conditions passed to one where call are ANDed, like separate where calls.
        QueryBuilder<PlanEntity> qb = WMApplication.getInstance().getDaoSession()
                .getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId), PlanEntityDao.Properties.IsDelete.eq(false));
        if (Long.valueOf(categoryId).equals(PlanCateIds.ID_ALL_PLAN)) {
            qb.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            qb.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }
        // whereOr adds one OR group that is ANDed with the earlier conditions; qb.and only builds
        // a combined condition and does not add it by itself. The result keeps every unfinished
        // plan plus plans finished within today.
        if (loadFinished) {
            qb.whereOr(
                    PlanEntityDao.Properties.Done.eq(false),
                    qb.and(PlanEntityDao.Properties.Done.eq(true),
                                PlanEntityDao.Properties.FinishTime.between(startMillis, endMillis)));
        } else {
            qb.where(PlanEntityDao.Properties.Done.eq(false));
        }
        // Keeps plans without a reminder and plans whose reminder is from today on. There is no
        // 45-day upper bound, unlike the grouped layout. When loadDelayed is true, no reminder
        // condition is added at all.
        if (!loadDelayed) {
            qb.whereOr(
                    PlanEntityDao.Properties.Notify.eq(0),
                    qb.and(PlanEntityDao.Properties.Notify.gt(0),
                                PlanEntityDao.Properties.NotifyTime.ge(startMillis)));
        }
        return qb;
    }

    // ==================== 计划类别数量统计 ====================

    public long countPlans(long userId, int limit, long categoryId, boolean loadFinished, boolean loadDelayed) {
        // Follows the grouped layout's order of groups and shrinks the limit by the counts so far,
        // but header rows are not counted. For example, with limit 50 and 10 overdue plans, the
        // upcoming count gets 40.
        long total = 0;
        if (loadDelayed) {
            total = countOverduePlans(userId, limit, categoryId);
        }
        total += countUpcomingPlans(userId, limit - (int) total, categoryId);
        total += countUndatedPlans(userId, limit - (int) total, categoryId);
        if (loadFinished) {
            total += countFinishedPlans(userId, limit - (int) total, categoryId);
        }
        return total;
    }

    public void fillCategoryCounts(long userId, List<? extends PlanCategory> list, boolean loadFinished, boolean loadDelayed, int mode,
                                   SingleEmitter<? extends Object> emitter) {
        // Every category is counted against the same cap of 50.
        int n4Limit = 50;
        for (PlanCategory cate : list) {
            // Disposal is checked before each category, so cancelling the subscription stops the
            // loop between database counts; a null emitter skips the check.
            if (emitter != null && emitter.isDisposed()) {
                return;
            }
            long count;
            // Modes 1 and 2 count a single buildPlanQuery; any other mode adds up the
            // grouped-layout counts.
            if (mode == 1 || mode == 2) {
                Long cid = cate.getId();
                count = buildPlanQuery(userId, cid, loadFinished, loadDelayed).limit(n4Limit).count();
            } else {
                Long cid = cate.getId();
                count = countPlans(userId, n4Limit, cid, loadFinished, loadDelayed);
            }
            // The count is stored on the caller's category object, and the Single later emits
            // those same objects.
            cate.setCachedAppWidgetPlanCount(count);
        }
    }

    /**
     * 异步加载所有给定计划类别的计划数量，供 UI 层使用。
     * <p>
     * 使用小部件配置（关联 {@code appWidgetId}）中保存的开关设置；
     * 没有配置时默认包含已完成和已过期计划，并按分组模式统计。
     */
    public Single<List<PlanCategory>> loadCategoryCounts(long userId, List<? extends PlanCategory> categories, int appWidgetId) {
        // Single.create runs nothing until subscription, and then runs on the subscribing thread
        // unless the caller picks a scheduler.
        return Single.create(emitter -> fillCategoriesFromSetting(this, userId, appWidgetId, categories, emitter));
    }

    /**
     * The config argument is used as the mode that fillCategoryCounts switches on.
     */
    public Single<List<PlanCategory>> loadCategoryCountsWithFlags(long userId, List<? extends PlanCategory> categories, boolean loadFinished, boolean loadDelayed, int config) {
        return Single.create(emitter -> fillCategoriesWithFlags(this, userId, categories, loadFinished, loadDelayed, config, emitter));
    }

    // ==================== 计划卡片文案构建器 ====================

    /**
     * 返回格式化后的通知时间："HH:mm"；对于"全天"计划返回"全天"；未设置提醒时返回空串。
     */
    private String formatNotifyTimeText(PlanEntity plan) {
        // Without a reminder the text is empty. A positive IsSetTime gives e.g. "14:30"; otherwise
        // the plan is shown as 全天.
        if (plan.getNotify() == 0) {
            return "";
        }
        String timeStr;
        if (plan.getIsSetTime() > 0) {
            timeStr = timeFormat.format(plan.getNotifyTime());
        } else {
            timeStr = "全天";
        }
        return timeStr;
    }

    /**
     * 返回格式化后的通知日期："M月d日"。
     */
    private String formatNotifyDate(PlanEntity plan) {
        // Only the date part of the reminder is shown, so the same text appears for reminders at
        // 08:00 and 20:00 on one day.
        if (plan.getNotify() == 0) {
            return "";
        }
        return dateFormat.format(plan.getNotifyTime());
    }

    /**
     * 返回计划完成时间："HH:mm"。
     */
    private String formatFinishTime(PlanEntity plan) {
        // A plan marked done without a finish time gets empty text instead of a formatter call on
        // null.
        if (plan.getFinishTime() == null) {
            return "";
        }
        return timeFormat.format(plan.getFinishTime().getTime());
    }

    /**
     * 返回给定重要等级对应的图形资源 ID。
     */
    public int getLevelIconRes(PlanEntity entity) {
        // Levels 1 to 3 get their own shape; 0 and any other value get the transparent shape.
        int level = entity.getLevel();
        return switch (level) {
            case 1 -> R.drawable.shape_plan_level_low;
            case 2 -> R.drawable.shape_plan_level_middle;
            case 3 -> R.drawable.shape_plan_level_high;
            default -> R.drawable.shape_plan_level_none_transparent;
        };
    }

    /**
     * 返回小部件渲染所需的文本透明度（0~255）。
     */
    public int getTextAlpha(PlanItemExtended setting) {
        // getSortOrder chooses the source: 1 uses getHeight, 2 follows night mode, anything else
        // uses getOffsetY. The value is scaled by 255 and truncated, so 0.5 gives 127.
        int mode = setting.getSortOrder();
        return switch (mode) {
            case 1 -> (int) (255 * setting.getHeight());
            case 2 -> getDarkTextAlpha(setting);
            default -> (int) (255 * setting.getOffsetY());
        };
    }

    /**
     * 返回小部件渲染所需的背景透明度（0~255）。
     */
    public int getBackgroundAlpha(PlanItemExtended setting) {
        // Same switch as getTextAlpha, but reading getWidth for 1 and getOffsetX otherwise, with
        // the same truncation.
        int mode = setting.getSortOrder();
        return switch (mode) {
            case 1 -> (int) (255 * setting.getWidth());
            case 2 -> getDarkBackgroundAlpha(setting);
            default -> (int) (255 * setting.getOffsetX());
        };
    }

    // ==================== 跟随系统夜间模式的透明度计算 ====================

    /**
     * 根据系统是否处于夜间模式选择背景透明度。
     */
    private int getDarkBackgroundAlpha(PlanItemExtended setting) {
        // Night mode reads the same field as sort order 1 and day mode reads the default field, so
        // mode 2 switches between those two settings.
        return (int) (255 * (AppUtils.isNightModeOn()
                ? setting.getWidth()
                : setting.getOffsetX()));
    }

    /**
     * 根据系统是否处于夜间模式选择文本透明度。
     */
    private int getDarkTextAlpha(PlanItemExtended setting) {
        // Night mode uses getHeight and day mode uses getOffsetY, matching the fields of sort
        // order 1 and the default case in getTextAlpha.
        return (int) (255 * (AppUtils.isNightModeOn()
                ? setting.getHeight()
                : setting.getOffsetY()));
    }

    // ==================== 小部件图标主题 ====================

    /**
     * 根据主题模式返回图标主题：{@code 1} 深色，{@code 2} 跟随系统夜间模式，其他为浅色。
     *
     * @return 图标主题
     */
    public TodoWidgetTheme resolveIconStyleByMode(int themeMode, int iconStyle) {
        // Theme modes 0 and any unknown value fall back to light; within each theme, icon style 1
        // picks the large-font variant.
        return switch (themeMode) {
            case 0 -> getLightIconStyle(iconStyle);
            case 1 -> getDarkIconStyle(iconStyle);
            case 2 -> resolveIconStyle(iconStyle);
            default -> getLightIconStyle(iconStyle);
        };
    }

    /**
     * 从小部件配置中返回小部件实例的图标主题。
     */
    public TodoWidgetTheme getIconStyle(PlanItemExtended setting) {
        // The same getSortOrder value drives both the icon theme here and the alpha switches, so a
        // widget in mode 2 changes its icons and alpha together with night mode.
        return resolveIconStyleByMode(setting.getSortOrder(), setting.getColorIndex());
    }

    /**
     * Night mode is read at call time, so the widget only changes theme when it is redrawn.
     */
    private TodoWidgetTheme resolveIconStyle(int iconStyle) {
        return AppUtils.isNightModeOn() ? getDarkIconStyle(iconStyle) : getLightIconStyle(iconStyle);
    }

    private TodoWidgetTheme getLightIconStyle(int iconStyle) {
        return iconStyle == 1 ? TodoWidgetTheme.Companion.getLightLargeFontTheme() : TodoWidgetTheme.Companion.getLightTodoWidgetTheme();
    }

    private TodoWidgetTheme getDarkIconStyle(int iconStyle) {
        return iconStyle == 1 ? TodoWidgetTheme.Companion.getDarkLargeFontTheme() : TodoWidgetTheme.Companion.getDarkTodoWidgetTheme();
    }

    /**
     * Hooks for the SettingRepository base, which uses this DAO and these columns to look up
     * settings by widget id, user and deleted flag.
     */
    @Override
    public TodoWidgetSettingDao getDao() { return settingDao; }

    @Override
    public Property getAppWidgetIdProperty() { return TodoWidgetSettingDao.Properties.AppWidgetId; }

    @Override
    public Property getUserIdProperty() { return TodoWidgetSettingDao.Properties.UserId; }

    @Override
    public Property getDeletedProperty() { return TodoWidgetSettingDao.Properties.Deleted; }

    /**
     * Creates a new setting record for a user and widget id through PlanItemExtended.create.
     */
    @Override
    public PlanItemExtended createSetting(long userId, int appWidgetId) {
        return PlanItemExtended.create(userId, appWidgetId);
    }

    @Override
    public void markDeleted(PlanItemExtended setting) {
        setting.setEnabled(true);
    }

    /**
     * 根据给定模式查询计划卡片条目：
     * <ul>
     *     <li>{@code 0} — 分组模式（默认）</li>
     *     <li>{@code 1} — 分级模式，按重要等级降序排列</li>
     *     <li>{@code 2} — 列表模式，未完成在前、已完成在后</li>
     * </ul>
     * 目标类别不可用时改为查询收集箱。
     */
    public List<TodoRemoteViewsService.ListItem> queryWidgetItems(long userId, int limit, long sourceCategoryId,
                                                                  boolean loadFinished, boolean loadDelayed, int mode) {
        // When PlanHelper reports the requested category as unavailable, rows are taken from
        // ID_COLLECT_BOX instead, so the widget still shows plans.
        long targetCategoryId = PlanHelper.isCategoryAvailable(userId, sourceCategoryId) ? sourceCategoryId : PlanCateIds.ID_COLLECT_BOX;
        return switch (mode) {
            case 1 -> queryPlanItemsByLevel(userId, limit, targetCategoryId, loadFinished, loadDelayed);
            case 2 -> queryPlanItemsByDone(userId, limit, targetCategoryId, loadFinished, loadDelayed);
            // buildWidgetItems takes its flags as delayed then finished, the reverse of this
            // method's parameter order.
            default -> buildWidgetItems(userId, limit, targetCategoryId, loadDelayed, loadFinished);
        };
    }

    /**
     * 查询计划卡片条目，按重要等级降序排列。
     */
    private List<TodoRemoteViewsService.ListItem> queryPlanItemsByLevel(long userId, int limit, long categoryId,
                                                                        boolean loadFinished, boolean loadDelayed) {
        // Higher Level values come first; plans with equal Level have no order set by the query.
        List<PlanEntity> plans = buildPlanQuery(userId, categoryId, loadFinished, loadDelayed)
                .orderDesc(PlanEntityDao.Properties.Level)
                .limit(limit)
                .list();
        Iterable<PlanEntity> iterable = plans;
        Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PlanEntity item : iterable) {
            destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyDate(item)));
        }
        return (List<TodoRemoteViewsService.ListItem>) destination;
    }

    /**
     * 查询计划卡片条目，按完成状态分组（未完成 + 已完成合并在一起）。
     */
    private List<TodoRemoteViewsService.ListItem> queryPlanItemsByDone(long userId, int limit, long categoryId,
                                                                       boolean loadFinished, boolean loadDelayed) {
        // The extra Done condition is ANDed onto the builder's own filters. Unfinished plans are
        // sorted by TopLevel in ascending order, and each of the two lists has its own limit, so
        // the combined result can have up to twice limit rows.
        List<PlanEntity> unfinished = buildPlanQuery(userId, categoryId, loadFinished, loadDelayed)
                .where(PlanEntityDao.Properties.Done.eq(false))
                .orderAsc(PlanEntityDao.Properties.TopLevel)
                .limit(limit)
                .list();
        // When loadFinished is false, buildPlanQuery already requires Done to be false, so this
        // list comes back empty; otherwise it holds today's completions, newest first.
        List<PlanEntity> finished = buildPlanQuery(userId, categoryId, loadFinished, loadDelayed)
                .where(PlanEntityDao.Properties.Done.eq(true))
                .orderDesc(PlanEntityDao.Properties.FinishTime)
                .limit(limit)
                .list();
        // plus joins the two lists in order, so every unfinished row comes before every finished
        // row.
        Iterable<PlanEntity> iterable = CollectionsKt.plus(unfinished, finished);
        Collection<TodoRemoteViewsService.ListItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (PlanEntity item : iterable) {
            destination.add(new TodoRemoteViewsService.PlanItem(item, formatNotifyDate(item)));
        }
        return (List<TodoRemoteViewsService.ListItem>) destination;
    }

    private static void fillCategoriesFromSetting(TodoWidgetDataProvider provider, long userId, int appWidgetId,
                                                  List<? extends PlanCategory> categories, SingleEmitter<List<PlanCategory>> emitter) {
        // The stored setting supplies the flags: isShowTitle becomes loadFinished, isShowBadge
        // becomes loadDelayed and getLevel becomes the mode. Without a setting, both flags default
        // to true and the mode defaults to 0.
        PlanItemExtended setting = provider.query(userId, appWidgetId);
        boolean loadFinished = setting != null ? setting.isShowTitle() : true;
        boolean loadDelayed = setting != null ? setting.isShowBadge() : true;
        int mode = setting != null ? setting.getLevel() : 0;
        provider.fillCategoryCounts(userId, categories, loadFinished, loadDelayed, mode, emitter);
        // After disposal no result is emitted; otherwise the caller's own category list is emitted
        // with its counts filled in.
        if (!emitter.isDisposed()) {
            emitter.onSuccess((List<PlanCategory>) categories);
        }
    }

    private static void fillCategoriesWithFlags(TodoWidgetDataProvider provider, long userId,
                                                List<? extends PlanCategory> categories,
                                                boolean loadFinished, boolean loadDelayed, int mode,
                                                SingleEmitter<List<PlanCategory>> emitter) {
        // Same flow as fillCategoriesFromSetting, but the flags and mode come straight from the
        // caller instead of a stored setting.
        provider.fillCategoryCounts(userId, categories, loadFinished, loadDelayed, mode, emitter);
        if (!emitter.isDisposed()) {
            emitter.onSuccess((List<PlanCategory>) categories);
        }
    }
}
