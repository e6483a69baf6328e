/*
 * Gives the base SettingRepository the goal widget's greenDAO dao, its AppWidgetId, UserId and
 * Deleted columns, and new DurationItem settings. Unlike the goal-list config, it adds no reading
 * of goal data.
 */
package app.todo.widget;

import cn.cynevik.calendar.android.dao.GoalWidgetSettingDao;

import kotlin.jvm.internal.Intrinsics;

import layoutitem.DurationItem;

import org.greenrobot.greendao.Property;

public final class GoalWidgetConfig extends SettingRepository<DurationItem, GoalWidgetSettingDao> {
    private final GoalWidgetSettingDao dao;

    public GoalWidgetConfig(GoalWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.dao = settingDao;
    }

    @Override
    public GoalWidgetSettingDao getDao() {
        return this.dao;
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property property = GoalWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(property, "AppWidgetId");
        return property;
    }

    @Override
    public Property getUserIdProperty() {
        Property property = GoalWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(property, "UserId");
        return property;
    }

    @Override
    public Property getDeletedProperty() {
        Property property = GoalWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(property, "Deleted");
        return property;
    }

    @Override
    public void markDeleted(DurationItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        setting.setEnabled(true);
    }

    @Override
    public DurationItem createSetting(long userId, int appWidgetId) {
        // Builds a new entity for this user and widget id; a null from create throws at the check
        // below.
        DurationItem setting = DurationItem.create(userId, appWidgetId);
        Intrinsics.checkNotNullExpressionValue(setting, "create(...)");
        return setting;
    }
}
