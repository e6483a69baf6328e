package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.widget.RemoteViews;

import app.analytics.PlanHelper;
import app.base.util.UserSession;
import app.todo.widget.TodoWidgetDataProvider;
import app.todo.widget.WidgetSettings;
import app.widget.style.TodoWidgetTheme;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMTodoConfigurationActivity;
import cn.cynevik.assistant.android.main.widget.activity.picker.PlanCategoryPickerDialogActivity;
import cn.cynevik.assistant.android.main.widget.service.TodoRemoteViewsService;
import cn.cynevik.assistant.android.shortcuts.activity.QuickCreateDialogActivity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import layoutitem.PlanItemExtended;

/**
 * AppWidgetProvider for the to-do widget: the plans of one category, grouped by date
 * (TodoRemoteViewsService), under a title bar naming the category. A row's check box completes its
 * plan and the row opens it, both through the click handler.
 */
public class WMTodoAppWidgetProvider extends BaseNoteWidgetProvider<Pair<PlanItemExtended, String>> {

    /**
     * Reloads the rows of every placed widget.
     */
    public static void requestListRefresh(Context context) {
        notifyDataChanged(context, WMTodoAppWidgetProvider.class, R.id.lv_plan_list);
    }

    /**
     * Redraws every placed widget; with reloadData its rows load anew.
     */
    public static void updateWidgets(boolean reloadData) {
        sendUpdateBroadcast(WMTodoAppWidgetProvider.class, reloadData);
    }

    /**
     * refreshWidget, refreshWidgets and refreshAll all do the same thing as updateWidgets(true).
     */
    public static void refreshWidget() {
        updateWidgets(true);
    }

    public static void refreshWidgets() {
        updateWidgets(true);
    }

    public static void refreshAll() {
        updateWidgets(true);
    }

    /**
     * Unlike updateWidgets(boolean), this sends the update intent through the caller's context and
     * always asks for the rows to reload; refresh and notifyUpdate forward here unchanged.
     */
    public static void updateWidgets(Context context) {
        context.sendBroadcast(buildUpdateIntent(context, WMTodoAppWidgetProvider.class, true));
    }

    public static void refresh(Context context) {
        updateWidgets(context);
    }

    public static void notifyUpdate(Context context) {
        updateWidgets(context);
    }

    /**
     * Reloads one widget, setting and rows.
     */
    public static void sendRefreshBroadcast(int appWidgetId) {
        sendUpdateOneBroadcast(WMTodoAppWidgetProvider.class, appWidgetId);
    }

