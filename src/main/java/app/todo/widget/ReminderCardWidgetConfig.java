/*
 * Maps the reminder card widget's stored style number, kept in a ListItem's priority field, to a
 * ReminderCardStyle. It also gives the base SettingRepository its dao, its columns and new
 * settings.
 */
package app.todo.widget;

import cn.cynevik.calendar.android.dao.ReminderCardWidgetSettingDao;

import kotlin.jvm.internal.Intrinsics;

import layoutitem.ListItem;

import app.widget.style.ReminderCardStyle;

import org.greenrobot.greendao.Property;

public final class ReminderCardWidgetConfig extends SettingRepository<ListItem, ReminderCardWidgetSettingDao> {
    private final ReminderCardWidgetSettingDao dao;

    public ReminderCardWidgetConfig(ReminderCardWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.dao = settingDao;
    }

    public final ReminderCardStyle themeForStyle(int style) {
        // 100 is tested before the switch and selects the none card. Values 1–7 select named
        // cards, and every other value, 0 included, falls to the blue card. For example, priority
        // 3 gives the cat card and priority 9 gives the blue one.
        if (style == 100) {
            return ReminderCardStyle.Companion.getNoneCard();
        }
        switch (style) {
            case 1:
                return ReminderCardStyle.Companion.getLightCard();
            case 2:
                return ReminderCardStyle.Companion.getDarkCard();
            case 3:
                return ReminderCardStyle.Companion.getCatCard();
            case 4:
                return ReminderCardStyle.Companion.getLoveCard();
            case 5:
                return ReminderCardStyle.Companion.getStarrySkyCard();
            case 6:
                return ReminderCardStyle.Companion.getSunriseCard();
            case 7:
                return ReminderCardStyle.Companion.getRedFlowerCard();
            default:
                return ReminderCardStyle.Companion.getBlueCard();
        }
    }

    /**
     * Thin wrapper that reads the style number from the setting's priority field.
     */
    public final ReminderCardStyle themeOf(ListItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        return themeForStyle(setting.getPriority());
    }

    @Override
    public ReminderCardWidgetSettingDao getDao() {
        return this.dao;
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property property = ReminderCardWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(property, "AppWidgetId");
        return property;
    }

    @Override
    public Property getUserIdProperty() {
        Property property = ReminderCardWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(property, "UserId");
        return property;
    }

    @Override
    public Property getDeletedProperty() {
        Property property = ReminderCardWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(property, "Deleted");
        return property;
    }

    /**
     * Unlike the other widget configs, this one marks the setting through its selected flag rather
     * than enabled. Nothing is saved here.
     */
    @Override
    public void markDeleted(ListItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        setting.setSelected(true);
    }

    @Override
    public ListItem createSetting(long userId, int appWidgetId) {
        // A null from create throws at the check below, so callers always receive an entity.
        ListItem setting = ListItem.create(userId, appWidgetId, 0L);
        Intrinsics.checkNotNullExpressionValue(setting, "create(...)");
        return setting;
    }
}
