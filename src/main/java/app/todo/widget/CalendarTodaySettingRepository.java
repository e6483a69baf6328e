/*
 * Settings repository for the today calendar widget. It supplies its greenDAO DAO and column
 * properties to SettingRepository, which does the lookup, creation and deletion, and builds new
 * rows with ItemLayout.create. A setting's sort order selects both its alpha source and its
 * check-item theme, with 2 meaning follow the system night mode. getStyleForSetting feeds that
 * same field into getStyleByMode.
 */
package app.todo.widget;

import android.content.Context;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.CalendarTodayWidgetSettingDao;

import app.widget.style.CheckItemTheme;
import kotlin.jvm.internal.Intrinsics;
import layoutitem.ItemLayout;
import org.greenrobot.greendao.Property;
import app.util.AppUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CalendarTodaySettingRepository extends SettingRepository<ItemLayout, CalendarTodayWidgetSettingDao> {
    private final CalendarTodayWidgetSettingDao settingDao;

    public CalendarTodaySettingRepository(CalendarTodayWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.settingDao = settingDao;
    }

    @Override
    public CalendarTodayWidgetSettingDao getDao() {
        return settingDao;
    }

    @Override
    public ItemLayout createSetting(long userId, int appWidgetId) {
        ItemLayout create = ItemLayout.create(userId, appWidgetId);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    @Override
    public void markDeleted(ItemLayout setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        // SettingRepository calls this hook and then persists the row with updateSetting.
        setting.setVisible(true);
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property appWidgetId = CalendarTodayWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(appWidgetId, "AppWidgetId");
        return appWidgetId;
    }

    @Override
    public Property getDeletedProperty() {
        Property deleted = CalendarTodayWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(deleted, "Deleted");
        return deleted;
    }

    @Override
    public Property getUserIdProperty() {
        Property userId = CalendarTodayWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(userId, "UserId");
        return userId;
    }

    // The alpha source is chosen by sort order: 0 is alpha, 1 is scale, and 2 defers to
    // getAlphaByTheme. Other values use alpha. Each result is the fraction times 255, truncated.
    public final int getAlpha(ItemLayout setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        switch (setting.getSortOrder()) {
            case 0:
                return (int) (setting.getAlpha() * 255);
            case 1:
                return (int) (setting.getScale() * 255);
            case 2:
                return getAlphaByTheme(setting);
            default:
                return (int) (setting.getAlpha() * 255);
        }
    }

    // At night scale is used, otherwise alpha. For example, scale 0.8 at night gives 204.
    public final int getAlphaByTheme(ItemLayout setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        float alpha;
        if (AppUtils.isNightMode(WMApplication.getInstance())) {
            alpha = setting.getScale();
        } else {
            alpha = setting.getAlpha();
        }
        return (int) (alpha * 255);
    }

    private CheckItemTheme resolveStyle() {
        Context instance = WMApplication.getInstance();
        return AppUtils.isNightMode(instance) ? CheckItemTheme.Companion.getDarkCheckItemTheme() : CheckItemTheme.Companion.getLightCheckItemTheme();
    }

    // Mode 0 is light, 1 is dark, and 2 follows night mode through resolveStyle; unknown modes
    // fall back to light.
    public final CheckItemTheme getStyleByMode(int mode) {
        switch (mode) {
            case 0:
                return CheckItemTheme.Companion.getLightCheckItemTheme();
            case 1:
                return CheckItemTheme.Companion.getDarkCheckItemTheme();
            case 2:
                return resolveStyle();
            default:
                return CheckItemTheme.Companion.getLightCheckItemTheme();
        }
    }

    // Uses the sort order as the mode, the same field getAlpha reads, so a setting with sort order
    // 2 gets both its theme and its alpha from night mode.
    public final CheckItemTheme getStyleForSetting(ItemLayout setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        return getStyleByMode(setting.getSortOrder());
    }
}
