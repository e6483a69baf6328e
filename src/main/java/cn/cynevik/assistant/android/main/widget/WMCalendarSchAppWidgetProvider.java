/*
 * Draws the small schedule widget for each placed widget. loadSetting returns a pair of the
 * widget's style setting, created when missing, and the repository's next schedule. renderWidget
 * unpacks that pair to fill in the date and the theme colours, and then shows either the schedule
 * row or the empty text. Every static refresh method goes through refreshWidgets, and
 * releaseWidget deletes the widget's setting in the background.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import app.base.util.UserSession;
import app.todo.widget.CalendarSchSettingRepository;
import app.todo.widget.WidgetSettings;
import app.util.AppUtils;
import app.util.DateUtils;
import app.widget.style.CardTheme;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMCalendarSchConfigurationActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import layoutitem.ItemStyle;

/**
 * AppWidgetProvider for the small schedule widget: today's date and the next schedule of the
 * coming week. The setting and the schedule load together off the main thread; the schedule is
 * null when there is none.
 */
public class WMCalendarSchAppWidgetProvider extends BaseNoteWidgetProvider<Pair<ItemStyle, ScheduleEntity>> {

    /**
     * Redraws every placed widget with the next schedule read anew.
     */
    public static void refreshWidgets() {
        sendUpdateBroadcast(WMCalendarSchAppWidgetProvider.class, true);
    }

    public static void refreshAll() {
        // Alias of refreshWidgets.
        refreshWidgets();
    }

    public static void refresh() {
        // Alias of refreshWidgets.
        refreshWidgets();
    }

    public static void updateWidgets() {
        // Alias of refreshWidgets.
        refreshWidgets();
    }

    public static void updateAll() {
        // Alias of refreshWidgets.
        refreshWidgets();
    }

    public static void notifyUpdate() {
        // Alias of refreshWidgets.
        refreshWidgets();
    }

    @Override
    public Pair<ItemStyle, ScheduleEntity> loadSetting(int appWidgetId) {
        CalendarSchSettingRepository repository = WidgetSettings.getCalendarSchSetting();
        // The setting is keyed by user and widget id, but getNextSchedule takes no widget id. So
        // every widget of this kind shows the same schedule.
        return new Pair<>(repository.getOrCreate(UserSession.getUserIdLong(), appWidgetId), repository.getNextSchedule());
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId,
                             Pair<ItemStyle, ScheduleEntity> data, boolean reloadData, boolean optionMenu, Bundle extras) {
        ItemStyle setting = data.first;
        ScheduleEntity schedule = data.second;
        CalendarSchSettingRepository repository = WidgetSettings.getCalendarSchSetting();
        // The setting's sort order holds the theme mode.
        int mode = setting.getSortOrder();
        CardTheme theme = repository.getStyleByMode(mode);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_calendar_sch);
        // Mode 1 is dark, 0 light, anything else follows the system night mode.
        boolean dark = mode == 1 || (mode != 0 && AppUtils.isNightMode(context));
        rv.setImageViewResource(R.id.iv_background, dark ? R.drawable.shape_widget_bg_corner_20_dark : R.drawable.shape_widget_bg_corner_20);
        // The background image alpha comes from the setting.
        rv.setInt(R.id.iv_background, "setImageAlpha", repository.getAlpha(setting));

        Calendar calendar = Calendar.getInstance();
        rv.setTextViewText(R.id.tv_week, DateUtils.getWeekText(calendar.getTimeInMillis(), false));
        // Calendar months start at zero, so March shows as "3月".
        rv.setTextViewText(R.id.tv_month, (calendar.get(Calendar.MONTH) + 1) + "月");
        rv.setTextViewText(R.id.tv_day, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Each text takes a role colour from the theme picked by mode. The schedule title shares
        // the day's subtitle colour.
        rv.setTextColor(R.id.tv_week, theme.getDividerColor());
        rv.setTextColor(R.id.tv_month, theme.getTitleColor());
        rv.setTextColor(R.id.tv_day, theme.getSubtitleColor());
        rv.setTextColor(R.id.tv_empty, theme.getHintColor());
        rv.setTextColor(R.id.tv_sch_title, theme.getSubtitleColor());
        rv.setTextColor(R.id.tv_sch_time, theme.getHintColor());

        // Both views are set in each branch, so what shows never depends on the layout's default
        // visibility.
        if (schedule == null) {
            rv.setViewVisibility(R.id.ll_sch_content, View.GONE);
            rv.setViewVisibility(R.id.tv_empty, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.ll_sch_content, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_empty, View.GONE);
            // The schedule's colour value fills the colour mark next to its title.
            rv.setInt(R.id.iv_sch_color, "setBackgroundColor", schedule.getColorValue());
            rv.setTextViewText(R.id.tv_sch_title, schedule.getContent());
            // The time shown comes from the schedule's start time.
            rv.setTextViewText(R.id.tv_sch_time, DateUtils.formatDateTime(schedule.getStartTimeSplit(), true, false, true));
        }

        // A tap opens the app on its schedule tab.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.setAction("cn.cynevik.action.WMAPPWIDGET");
        // NEW_TASK lets the launch start outside an activity. CLEAR_TOP removes activities above
        // an existing LaunchActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The action and the wm_from extra mark the launch as coming from this widget.
        intent.putExtra("wm_from", "from_calendar_sch");
        rv.setOnClickPendingIntent(R.id.card, activityPendingIntent(context, appWidgetId, intent, immutableFlags()));
        // Adds the option menu when optionMenu is set, leading to the schedule configuration
        // activity.
        bindOptionMenu(context, rv, WMCalendarSchAppWidgetProvider.class, appWidgetId, optionMenu,
                WMCalendarSchConfigurationActivity.class);
        // Replaces the widget's views with the ones built here.
        manager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // Runs on the io scheduler, so releaseWidget returns before the delete finishes.
        WidgetSettings.getCalendarSchSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
