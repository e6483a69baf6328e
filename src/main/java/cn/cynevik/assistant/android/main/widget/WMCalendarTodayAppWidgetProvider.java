/*
 * Draws the today widget in two parts: a header built here and a scrolling list filled by
 * CalendarTodayRemoteViewsService. The static render method builds the header, binds the list to
 * the service through an intent per widget, and sets a click template for the rows. renderWidget
 * calls render and, when reloadData is set, tells the list to fetch its rows again. Other code
 * refreshes through the static methods or the Companion instance, which either broadcast an update
 * for every widget or act on one widget directly.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.Calendar;

import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.util.DateUtils;
import app.widget.style.CheckItemTheme;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMCalendarTodayConfigurationActivity;
import cn.cynevik.assistant.android.main.widget.service.CalendarTodayRemoteViewsService;
import layoutitem.ItemLayout;

/**
 * AppWidgetProvider for the "today" widget: today's date and lunar day over the list of today's
 * schedules, plans, subscriptions, goals and reminders (CalendarTodayRemoteViewsService). A tap on
 * a row goes to the click handler with "from_calendar_today".
 */
public class WMCalendarTodayAppWidgetProvider extends BaseNoteWidgetProvider<ItemLayout> {

    /**
     * Companion and companion are one object, so callers using either name share it.
     */
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    /**
     * The refresh calls the rest of the app makes on this widget.
     */
    public static class WidgetProviderCompanion {

        /**
         * Redraws every placed widget and reloads its rows.
         */
        public void refresh(Context context) {
            // Sends the update intent through the given context, with the reload flag set to true.
            context.sendBroadcast(buildUpdateIntent(context, WMCalendarTodayAppWidgetProvider.class, true));
        }

        /**
         * With reloadData false the widgets are redrawn but keep the rows they hold.
         */
        public void refresh(boolean reloadData) {
            // Same broadcast, but without a context and with the caller's reload flag.
            sendUpdateBroadcast(WMCalendarTodayAppWidgetProvider.class, reloadData);
        }

        public void updateWidgets(Context context) {
            // Alias of refresh(context).
            refresh(context);
        }

        public void refreshAll(Context context) {
            // Alias of refresh(context).
            refresh(context);
        }

        public void updateAll(Context context) {
            // Alias of refresh(context).
            refresh(context);
        }

        public void refreshWidgets(Context context) {
            // Alias of refresh(context).
            refresh(context);
        }

        public void refreshWidgets() {
            // Reloads as well as redraws.
            refresh(true);
        }

        /**
         * Draws one widget with the given setting at once, as its configuration screen saves it.
         */
        public void updateWidget(Context context, int appWidgetId, ItemLayout setting) {
            // Rebuilds only the views, without the option menu, and leaves the list's rows as they
            // are.
            render(context, AppWidgetManager.getInstance(context), appWidgetId, setting, false);
        }

        /**
         * Reloads the rows of one widget.
         */
        public void refreshWidget(Context context, int appWidgetId) {
            // Only the list is told to fetch again; the header is not rebuilt.
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_today_arrangement);
        }

