/*
 * Draws the reminder list widget directly in AppWidgetProvider.onUpdate, without the setting-based
 * base class that the other widget providers use. refreshAll looks up the placed widget ids and
 * sends them an update broadcast, which the framework turns into an onUpdate call. onUpdate binds
 * the title, the plus button, the list adapter and the row click template of each widget. Once
 * every widget has its views, it asks all of them to reload their rows.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.service.ReminderRemoteViewsService;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity;

/**
 * AppWidgetProvider for the reminder list widget: the user's reminder days with the days left
 * (ReminderRemoteViewsService). It has no setting of its own. A row opens its reminder through the
 * click handler with "from_reminder2"; the plus adds a reminder.
 */
public class WMReminder2AppWidgetProvider extends AppWidgetProvider {

    /**
     * Redraws every placed widget and reloads its rows.
     */
    public static void refreshAll() {
        Context context = WMApplication.getInstance().getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WMReminder2AppWidgetProvider.class));
        // When no widget is placed there is nothing to update, so no broadcast is sent.
        if (ids == null || ids.length == 0) {
            return;
        }
        // An explicit intent to this provider, with the update action and the ids, makes
        // AppWidgetProvider.onReceive call onUpdate for exactly those widgets.
        Intent intent = new Intent(context, WMReminder2AppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_reminder2);

            Intent titleIntent = new Intent(context, LaunchActivity.class);
            titleIntent.setAction("cn.cynevik.action.WMAPPWIDGET");
            titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            titleIntent.putExtra("wm_from", "from_reminder2");
            // The PendingIntent helpers are called as statics on BaseNoteWidgetProvider because
            // this class does not extend it.
            rv.setOnClickPendingIntent(R.id.title_bar_space, BaseNoteWidgetProvider.activityPendingIntent(context, appWidgetId, titleIntent, BaseNoteWidgetProvider.immutableFlags()));

            Intent addIntent = new Intent(context, ReminderAddGuideActivity.class);
            addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            rv.setOnClickPendingIntent(R.id.iv_add, BaseNoteWidgetProvider.activityPendingIntent(context, appWidgetId, addIntent, BaseNoteWidgetProvider.immutableFlags()));

            Intent listIntent = new Intent(context, ReminderRemoteViewsService.class);
            listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The extras go into the data URI so that each widget's list intent differs under
            // filterEquals, which ignores extras.
            listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.lv_reminders, listIntent);
            rv.setEmptyView(R.id.lv_reminders, R.id.tv_empty);

            Intent clickIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            clickIntent.putExtra("wm_from", "from_reminder2");
            // Request code 0; on a tap, each row's fill-in intent is merged into this template.
            rv.setPendingIntentTemplate(R.id.lv_reminders, BaseNoteWidgetProvider.activityPendingIntent(context, 0, clickIntent, BaseNoteWidgetProvider.templateFlags()));

            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        // A single call after the loop reloads the rows of every id. It comes after
        // updateAppWidget, so each list already has its adapter.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_reminders);
    }
}