    public static void notifyListDataChanged(Context context, int appWidgetId) {
        // Calls AppWidgetManager directly for this one id. The host then asks that widget's list
        // factory for its data again, and the frame is not redrawn.
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_plan_list);
    }

    /**
     * Draws one widget with the given setting and category name at once.
     */
    public static void updateWidgetViews(Context context, int appWidgetId, PlanItemExtended setting, String categoryName,
                                         boolean showOptionMenu) {
        // The theme and the background alpha both come from this widget's own setting, so two
        // placed widgets can look different.
        TodoWidgetDataProvider provider = WidgetSettings.getTodoSetting();
        TodoWidgetTheme theme = provider.getIconStyle(setting);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_todo);
        rv.setImageViewResource(R.id.iv_background, theme.getBackgroundRes());
        // "setImageAlpha" is invoked on the ImageView by name, so the value is in ImageView's
        // 0–255 range.
        rv.setInt(R.id.iv_background, "setImageAlpha", provider.getBackgroundAlpha(setting));
        rv.setTextViewText(R.id.tv_plan_category_name, categoryName);
        rv.setTextColor(R.id.tv_plan_category_name, theme.getOnBackgroundColor());
        // The four drawable slots are left, top, right and bottom, so the arrow sits at the end of
        // the category name.
        rv.setTextViewCompoundDrawables(R.id.tv_plan_category_name, 0, 0, theme.getArrowIconRes(), 0);
        rv.setTextColor(R.id.tv_empty, theme.getHintColor());
        rv.setImageViewResource(R.id.iv_add, theme.getAddIconRes());
        rv.setImageViewResource(R.id.iv_option_menu, theme.getMoreIconRes());
        rv.setTextColor(R.id.tv_menu_item_setting, theme.getTextColor());
        rv.setTextColor(R.id.tv_menu_item_refresh, theme.getTextColor());
        rv.setInt(R.id.option_menu_wrapper, "setBackgroundResource", theme.getOptionMaskRes());
        rv.setInt(R.id.ll_option_menu, "setBackgroundResource", theme.getOptionMenuRes());

        // Tapping the title bar opens the launch screen in the widget action, with wm_from set to
        // from_todo.
        Intent titleIntent = new Intent(context, LaunchActivity.class);
        titleIntent.setAction("cn.cynevik.action.WMAPPWIDGET");
        titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        titleIntent.putExtra("wm_from", "from_todo");
        rv.setOnClickPendingIntent(R.id.title_bar_space, activityPendingIntent(context, appWidgetId, titleIntent, immutableFlags()));

        // Type 0 tells the picker this is the to-do widget.
        Intent categoryIntent = PlanCategoryPickerDialogActivity.createIntent(context, setting.getCategoryId(), appWidgetId, 0);
        // NEW_TASK together with CLEAR_TASK starts the picker in a fresh task and clears whatever
        // that task held before.
        categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rv.setOnClickPendingIntent(R.id.tv_plan_category_name, activityPendingIntent(context, appWidgetId, categoryIntent, immutableFlags()));

        // A new plan goes to the widget's category; "all plans" adds to the collect box.
        Intent addIntent = new Intent(context, QuickCreateDialogActivity.class);
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        addIntent.putExtra("create_type", 2);
        addIntent.putExtra("plan_category_id", setting.getCategoryId() == PlanCateIds.ID_ALL_PLAN ? PlanCateIds.ID_COLLECT_BOX : setting.getCategoryId());
        rv.setOnClickPendingIntent(R.id.iv_add, activityPendingIntent(context, appWidgetId, addIntent, immutableFlags()));

        Intent listIntent = new Intent(context, TodoRemoteViewsService.class);
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Storing the intent's own URI as its data makes intents for different widget ids unequal
        // under Intent.filterEquals, which ignores extras. Without this, all widgets would be
        // served by one RemoteViewsFactory and show the same rows.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.lv_plan_list, listIntent);
        // tv_empty is shown in place of the list whenever the service reports zero rows.
        rv.setEmptyView(R.id.lv_plan_list, R.id.tv_empty);

        // The rows put "wm_from" and the plan id in; the template carries whether to play a sound.
        Intent clickIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickIntent.putExtra("play_sound", setting.isShowDate());
        // This uses templateFlags instead of immutableFlags because each row's fill-in intent is
        // merged into this template at click time. The widget id reaches the handler through the
        // EXTRA_APPWIDGET_ID extra.
        rv.setPendingIntentTemplate(R.id.lv_plan_list, activityPendingIntent(context, 0, clickIntent, templateFlags()));

        // The base class wires the option menu, visible only when showOptionMenu is true, with
        // WMTodoConfigurationActivity passed for it.
        bindOptionMenu(context, rv, WMTodoAppWidgetProvider.class, appWidgetId, showOptionMenu,
                WMTodoConfigurationActivity.class);
        // updateAppWidget replaces the widget's whole view tree, so every view, colour and click
        // above must be set in this one RemoteViews on every draw.
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);
    }

    /**
     * The setting with the name of its category, "收集箱" when none is found.
     */
    @Override
    public Pair<PlanItemExtended, String> loadSetting(int appWidgetId) {
        long userId = UserSession.getUserIdLong();
        PlanItemExtended setting = WidgetSettings.getTodoSetting().getOrCreate(userId, appWidgetId);
        // The setting is looked up per signed-in user and widget id, and the category name comes
        // from its category id for the same user.
        String name = PlanHelper.getBoxName(userId, setting.getCategoryId());
        return new Pair<>(setting, name == null ? "收集箱" : name);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId, Pair<PlanItemExtended, String> data,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        updateWidgetViews(context, appWidgetId, data.first, data.second, optionMenu);
        // Without reloadData only the frame is redrawn, and the host keeps showing the rows it
        // already has.
        if (reloadData) {
            manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_plan_list);
        }
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // Fire and forget: the deletion runs on the IO scheduler, and no result or error callback
        // is attached.
        WidgetSettings.getTodoSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
