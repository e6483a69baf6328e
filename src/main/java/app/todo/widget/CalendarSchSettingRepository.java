/*
 * Settings repository for the schedule calendar widget. It supplies the widget's greenDAO DAO and
 * column properties to SettingRepository, which does the lookup, creation and deletion, and builds
 * new rows with ItemStyle.create. It also fetches the next schedule within seven days of now. It
 * turns a setting's sort order into an alpha value and a mode number into a card theme; the value
 * 2 means follow the system night mode in both.
 */
package app.todo.widget;

import android.content.Context;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.CalendarSchWidgetSettingDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.base.util.UserSession;
import app.schedule2.ScheduleRepository;
import app.widget.style.CardTheme;
import kotlin.jvm.internal.Intrinsics;
import layoutitem.ItemStyle;
import org.greenrobot.greendao.Property;
import app.util.AppUtils;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CalendarSchSettingRepository extends SettingRepository<ItemStyle, CalendarSchWidgetSettingDao> {
    private final CalendarSchWidgetSettingDao settingDao;

    public CalendarSchSettingRepository(CalendarSchWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.settingDao = settingDao;
    }

    @Override
    public CalendarSchWidgetSettingDao getDao() {
        return settingDao;
    }

    @Override
    public ItemStyle createSetting(long userId, int appWidgetId) {
        ItemStyle create = ItemStyle.create(userId, appWidgetId);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return create;
    }

    @Override
    public void markDeleted(ItemStyle setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        // SettingRepository calls this hook and then writes the changed row with updateSetting.
        setting.setVisible(true);
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property appWidgetId = CalendarSchWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(appWidgetId, "AppWidgetId");
        return appWidgetId;
    }

    @Override
    public Property getDeletedProperty() {
        Property deleted = CalendarSchWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(deleted, "Deleted");
        return deleted;
    }

    @Override
    public Property getUserIdProperty() {
        Property userId = CalendarSchWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(userId, "UserId");
        return userId;
    }

    public final ScheduleEntity getNextSchedule() {
        // Holds epoch seconds despite the name; the window end below is added in the same unit.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        ScheduleRepository scheduleRepository = new ScheduleRepository();
        // Schedules within the next seven days (604800 seconds)
        List scheduleList = scheduleRepository.listSchedules(
                UserSession.getUserIdInt(),
                currentTimeMillis,
                604800 + currentTimeMillis,
                false,
                true
        );
        // The first list entry is returned as is, and the result is null when the query gives null
        // or an empty list.
        return (scheduleList == null || scheduleList.isEmpty()) ? null : (ScheduleEntity) scheduleList.get(0);
    }

    private CardTheme getDefaultStyle() {
        Context instance = WMApplication.getInstance();
        // Night mode selects the white card theme and day mode the light one.
        return AppUtils.isNightMode(instance) ? CardTheme.Companion.getWhiteCardTheme() : CardTheme.Companion.getLightCardTheme();
    }

    // Sort order picks the stored fraction and scales it by 255 with truncation: 0 uses alpha, 1
    // uses scale, 2 uses scale at night and alpha by day, and anything else uses alpha. For
    // example, alpha 0.5 gives 127.5, truncated to 127.
    public final int getAlpha(ItemStyle setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        switch (setting.getSortOrder()) {
            case 0:
                return (int) (setting.getAlpha() * 255);
            case 1:
                return (int) (setting.getScale() * 255);
            case 2:
                float alpha;
                if (AppUtils.isNightMode(WMApplication.getInstance())) {
                    alpha = setting.getScale();
                } else {
                    alpha = setting.getAlpha();
                }
                return (int) (alpha * 255);
            default:
                return (int) (setting.getAlpha() * 255);
        }
    }

    // Mode 0 is light, 1 is white, and 2 follows night mode through getDefaultStyle; unknown modes
    // fall back to light.
    public final CardTheme getStyleByMode(int mode) {
        switch (mode) {
            case 0:
                return CardTheme.Companion.getLightCardTheme();
            case 1:
                return CardTheme.Companion.getWhiteCardTheme();
            case 2:
                return getDefaultStyle();
            default:
                return CardTheme.Companion.getLightCardTheme();

        }
    }
}
