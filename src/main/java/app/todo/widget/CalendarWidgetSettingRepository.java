/*
 * Settings repository for the calendar widget. It supplies its greenDAO DAO and column properties
 * to SettingRepository, which does the lookup, creation and deletion, and builds new rows with
 * ItemAnimation.create. Two alpha values come from a setting's sort order. The foreground uses the
 * alpha and rotation fields, and the background uses the scale and translation fields. Sort order
 * 2 takes the second field of each pair in night mode. A mode number picks the toolbar colour
 * theme, and a zodiac animal name is mapped to its drawable.
 */
package app.todo.widget;

import android.content.Context;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.CalendarWidgetSettingDao;

import app.widget.style.ToolbarColorTheme;
import kotlin.jvm.internal.Intrinsics;
import layoutitem.ItemAnimation;
import org.greenrobot.greendao.Property;
import app.util.AppUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CalendarWidgetSettingRepository extends SettingRepository<ItemAnimation, CalendarWidgetSettingDao> {
    private final CalendarWidgetSettingDao settingDao;

    public CalendarWidgetSettingRepository(CalendarWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.settingDao = settingDao;
    }

    @Override
    public CalendarWidgetSettingDao getDao() {
        return settingDao;
    }

    @Override
    public ItemAnimation createSetting(long userId, int appWidgetId) {
        ItemAnimation create = ItemAnimation.create(userId, appWidgetId);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    @Override
    public void markDeleted(ItemAnimation setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        // SettingRepository calls this hook and then persists the row with updateSetting.
        setting.setEnabled(true);
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property appWidgetId = CalendarWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(appWidgetId, "AppWidgetId");
        return appWidgetId;
    }

    @Override
    public Property getDeletedProperty() {
        Property deleted = CalendarWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(deleted, "Deleted");
        return deleted;
    }

    @Override
    public Property getUserIdProperty() {
        Property userId = CalendarWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(userId, "UserId");
        return userId;
    }

    // Foreground alpha: sort order 0 reads alpha, 1 reads rotation, 2 reads rotation at night and
    // alpha by day, and anything else reads alpha. Each result is the fraction times 255,
    // truncated.
    public final int getAlpha(ItemAnimation setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        switch (setting.getSortOrder()) {
            case 0:
                return (int) (setting.getAlpha() * 255);
            case 1:
                return (int) (setting.getRotation() * 255);
            case 2:
                float alpha;
                if (AppUtils.isNightMode(WMApplication.getInstance())) {
                    alpha = setting.getRotation();
                } else {
                    alpha = setting.getAlpha();
                }
                return (int) (alpha * 255);
            default:
                return (int) (setting.getAlpha() * 255);
        }
    }

    // Background alpha follows the same scheme with scale in place of alpha and translation in
    // place of rotation.
    public final int getBackgroundAlpha(ItemAnimation setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        switch (setting.getSortOrder()) {
            case 0:
                return (int) (setting.getScale() * 255);
            case 1:
                return (int) (setting.getTranslation() * 255);
            case 2:
                // For example, translation 0.4 in night mode gives 102, and scale 0.4 by day gives
                // the same.
                return (int) ((AppUtils.isNightMode(WMApplication.getInstance()) ? setting.getTranslation() : setting.getScale()) * 255);
            default:
                return (int) (setting.getScale() * 255);
        }
    }

    private ToolbarColorTheme resolveStyle() {
        Context instance = WMApplication.getInstance();
        return (AppUtils.isNightMode(instance)) ? ToolbarColorTheme.Companion.getOnDarkToolbarColorTheme() : ToolbarColorTheme.Companion.getOnLightToolbarColorTheme();
    }

    // Mode 0 is the on-light theme, 1 the on-dark theme, and 2 follows night mode through
    // resolveStyle; unknown modes fall back to on-light.
    public final ToolbarColorTheme getStyleByMode(int mode) {
        switch (mode) {
            case 0:
                return ToolbarColorTheme.Companion.getOnLightToolbarColorTheme();
            case 1:
                return ToolbarColorTheme.Companion.getOnDarkToolbarColorTheme();
            case 2:
                return resolveStyle();
            default:
                return ToolbarColorTheme.Companion.getOnLightToolbarColorTheme();
        }
    }

    // Each of the twelve animal names maps to its drawable. Any other string, including an empty
    // one, returns 0, which is not a valid resource id, so callers must check for it.
    public final int getAnimalIcon(String animal) {
        Intrinsics.checkNotNullParameter(animal, "animal");
        switch (animal) {
            case "鼠":
                return R.drawable.widget_cal_mouse;
            case "牛":
                return R.drawable.widget_cal_cow;
            case "虎":
                return R.drawable.widget_cal_tiger;
            case "兔":
                return R.drawable.widget_cal_rabbit;
            case "龙":
                return R.drawable.widget_cal_dragon;
            case "蛇":
                return R.drawable.widget_cal_snake;
            case "马":
                return R.drawable.widget_cal_horse;
            case "羊":
                return R.drawable.widget_cal_sheep;
            case "猴":
                return R.drawable.widget_cal_monkey;
            case "鸡":
                return R.drawable.widget_cal_rooster;
            case "狗":
                return R.drawable.widget_cal_dog;
            case "猪":
                return R.drawable.widget_cal_pig;
            default:
                return 0;

        }
    }
}
