/*
 * Draws the calendar card for today from a setting stored for each widget. loadSetting fetches or
 * creates that setting for the current user and widget id. renderWidget builds the RemoteViews
 * from it and from today's date, and releaseWidget deletes the setting on a background scheduler.
 * All three static methods send the same update broadcast, with the flag set to true.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import app.base.util.UserSession;
import app.todo.widget.CalendarWidgetSettingRepository;
import app.todo.widget.WidgetSettings;
import app.util.AppUtils;
import app.util.DateUtils;
import app.widget.style.ToolbarColorTheme;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMCalendarConfigurationActivity;
import layoutitem.ItemAnimation;
import lunar.LunarCalendar;

/**
 * AppWidgetProvider for the calendar card: weekday, month and day, the lunar day and year, and
 * the year's zodiac animal, which the setting may hide.
 */
public class WMCalendarAppWidgetProvider extends BaseNoteWidgetProvider<ItemAnimation> {

    /**
     * Redraws every placed widget.
     */
    public static void updateWidgets() {
        sendUpdateBroadcast(WMCalendarAppWidgetProvider.class, true);
    }

    public static void refreshWidgets() {
        // Alias of updateWidgets.
        updateWidgets();
    }

    public static void refreshAll() {
        // Alias of updateWidgets.
        updateWidgets();
    }

    @Override
    public ItemAnimation loadSetting(int appWidgetId) {
        // Keyed by user and widget id. A default is created when the widget has none yet.
        return WidgetSettings.getCalendarSetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId, ItemAnimation setting,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        CalendarWidgetSettingRepository repository = WidgetSettings.getCalendarSetting();
        // The setting's sort order holds the theme mode.
        int mode = setting.getSortOrder();
        ToolbarColorTheme theme = repository.getStyleByMode(mode);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_calendar);
        // Mode 1 is dark, 0 light, anything else follows the system night mode.
        boolean dark = mode == 1 || (mode != 0 && AppUtils.isNightMode(context));
        rv.setImageViewResource(R.id.iv_background, dark ? R.drawable.shape_widget_bg_corner_20_dark : R.drawable.shape_widget_bg_corner_20);
        // The background image alpha comes from the setting.
        rv.setInt(R.id.iv_background, "setImageAlpha", repository.getAlpha(setting));

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Made 1-based here, so the "月" label and the solarToLunar arguments both get 3 for March.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LunarCalendar lunarCalendar = new LunarCalendar();
        // Element 0 of the result is the lunar year. The animal and the GanZhi name come from it,
        // not from the solar year.
        int lunarYear = LunarCalendar.solarToLunar(year, month, day)[0];
        String animal = lunarCalendar.getAnimal(lunarYear);
        rv.setTextViewText(R.id.tv_week, DateUtils.getWeekdayName(calendar.getTimeInMillis(), false));
        rv.setTextViewText(R.id.tv_month, month + "月");
        rv.setTextViewText(R.id.tv_day, String.valueOf(day));
        rv.setTextViewText(R.id.tv_lunar_info, lunarCalendar.getLunarDayText(year, month, day));
        rv.setTextViewText(R.id.tv_month_info, lunarCalendar.getGanZhiYear(lunarYear) + animal + "年");
        // Each text takes a role colour from the theme picked by mode. The weekday uses the
        // divider colour.
        rv.setTextColor(R.id.tv_week, theme.getDividerColor());
        rv.setTextColor(R.id.tv_month, theme.getTextColor());
        rv.setTextColor(R.id.tv_day, theme.getIconColor());
        rv.setTextColor(R.id.tv_lunar_info, theme.getHintColor());
        rv.setTextColor(R.id.tv_month_info, theme.getHintColor());

        // The visible flag shows the animal, at the image alpha of the setting.
        rv.setViewVisibility(R.id.iv_animal, setting.isVisible() ? View.VISIBLE : View.GONE);
        // The icon is looked up from the animal name that getAnimal returned.
        rv.setImageViewResource(R.id.iv_animal, repository.getAnimalIcon(animal));
        rv.setInt(R.id.iv_animal, "setImageAlpha", repository.getBackgroundAlpha(setting));

        // A tap opens the app on its calendar tab.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setAction("cn.cynevik.action.WMAPPWIDGET");
        // NEW_TASK lets the launch start outside an activity. CLEAR_TOP removes activities above
        // an existing LaunchActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The action and the wm_from extra mark the launch as coming from this card.
        intent.putExtra("wm_from", "from_calendar");
        rv.setOnClickPendingIntent(R.id.card, activityPendingIntent(context, appWidgetId, intent, immutableFlags()));
        // Adds the option menu when optionMenu is set, leading to the configuration activity.
        bindOptionMenu(context, rv, WMCalendarAppWidgetProvider.class, appWidgetId, optionMenu,
                WMCalendarConfigurationActivity.class);
        // Replaces the widget's views with the ones built here.
        manager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // Runs on the io scheduler, so releaseWidget returns before the delete finishes.
        WidgetSettings.getCalendarSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
