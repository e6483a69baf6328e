/*
 * Stores and reads per-widget settings for a tools widget, and maps them to an icon theme and a
 * background alpha. As in the to-do widget, each color choice has a dark value, a light value and
 * a mode that follows the system night mode.
 */
package app.todo.widget;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import app.widget.style.ToolbarIconTheme;
import cn.cynevik.calendar.android.dao.ToolsWidgetSettingDao;
import layoutitem.WidgetItem;
import org.greenrobot.greendao.Property;

public final class ToolsWidgetSettingProvider extends SettingRepository<WidgetItem, ToolsWidgetSettingDao> {
    private final ToolsWidgetSettingDao settingDao;

    public ToolsWidgetSettingProvider(@NonNull ToolsWidgetSettingDao dao) {
        settingDao = dao;
    }

    @NonNull
    public ToolbarIconTheme getIconTheme(int colorIndex) {
        // Index 1 gives icons for a dark background, 2 follows night mode, and any other index
        // gives icons for a light background.
        return switch (colorIndex) {
            case 1 -> ToolbarIconTheme.Companion.getOnDarkToolbarIconTheme();
            case 2 -> themeBackground();
            default -> ToolbarIconTheme.Companion.getOnLightToolbarIconTheme();
        };
    }

    public int backgroundColor(@NonNull WidgetItem setting) {
        // Mode 2 follows night mode, 1 uses getScale, and others use getAlpha; an alpha of 0.8
        // gives 204.
        return switch (setting.getSortOrder()) {
            case 2 -> backgroundAlpha(setting);
            case 1 -> (int) (255 * setting.getScale());
            default -> (int) (255 * setting.getAlpha());
        };
    }

    @NonNull
    @Override
    public Property getUserIdProperty() {
        return ToolsWidgetSettingDao.Properties.UserId;
    }

    @NonNull
    @Override
    public Property getDeletedProperty() {
        return ToolsWidgetSettingDao.Properties.Deleted;
    }

    @NonNull
    @Override
    public Property getAppWidgetIdProperty() {
        return ToolsWidgetSettingDao.Properties.AppWidgetId;
    }

    @Override
    public void markDeleted(@NonNull WidgetItem setting) {
        setting.setVisible(true);
    }

    @NonNull
    @Override
    public WidgetItem createSetting(long userId, int appWidgetId) {
        return WidgetItem.create(userId, appWidgetId);
    }

    @NonNull
    @Override
    public ToolsWidgetSettingDao getDao() {
        return settingDao;
    }

    @NonNull
    private ToolbarIconTheme themeBackground() {
        // Read on every call, so a change in night mode shows up the next time the theme is built.
        return AppUtils.isNightModeOn() ? ToolbarIconTheme.Companion.getOnDarkToolbarIconTheme() : ToolbarIconTheme.Companion.getOnLightToolbarIconTheme();
    }

    private int backgroundAlpha(@NonNull WidgetItem setting) {
        // Night mode uses getScale, as mode 1 does; otherwise it uses getAlpha, as the default
        // mode does.
        if (AppUtils.isNightModeOn())
            return (int) (255 * setting.getScale());
        else
            return (int) (255 * setting.getAlpha());
    }
}
