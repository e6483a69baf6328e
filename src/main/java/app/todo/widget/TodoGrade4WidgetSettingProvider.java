/*
 * Stores and reads per-widget settings for a to-do widget and builds the plan list the widget
 * shows. Colors depend on the setting's sort order, which picks light, dark or
 * night-mode-following values, each multiplied by 255. queryPlans fills up to maxCount entries in
 * three steps that share the remaining budget: reminder plans first, then undone plans without a
 * reminder, then, optionally, plans finished today. The DAO property overrides and createSetting
 * supply the generic repository with this widget's columns and new rows.
 */
package app.todo.widget;

import androidx.annotation.NonNull;

import app.analytics.PlanHelper;
import app.util.AppUtils;
import app.util.DateUtils;
import app.widget.style.WidgetTheme;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.TodoGrade4WidgetSettingDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import layoutitem.PlanItem;
import org.greenrobot.greendao.Property;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class TodoGrade4WidgetSettingProvider extends SettingRepository<PlanItem, TodoGrade4WidgetSettingDao> {
    private final TodoGrade4WidgetSettingDao settingDao;

    public TodoGrade4WidgetSettingProvider(@NonNull TodoGrade4WidgetSettingDao dao) {
        settingDao = dao;
    }

    @NonNull
    public WidgetTheme backgroundOf(@NonNull PlanItem setting) {
        // The sort order doubles as the color mode passed to resolveBackground.
        return resolveBackground(setting.getSortOrder(), setting.getColorIndex());
    }

    public int backgroundColor(@NonNull PlanItem setting) {
        // Mode 2 follows the system night mode, 1 uses getWidth, and any other value uses
        // getOffsetX; a value of 0.5 gives 127.5, which the cast truncates to 127.
        switch (setting.getSortOrder()) {
            case 2 -> {
                return backgroundAlpha(setting);
            }
            case 1 -> {
                return (int) (255 * setting.getWidth());
            }
            default -> {
                return (int) (255 * setting.getOffsetX());
            }
        }
    }

    public int textColor(@NonNull PlanItem setting) {
        // Mode 0 uses getOffsetY, 1 uses getHeight, 2 follows night mode through titleAlpha, and
        // any other mode falls to getOffsetX.
        switch (setting.getSortOrder()) {
            case 0 -> {
                return (int) (255 * setting.getOffsetY());
            }
            case 1 -> {
                return (int) (255 * setting.getHeight());
            }
            case 2 -> {
                return titleAlpha(setting);
            }
            default -> {
                return (int) (255 * setting.getOffsetX());
            }
        }
    }

    @NonNull
    public WidgetTheme resolveBackground(int mode, int colorIndex) {
        // Mode 1 is always dark, 2 picks dark or light from the current night mode, and any other
        // mode is light; colorIndex 1 then chooses the alternate theme in each pair.
        return switch (mode) {
            case 1 -> darkBackground(colorIndex);
            case 2 -> resolveThemeBackground(colorIndex);
            default -> lightBackground(colorIndex);
        };
    }

    @NonNull
    public List<PlanEntity> queryPlans(
            long userId,
            long categoryId,
            int level,
            int maxCount,
            boolean includeDone,
            boolean includeExpiredNotify
    ) {
        List<PlanEntity> plans = new ArrayList<>();
        // Falls back to the collect box when the requested category is not available
        Long resolvedCategoryId = PlanHelper.isCategoryAvailable(userId, categoryId)
                ? categoryId
                : PlanCateIds.ID_COLLECT_BOX;
        // Throws NullPointerException if the fallback id is null, before the value is unboxed into
        // the long parameters below.
        Objects.requireNonNull(resolvedCategoryId);

        // Reminder plans come first, and the later steps get only what is left of maxCount: with
        // maxCount 10 and 4 reminders, the pending step asks for 6, and the done step gets
        // whatever remains after that.
        plans.addAll(queryNotifyPlans(userId, resolvedCategoryId, level, maxCount, includeExpiredNotify));
        // Pending plans require Notify equal to 0 and Done false, so they cannot overlap the
        // reminder plans, and finished plans need Done true, so no plan is added twice.
        plans.addAll(queryPendingPlans(userId, resolvedCategoryId, level, maxCount - plans.size()));
        // Done-today plans are added only when requested; a remainder of zero or less returns an
        // empty list from the guard in queryFinishedToday.
        if (includeDone) {
            plans.addAll(queryFinishedToday(userId, resolvedCategoryId, level, maxCount - plans.size()));
        }
        return plans;
    }

    /**
     * This and the next two overrides hand the base repository this DAO's user id, deleted and
     * widget id columns.
     */
    @NonNull
    @Override
    public Property getUserIdProperty() {
        return TodoGrade4WidgetSettingDao.Properties.UserId;
    }

    @NonNull
    @Override
    public Property getDeletedProperty() {
        return TodoGrade4WidgetSettingDao.Properties.Deleted;
    }

    @NonNull
    @Override
    public Property getAppWidgetIdProperty() {
        return TodoGrade4WidgetSettingDao.Properties.AppWidgetId;
    }

    @Override
    public void markDeleted(@NonNull PlanItem setting) {
        setting.setEnabled(true);
    }

    @NonNull
    @Override
    public PlanItem createSetting(long userId, int appWidgetId) {
        return PlanItem.create(userId, appWidgetId);
    }

    @NonNull
    @Override
    public TodoGrade4WidgetSettingDao getDao() {
        return settingDao;
    }

    @NonNull
    private WidgetTheme lightBackground(int colorIndex) {
        // colorIndex 1 selects getCompactTheme; every other index gets getTodoGrade4Theme.
        return colorIndex == 1 ? WidgetTheme.Companion.getCompactTheme() : WidgetTheme.Companion.getTodoGrade4Theme();
    }

    @NonNull
    private WidgetTheme resolveThemeBackground(int id) {
        // Checked at each call, so the result follows the night mode in effect at that moment.
        return AppUtils.isNightModeOn() ? darkBackground(id) : lightBackground(id);
    }

    @NonNull
    private WidgetTheme darkBackground(int colorIndex) {
        return colorIndex == 1 ? WidgetTheme.Companion.getLargeTheme() : WidgetTheme.Companion.getBasicTheme();
    }

    /**
     * Night mode uses getWidth, as mode 1 of backgroundColor does; otherwise it uses getOffsetX,
     * as mode 0 does.
     */
    private int backgroundAlpha(@NonNull PlanItem setting) {
        if (AppUtils.isNightModeOn())
            return (int) (255 * setting.getWidth());
        else
            return (int) (255 * setting.getOffsetX());
    }

    /**
     * Night mode uses getHeight, as mode 1 of textColor does; otherwise it uses getOffsetY, as
     * mode 0 does.
     */
    private int titleAlpha(@NonNull PlanItem setting) {
        if (AppUtils.isNightModeOn()) {
            return (int) (255 * setting.getHeight());
        } else {
            return (int) (255 * setting.getOffsetY());
        }
    }

    @NonNull
    private List<PlanEntity> queryNotifyPlans(long userId, long categoryId, int level, int maxCount, boolean includeExpired) {
        var queryBuilder = WMApplication.getInstance()
                .getDaoSession()
                .getPlanEntityDao()
                .queryBuilder();
        // Matches this user's undeleted, unfinished plans at exactly this level that have a Notify
        // value above 0.
        queryBuilder.where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Level.eq(level))
                .where(PlanEntityDao.Properties.Notify.gt(0));

        // The all-plans id widens the match to every category except the filed box; the null check
        // keeps the comparison from unboxing a null Long.
        if (PlanCateIds.ID_ALL_PLAN != null && categoryId == PlanCateIds.ID_ALL_PLAN) {
            queryBuilder.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }

        // Leaving out expired reminders (the widget's show-expired switch) adds a NotifyTime
        // condition against local midnight today.
        if (!includeExpired) {
            Calendar calendar = Calendar.getInstance();
            DateUtils.setToStartOfDay(calendar);
            long todayStartAt = calendar.getTimeInMillis();
            queryBuilder.where(PlanEntityDao.Properties.NotifyTime.ge(todayStartAt));
        }

        // Earliest reminder first, with ties broken by creation time.
        return queryBuilder.orderAsc(PlanEntityDao.Properties.NotifyTime, PlanEntityDao.Properties.CreateTime)
                .limit(maxCount)
                .list();
    }

    @NonNull
    private List<PlanEntity> queryPendingPlans(long userId, long categoryId, int level, int maxCount) {
        // A budget already used up by reminder plans skips the query entirely.
        if (maxCount < 1) return Collections.emptyList();
        var queryBuilder = WMApplication.getInstance()
                .getDaoSession()
                .getPlanEntityDao()
                .queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Level.eq(level));

        if (PlanCateIds.ID_ALL_PLAN != null && categoryId == PlanCateIds.ID_ALL_PLAN) {
            queryBuilder.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }

        // Oldest created first.
        return queryBuilder.where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.eq(0))
                .limit(maxCount)
                .orderAsc(PlanEntityDao.Properties.CreateTime)
                .list();
    }

    @NonNull
    private List<PlanEntity> queryFinishedToday(long userId, long categoryId, int level, int maxCount) {
        if (maxCount < 1) return Collections.emptyList();
        // The same Calendar is moved to the start and then to the end of the day, so the start
        // must be read before setToEndOfDay changes it.
        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        long todayStartAt = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long todayEndAt = calendar.getTimeInMillis();
        var queryBuilder = WMApplication.getInstance()
                .getDaoSession()
                .getPlanEntityDao()
                .queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Done.eq(true));

        // Between includes both bounds, so a plan finished exactly at either edge counts.
        queryBuilder.where(PlanEntityDao.Properties.FinishTime.between(todayStartAt, todayEndAt));

        if (PlanCateIds.ID_ALL_PLAN != null && categoryId == PlanCateIds.ID_ALL_PLAN) {
            queryBuilder.where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX));
        } else {
            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }

        // Unlike the other two queries, this one filters on level only when it is non-negative. A
        // negative level therefore returns finished plans of every level here, while the reminder
        // and pending queries match that exact level.
        if (level >= 0) {
            queryBuilder.where(PlanEntityDao.Properties.Level.eq(level));
        }

        // Most recently finished first.
        return queryBuilder.orderDesc(PlanEntityDao.Properties.FinishTime)
                .limit(maxCount)
                .list();
    }
}
