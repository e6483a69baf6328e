/*
 * Draws the goal list widget and routes its taps. loadSetting reads or creates the stored setting
 * of a widget id for the signed-in user. renderWidget passes it to render, which binds the title
 * tap to the launch screen, the list to GoalListRemoteViewsService and one click template for all
 * rows, then replaces the widget's views. The static methods and the Companion either send an
 * update broadcast or draw one widget directly. releaseWidget deletes the stored setting on an IO
 * thread.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMGoalListConfigurationActivity;
import cn.cynevik.assistant.android.main.widget.service.GoalListRemoteViewsService;
import layoutitem.NoteItem;

/**
 * AppWidgetProvider for the goal list widget: today's day of each chosen goal
 * (GoalListRemoteViewsService). A row's punch icon toggles the punch and the row opens the goal's
 * day, both through the click handler with "from_goal_list".
 */
public class WMGoalListAppWidgetProvider extends BaseNoteWidgetProvider<NoteItem> {

    /**
     * Both fields hold the same instance, so callers reach the same stateless object under either
     * name.
     */
    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    public static class WidgetProviderCompanion {

        /**
         * Redraws every placed widget and reloads its rows.
         */
        public void refresh(Context context) {
            // The true argument asks for a redraw with the rows reloaded, as refreshAll also
            // passes without a context.
            context.sendBroadcast(buildUpdateIntent(context, WMGoalListAppWidgetProvider.class, true));
        }

        public void updateWidgets(Context context) {
            refresh(context);
        }

        /**
         * Draws one widget with the given setting at once and reloads its rows.
         */
        public void updateOne(Context context, int appWidgetId, NoteItem setting, boolean showOptionMenu) {
            // render has to run first so the list has its remote adapter; the notify then makes
            // the row factory reload lv_goals.
            render(context, appWidgetId, setting, showOptionMenu);
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_goals);
        }

        /**
         * Closes the option menu of one widget.
         */
        public void updateOptionMenu(Context context, int appWidgetId) {
            sendOptionMenuBroadcast(context, WMGoalListAppWidgetProvider.class, appWidgetId);
        }
    }

    public static final class Companion extends WidgetProviderCompanion {
    }

    public static void refresh(Context context) {
        Companion.refresh(context);
    }

    public static void updateWidgets(Context context) {
        Companion.refresh(context);
    }

    /**
     * Needs no context; the broadcast goes out through sendUpdateBroadcast instead of
     * context.sendBroadcast.
     */
    public static void refreshAll() {
        sendUpdateBroadcast(WMGoalListAppWidgetProvider.class, true);
    }

    private static void render(Context context, int appWidgetId, NoteItem setting, boolean showOptionMenu) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_goal_list);

        Intent titleIntent = new Intent(context, LaunchActivity.class);
        // The action marks a launch from a widget and wm_from names which one; CLEAR_TOP brings
        // back a running LaunchActivity instead of stacking another.
        titleIntent.setAction("cn.cynevik.action.WMAPPWIDGET");
        titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        titleIntent.putExtra("wm_from", "from_goal_list");
        rv.setOnClickPendingIntent(R.id.title_bar_space, activityPendingIntent(context, appWidgetId, titleIntent, immutableFlags()));

        Intent listIntent = new Intent(context, GoalListRemoteViewsService.class);
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras, so writing them into the data URI makes each
        // widget's intent distinct; otherwise several widgets could be bound to one row factory
        // and show the same rows.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.lv_goals, listIntent);
        // tv_empty is shown whenever the adapter reports zero rows.
        rv.setEmptyView(R.id.lv_goals, R.id.tv_empty);

        Intent clickIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra("wm_from", "from_goal_list");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // On a tap, the row's fill-in intent is merged into this template, so no per-goal data is
        // bound here.
        rv.setPendingIntentTemplate(R.id.lv_goals, activityPendingIntent(context, 0, clickIntent, templateFlags()));

        bindOptionMenu(context, rv, WMGoalListAppWidgetProvider.class, appWidgetId, showOptionMenu,
                WMGoalListConfigurationActivity.class);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);
    }

    @Override
    public NoteItem loadSetting(int appWidgetId) {
        return WidgetSettings.getGoalListSetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId, NoteItem setting,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        render(context, appWidgetId, setting, optionMenu);
        // Without reloadData only the frame is redrawn and the list keeps the rows it has.
        if (reloadData) {
            manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_goals);
        }
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // The empty subscribe starts the delete on an IO thread and discards its result.
        WidgetSettings.getGoalListSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
