package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.base.util.UserSession;
import app.goal.presenter.GoalRepository;
import app.goal2.GoalResources;
import app.todo.widget.WidgetSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMGoalConfigurationActivity;
import layoutitem.DurationItem;

/**
 * AppWidgetProvider for the goal widget: one goal with today's punch state. The punch icon
 * toggles today's punch, the card opens the goal's day, both through the click handler with
 * "from_goal". Without a goal the card opens the configuration screen.
 */
public class WMGoalAppWidgetProvider extends BaseNoteWidgetProvider<WMGoalAppWidgetProvider.WidgetData> {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;

    /**
     * The setting of one widget with today's day of its goal; the day is null when the widget has
     * no goal.
     */
    public static final class WidgetData {
        private final DurationItem setting;
        private final GoalDay goalDay;

        public WidgetData(DurationItem setting, GoalDay goalDay) {
            this.setting = setting;
            this.goalDay = goalDay;
        }

        public DurationItem getSetting() {
            return setting;
        }

        public GoalDay getGoalDay() {
            return goalDay;
        }
    }

    public static final class Companion {

        /**
         * Redraws every placed widget with its day read anew.
         */
        public void refresh() {
            sendUpdateBroadcast(WMGoalAppWidgetProvider.class, true);
        }

        public void refreshAll() {
            refresh();
        }

        public void updateAll() {
            refresh();
        }

        public void updateWidget(int appWidgetId) {
            sendUpdateOneBroadcast(WMGoalAppWidgetProvider.class, appWidgetId);
        }

        /**
         * Draws one widget with the given setting and day at once, as its configuration screen
         * saves it.
         */
        public void updateOne(Context context, int appWidgetId, DurationItem setting, GoalDay goalDay) {
            render(context, appWidgetId, setting, goalDay, false);
        }
    }

    public static void refresh() {
        Companion.refresh();
    }

    public static void refreshAll() {
        Companion.refresh();
    }

    private static void render(Context context, int appWidgetId, DurationItem setting, GoalDay goalDay, boolean showOptionMenu) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_goal);
        Goal goal = goalDay == null ? null : goalDay.getGoal();
        if (goal == null) {
            rv.setViewVisibility(R.id.tv_empty, View.VISIBLE);
            rv.setViewVisibility(R.id.root_appwidget_goal, View.GONE);
            Intent configIntent = new Intent(context, WMGoalConfigurationActivity.class);
            configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            rv.setOnClickPendingIntent(R.id.tv_empty, activityPendingIntent(context, appWidgetId, configIntent, immutableFlags()));
        } else {
            rv.setViewVisibility(R.id.tv_empty, View.GONE);
            rv.setViewVisibility(R.id.root_appwidget_goal, View.VISIBLE);
            rv.setImageViewResource(R.id.iv_goal_icon, GoalResources.INSTANCE.getIconDrawable(goal.getIcon()));
            rv.setTextViewText(R.id.tv_name, goal.getName());
            rv.setInt(R.id.iv_background, "setColorFilter", goal.getColor());
            bindPunchState(context, rv, appWidgetId, setting, goalDay, goal);
            rv.setOnClickPendingIntent(R.id.root_appwidget_goal, activityPendingIntent(context, appWidgetId,
                    goalIntent(context, appWidgetId, goalDay, "show_goal_detail"), immutableFlags()));
        }
        bindOptionMenu(context, rv, WMGoalAppWidgetProvider.class, appWidgetId, showOptionMenu,
                WMGoalConfigurationActivity.class);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);
    }

    /**
     * An inactive goal shows a label in place of the punch icon. -1 shows the failed icon, 1
     * success, anything else none.
     */
    private static void bindPunchState(Context context, RemoteViews rv, int appWidgetId, DurationItem setting,
                                       GoalDay goalDay, Goal goal) {
        if (!goal.getIsActivated()) {
            rv.setViewVisibility(R.id.tv_not_active, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_punch_state, View.GONE);
            return;
        }
        rv.setViewVisibility(R.id.tv_not_active, View.GONE);
        rv.setViewVisibility(R.id.iv_punch_state, View.VISIBLE);
        int punchState = goalDay.getPunchState();
        rv.setImageViewResource(R.id.iv_punch_state, punchState == -1 ? R.drawable.ic_appwidget_goal_list_punch_failed
                : punchState == 1 ? R.drawable.ic_appwidget_goal_list_punch_sunccess : R.drawable.ic_appwidget_goal_list_punch_none);
        Intent punchIntent = goalIntent(context, appWidgetId, goalDay, "toggle_goal_state");
        // The visible flag of the setting is its sound switch.
        punchIntent.putExtra("play_sound", setting.isVisible());
        // A second request code keeps the punch apart from the card's detail intent.
        rv.setOnClickPendingIntent(R.id.iv_punch_state, activityPendingIntent(context, appWidgetId + 1, punchIntent, immutableFlags()));
    }

    private static Intent goalIntent(Context context, int appWidgetId, GoalDay goalDay, String action) {
        Intent intent = new Intent(context, AppWidgetClickHandlerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("wm_from", "from_goal");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("goal_action", action);
        intent.putExtra("id", goalDay.getGoalId().longValue());
        // A day not stored yet has no id and is sent as 0.
        intent.putExtra("goal_day_id", goalDay.getId() == null ? 0L : goalDay.getId().longValue());
        intent.putExtra("goal_date", goalDay.getBelong_time().getTime());
        return intent;
    }

    @Override
    public WidgetData loadSetting(int appWidgetId) {
        DurationItem setting = WidgetSettings.getGoalSetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
        // The duration holds the goal id; 0 means no goal was chosen.
        GoalDay day = setting.getDuration() == 0 ? null
                : new GoalRepository().findOrCreateDay(setting.getDuration(), System.currentTimeMillis());
        return new WidgetData(setting, day);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId, WidgetData data,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        render(context, appWidgetId, data.getSetting(), data.getGoalDay(), optionMenu);
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        WidgetSettings.getGoalSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