        /**
         * Kotlin's default-argument form of refresh(boolean): bit 0 of the mask takes the default,
         * which reloads the rows.
         */
        public static void refresh$default(WidgetProviderCompanion companion, boolean reloadData, int mask, Object marker) {
            // Example: a mask of 1 gives refresh(true) whatever reloadData holds, while a mask of
            // 0 passes reloadData through unchanged.
            companion.refresh((mask & 1) != 0 || reloadData);
        }
    }

    /**
     * Adds nothing to WidgetProviderCompanion.
     */
    public static final class Companion extends WidgetProviderCompanion {
    }

    public static void refresh(Context context) {
        // Each static method that takes a context broadcasts with reload. The two methods without
        // arguments call refresh(true).
        Companion.refresh(context);
    }

    public static void notifyUpdate(Context context) {
        Companion.refresh(context);
    }

    public static void updateWidgets(Context context) {
        Companion.refresh(context);
    }

    public static void refreshAll(Context context) {
        Companion.refresh(context);
    }

    public static void updateAll(Context context) {
        Companion.refresh(context);
    }

    public static void refreshWidgets(Context context) {
        Companion.refresh(context);
    }

    public static void refreshWidgets() {
        Companion.refresh(true);
    }

    public static void refreshAll() {
        Companion.refresh(true);
    }

    private static void render(Context context, AppWidgetManager manager, int appWidgetId, ItemLayout setting,
                               boolean showOptionMenu) {
        // The theme, and from it the background drawable, come from the setting itself rather than
        // from a day or night mode.
        CheckItemTheme theme = WidgetSettings.getCalendarTodaySetting().getStyleForSetting(setting);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_calendar_today);
        rv.setImageViewResource(R.id.iv_background, theme.getBackgroundRes());
        // The background image alpha comes from the setting.
        rv.setInt(R.id.iv_background, "setImageAlpha", WidgetSettings.getCalendarTodaySetting().getAlpha(setting));

        Calendar calendar = Calendar.getInstance();
        rv.setTextViewText(R.id.tv_day, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // Calendar months start at zero, so March shows as "3月".
        rv.setTextViewText(R.id.tv_month, (calendar.get(Calendar.MONTH) + 1) + "月");
        rv.setTextViewText(R.id.tv_week, DateUtils.getWeekdayName(calendar.getTimeInMillis(), false));
        rv.setTextViewText(R.id.tv_lunar, DateUtils.formatLunarDate(context, calendar.getTimeInMillis()));
        rv.setTextColor(R.id.tv_day, theme.getTitleColor());
        rv.setTextColor(R.id.tv_month, theme.getSubtitleColor());
        rv.setTextColor(R.id.tv_week, theme.getHintColor());
        rv.setTextColor(R.id.tv_lunar, theme.getSubtitleColor());
        rv.setTextColor(R.id.tv_empty, theme.getHintColor());

        // The date opens the app on its today tab.
        Intent titleIntent = new Intent(context, LaunchActivity.class);
        titleIntent.setAction("cn.cynevik.action.WMAPPWIDGET");
        titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        titleIntent.putExtra("wm_from", "from_calendar_today");
        // Only the header area carries this tap.
        rv.setOnClickPendingIntent(R.id.title_bar_space, activityPendingIntent(context, appWidgetId, titleIntent, immutableFlags()));

        // One factory per widget: the data URI keeps the intents of two widgets apart.
        Intent listIntent = new Intent(context, CalendarTodayRemoteViewsService.class);
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The URI is built from the intent itself, including its widget id extra, so it differs
        // from one widget to the next.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.lv_today_arrangement, listIntent);
        // The empty text shows while the service supplies no rows.
        rv.setEmptyView(R.id.lv_today_arrangement, R.id.tv_empty);

        Intent clickIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the click handler in a fresh task.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra("wm_from", "from_calendar_today");
        // The widget id goes to every row tap, and each row's fill-in intent is merged into this
        // template.
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        rv.setPendingIntentTemplate(R.id.lv_today_arrangement, activityPendingIntent(context, 0, clickIntent, templateFlags()));

        // Adds the option menu when showOptionMenu is set, leading to the configuration activity.
        bindOptionMenu(context, rv, WMCalendarTodayAppWidgetProvider.class, appWidgetId, showOptionMenu,
                WMCalendarTodayConfigurationActivity.class);
        // Replaces this widget's views, list binding included.
        manager.updateAppWidget(appWidgetId, rv);
    }

    @Override
    public ItemLayout loadSetting(int appWidgetId) {
        // Keyed by user and widget id. A default is created when the widget has none yet.
        return WidgetSettings.getCalendarTodaySetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId, ItemLayout setting,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        render(context, manager, appWidgetId, setting, optionMenu);
        // Only a reload asks the factory for new rows; a plain redraw keeps the ones it has.
        if (reloadData) {
            manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_today_arrangement);
        }
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // Runs on the io scheduler, so releaseWidget returns before the delete finishes.
        WidgetSettings.getCalendarTodaySetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
