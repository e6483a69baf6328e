package cn.cynevik.assistant.android.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMTodoGrade4ConfigurationActivity;
import cn.cynevik.assistant.android.main.widget.activity.picker.PlanCategoryPickerDialogActivity;
import cn.cynevik.assistant.android.main.widget.service.TodoGrade4RemoteViewsService;
import cn.cynevik.assistant.android.shortcuts.activity.QuickCreateDialogActivity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import layoutitem.PlanItem;
import app.analytics.PlanHelper;
import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.socket.SocketManager;
import app.widget.style.WidgetTheme;

import java.util.Objects;

/**
 * AppWidgetProvider for the todo widget that lists plans in four levels.
 */
public class WMTodoGrade4AppWidgetProvider extends BaseNoteWidgetProvider<Pair<PlanItem, String>> {

  /**
   * Looks up the WidgetTheme for this setting and paints every themed view: header text and icons,
   * the four level titles and bars, the background, the four group backgrounds and the option
   * menu. The values from backgroundColor and textColor are both applied as image alpha, to the
   * main background and to the group backgrounds respectively, and not as colours. All four levels
   * get identical styling, so a new level view has to be added to each block here.
   */
  private static void applyTheme(RemoteViews rv, PlanItem planItem) {
    WidgetTheme theme = WidgetSettings.getTodoGrade4Setting().backgroundOf(planItem);
    rv.setTextColor(R.id.tv_plan_category_name, theme.getDividerColor());
    rv.setTextViewCompoundDrawables(R.id.tv_plan_category_name, 0, 0, theme.getArrowIconRes(), 0);
    rv.setImageViewResource(R.id.iv_add, theme.getAddIconRes());
    rv.setImageViewResource(R.id.iv_option_menu, theme.getMoreIconRes());
    rv.setTextColor(R.id.tv_title_level3, theme.getTitleColor());
    rv.setTextColor(R.id.tv_title_level2, theme.getTitleColor());
    rv.setTextColor(R.id.tv_title_level1, theme.getTitleColor());
    rv.setTextColor(R.id.tv_title_level0, theme.getTitleColor());
    rv.setInt(R.id.iv_level_bar3, "setImageAlpha", theme.getOpacity());
    rv.setInt(R.id.iv_level_bar2, "setImageAlpha", theme.getOpacity());
    rv.setInt(R.id.iv_level_bar1, "setImageAlpha", theme.getOpacity());
    rv.setInt(R.id.iv_level_bar0, "setImageAlpha", theme.getOpacity());
    rv.setImageViewResource(R.id.iv_background, theme.getBackgroundRes());
    rv.setInt(R.id.iv_background, "setImageAlpha", WidgetSettings.getTodoGrade4Setting().backgroundColor(planItem));
    rv.setImageViewResource(R.id.iv_group_background_level3, theme.getGroupBackgroundRes());
    rv.setImageViewResource(R.id.iv_group_background_level2, theme.getGroupBackgroundRes());
    rv.setImageViewResource(R.id.iv_group_background_level1, theme.getGroupBackgroundRes());
    rv.setImageViewResource(R.id.iv_group_background_level0, theme.getGroupBackgroundRes());
    int groupBgAlpha = WidgetSettings.getTodoGrade4Setting().textColor(planItem);
    rv.setInt(R.id.iv_group_background_level3, "setImageAlpha", groupBgAlpha);
    rv.setInt(R.id.iv_group_background_level2, "setImageAlpha", groupBgAlpha);
    rv.setInt(R.id.iv_group_background_level1, "setImageAlpha", groupBgAlpha);
    rv.setInt(R.id.iv_group_background_level0, "setImageAlpha", groupBgAlpha);
    rv.setTextColor(R.id.tv_menu_item_setting, theme.getDividerColor());
    rv.setTextColor(R.id.tv_menu_item_refresh, theme.getDividerColor());
    rv.setInt(R.id.option_menu_wrapper, "setBackgroundResource", theme.getOptionMaskRes());
    rv.setInt(R.id.ll_option_menu, "setBackgroundResource", theme.getOptionMenuRes());
  }

  /**
   * Builds the launch for the add button: a QuickCreateDialogActivity with create_type 2 and a
   * target category. The all-plans id is swapped for the collect box id, and any other id passes
   * through unchanged; for example, a widget showing category 42 creates into 42.
   */
  private static PendingIntent createQuickCreatePendingIntent(Context context, long categoryId, int appWidgetId) {
    Intent intent = new Intent(context, QuickCreateDialogActivity.class);
    intent.putExtra("create_type", 2);
    if (categoryId == PlanCateIds.ID_ALL_PLAN) {
      intent.putExtra("plan_category_id", PlanCateIds.ID_COLLECT_BOX);
    } else {
      intent.putExtra("plan_category_id", categoryId);
    }
    // Intent comparison ignores extras, so encoding the whole intent, extras included, as its data
    // URI keeps intents with different categories distinct. The request code appWidgetId then
    // separates one widget from another.
    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
    // FLAG_IMMUTABLE is only added from API 23, where it exists.
    return PendingIntent.getActivity(context, appWidgetId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Reads the level that triggered a refresh from the widget options. It returns -1 when options
   * is null or the key is absent, and -1 later leads to all four lists being refreshed.
   */
  private int getPlanLevel(Bundle options) {
    if (options != null) {
      return options.getInt("plan_level", -1);
    }
    return -1;
  }

  /**
   * Binds the four level lists the same way: level 3 uses lv_level_3 and tv_empty_level3, and so
   * on down to level 0. Each of these ids must exist in the layout.
   */
  private static void bindLevelLists(Context context, int appWidgetId, RemoteViews rv, PlanItem planItem) {
    bindLevelList(context, R.id.lv_level_3, R.id.tv_empty_level3, 3, appWidgetId, rv, planItem);
    bindLevelList(context, R.id.lv_level_2, R.id.tv_empty_level2, 2, appWidgetId, rv, planItem);
    bindLevelList(context, R.id.lv_level_1, R.id.tv_empty_level1, 1, appWidgetId, rv, planItem);
    bindLevelList(context, R.id.lv_level_0, R.id.tv_empty_level0, 0, appWidgetId, rv, planItem);
  }

  /**
   * Sets the template that each row's fill-in intent is merged into when the row is tapped; the
   * template adds the widget id and play_sound, taken from planItem.isShowIcon(). From API 31 it
   * is FLAG_MUTABLE because the system must write the fill-in data into it. Request code 0 is
   * shared by all widgets, but the data URI carries the widget id, so each widget keeps its own
   * template.
   */
  private static void setItemClickTemplate(Context context, int lvId, int appWidgetId, RemoteViews rv, PlanItem planItem) {
    Intent learningIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
    learningIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    learningIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    learningIntent.putExtra("play_sound", planItem.isShowIcon());
    learningIntent.setData(Uri.parse(learningIntent.toUri(Intent.URI_INTENT_SCHEME)));
    rv.setPendingIntentTemplate(lvId, PendingIntent.getActivity(context, 0, learningIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
  }

  private static void bindLevelList(Context context, int lvId, int emptyId, int level, int appWidgetId, RemoteViews rv, PlanItem planItem) {
    Intent learnIntent = new Intent(context, TodoGrade4RemoteViewsService.class);
    learnIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    learnIntent.putExtra("plan_level", level);
    learnIntent.setData(Uri.parse(learnIntent.toUri(Intent.URI_INTENT_SCHEME)));
    rv.setRemoteAdapter(lvId, learnIntent);
    // The empty view is shown in place of the list when the adapter reports zero rows.
    rv.setEmptyView(lvId, emptyId);
    setItemClickTemplate(context, lvId, appWidgetId, rv, planItem);
  }

  /**
   * When hideOptionMenu is true, the overlay is shown and its dismiss, refresh and settings taps
   * are bound. When it is false, the overlay is hidden and only the menu icon is bound, to the
   * option menu broadcast built with true. The open overlay's own tap sends that broadcast built
   * with false.
   */
  private static void bindOptionMenu(Context context, int appWidgetId, RemoteViews rv, boolean hideOptionMenu) {
    if (hideOptionMenu) {
      rv.setViewVisibility(R.id.option_menu_wrapper, View.VISIBLE);
      bindOptionMenuActions(context, appWidgetId, rv);
    } else {
      rv.setViewVisibility(R.id.option_menu_wrapper, View.GONE);
      bindOptionMenuToggle(context, appWidgetId, rv);
    }
  }

  private static void bindOptionMenuToggle(Context context, int appWidgetId, RemoteViews rv) {
    Intent optionMenuIntent = buildOptionMenuIntent(context, WMTodoGrade4AppWidgetProvider.class, appWidgetId, true);
    optionMenuIntent.setData(Uri.parse(optionMenuIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent menuPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, optionMenuIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.iv_option_menu, menuPendingIntent);
  }

  /**
   * All three targets use request code appWidgetId. They stay separate PendingIntents because
   * their data URIs differ: the dismiss and refresh broadcasts are built from different extras,
   * and the settings activity has its own target class.
   */
  private static void bindOptionMenuActions(Context context, int appWidgetId, RemoteViews rv) {
    int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    Intent optionMenuIntent = buildOptionMenuIntent(context, WMTodoGrade4AppWidgetProvider.class, appWidgetId, false);
    optionMenuIntent.setData(Uri.parse(optionMenuIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent menuPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, optionMenuIntent, flag);
    rv.setOnClickPendingIntent(R.id.option_menu_wrapper, menuPendingIntent);

    Intent refreshIntent = buildUpdateOneIntent(context, WMTodoGrade4AppWidgetProvider.class, appWidgetId);
    refreshIntent.setData(Uri.parse(refreshIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, flag);
    rv.setOnClickPendingIntent(R.id.tv_menu_item_refresh, refreshPendingIntent);

    Intent settingsIntent = new Intent(context, WMTodoGrade4ConfigurationActivity.class);
    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    settingsIntent.setData(Uri.parse(settingsIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, flag);
    rv.setOnClickPendingIntent(R.id.tv_menu_item_setting, settingsPendingIntent);
  }

  /**
   * Tapping the category name opens PlanCategoryPickerDialogActivity, built from the current
   * category id, the widget id and 1. The request code and data URI keep this PendingIntent
   * separate for each widget.
   */
  private static void bindCategoryPicker(Context context, int appWidgetId, RemoteViews rv, long categoryId) {
    int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    Intent categoryIntent = PlanCategoryPickerDialogActivity.createIntent(context, categoryId, appWidgetId, 1);
    categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    categoryIntent.setData(Uri.parse(categoryIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent categoryNamePendingIntent = PendingIntent.getActivity(context, appWidgetId, categoryIntent, flag);
    rv.setOnClickPendingIntent(R.id.tv_plan_category_name, categoryNamePendingIntent);
  }

  /**
   * Tapping the title bar opens LaunchActivity with a custom action and wm_from set to from_todo.
   * CLEAR_TOP means that if the activity is already running, the activities above it are closed
   * instead of a second copy being stacked.
   */
  private static void bindTitleBarClick(Context context, int appWidgetId, RemoteViews rv) {
    Intent titleIntent = new Intent(context, LaunchActivity.class);
    titleIntent.setAction("cn.cynevik.action.WMAPPWIDGET");
    titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    titleIntent.putExtra("wm_from", "from_todo");
    titleIntent.setData(Uri.parse(titleIntent.toUri(Intent.URI_INTENT_SCHEME)));
    // From Android 12 every PendingIntent must state its mutability explicitly.
    PendingIntent titlePendingIntent = PendingIntent.getActivity(context, appWidgetId, titleIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.title_bar_space, titlePendingIntent);
  }

  /**
   * Marks the four level lists of every widget of this provider as changed so that their adapters
   * reload. Unlike notifyAllLevels, it is not limited to one widget id.
   */
  public static void updateAllLevels(Context context) {
    notifyDataChanged(context, WMTodoGrade4AppWidgetProvider.class,
            R.id.lv_level_3,
            R.id.lv_level_2,
            R.id.lv_level_1,
            R.id.lv_level_0);
  }

  /**
   * Does the same as updateAllLevels for a single level; a level outside 0 to 3 does nothing.
   */
  public static void updateLevel(Context context, int level) {
    switch (level) {
      case 0:
        notifyDataChanged(context, WMTodoGrade4AppWidgetProvider.class,
                R.id.lv_level_0);
        break;
      case 1:
        notifyDataChanged(context, WMTodoGrade4AppWidgetProvider.class,
                R.id.lv_level_1);
        break;
      case 2:
        notifyDataChanged(context, WMTodoGrade4AppWidgetProvider.class,
                R.id.lv_level_2);
        break;
      case 3:
        notifyDataChanged(context, WMTodoGrade4AppWidgetProvider.class,
                R.id.lv_level_3);
        break;
    }
  }

  /**
   * Tells AppWidgetManager that all four lists of one widget have new data, which makes each
   * list's factory reload its rows without rebuilding the RemoteViews.
   */
  public static void notifyAllLevels(Context context, int appWidgetId) {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_3);
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_2);
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_1);
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_0);
  }

  /**
   * Single-level version of notifyAllLevels; a planLevel other than 0 to 3 is ignored.
   */
  public static void notifyLevel(Context context, int appWidgetId, int planLevel) {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    if (planLevel == 3) {
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_3);
    } else if (planLevel == 2) {
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_2);
    } else if (planLevel == 1) {
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_1);
    } else if (planLevel == 0) {
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_level_0);
    }
  }

  /**
   * A negative level, such as the -1 from getPlanLevel, refreshes all four lists. A level from 0
   * to 3 refreshes one list, and a larger value refreshes none.
   */
  private void notifyWidgetLevel(Context context, int appWidgetId, int planLevel) {
    if (planLevel < 0) {
      notifyAllLevels(context, appWidgetId);
    } else {
      notifyLevel(context, appWidgetId, planLevel);
    }
  }

  /**
   * Broadcasts an update of all widgets of this provider through the application context, so
   * callers need no Context of their own. The refresh flag is forwarded into the intent.
   */
  public static void sendUpdateBroadcast(boolean refresh) {
    Context context = WMApplication.getInstance().getApplicationContext();
    Intent intent = buildUpdateIntent(context, WMTodoGrade4AppWidgetProvider.class, refresh);
    context.sendBroadcast(intent);
  }

  /**
   * Rebuilds the whole widget from scratch: updateAppWidget replaces the previous views with this
   * new RemoteViews, so every theme value, binding and text must be set here each time. A null
   * context, setting or categoryName throws a NullPointerException before anything is drawn.
   */
  public static void updateWidget(Context context,
                                  final int appWidgetId, PlanItem setting, String categoryName, boolean hideOptionMenu) {
    Objects.requireNonNull(context);
    Objects.requireNonNull(setting);
    Objects.requireNonNull(categoryName);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_todo_grade4);
    applyTheme(rv, setting);
    bindTitleBarClick(context, appWidgetId, rv);
    bindOptionMenu(context, appWidgetId, rv, hideOptionMenu);
    bindCategoryPicker(context, appWidgetId, rv, setting.getCategoryId());
    bindLevelLists(context, appWidgetId, rv, setting);

    rv.setTextViewText(R.id.tv_plan_category_name, categoryName);
    PendingIntent addTodoPendingIntent = createQuickCreatePendingIntent(context, setting.getCategoryId(), appWidgetId);
    rv.setOnClickPendingIntent(R.id.iv_add, addTodoPendingIntent);
    appWidgetManager.updateAppWidget(appWidgetId, rv);
  }

  /**
   * Broadcasts an update for one widget id through the application instance, with no caller
   * Context needed.
   */
  public static void sendRefreshBroadcast(int appWidgetId) {
    Context context = WMApplication.getInstance();
    Intent refreshIntent = buildUpdateOneIntent(context, WMTodoGrade4AppWidgetProvider.class, appWidgetId);
    context.sendBroadcast(refreshIntent);
  }

  /**
   * Gets the stored setting for the current user and this widget, creating one if none exists,
   * then looks up the category name. If no name is found, a fixed default label is used, so
   * updateWidget's non-null check passes.
   */
  @Override
  public Pair<PlanItem, String> loadSetting(int appWidgetId) {
    PlanItem planItem = WidgetSettings.getTodoGrade4Setting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
    String categoryName = PlanHelper.getBoxName(UserSession.getUserIdLong(), planItem.getCategoryId());
    if (categoryName == null) {
      categoryName = "收集箱";
    }
    return new Pair<>(planItem, categoryName);
  }

  /**
   * Redraws the widget, then notifies the lists named by the plan_level option, but only when
   * refresh is set; without refresh the lists keep their current rows.
   */
  @Override
  public void renderWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Pair<PlanItem, String> data, boolean refresh, boolean hideOptionMenu, Bundle newOptions) {
    updateWidget(context, appWidgetId, data.first, data.second, hideOptionMenu);
    if (refresh) {
      int planLevel = getPlanLevel(newOptions);
      notifyWidgetLevel(context, appWidgetId, planLevel);
    }
  }

  /**
   * Deletes this widget's stored setting for the current user on the io scheduler. The call
   * returns at once and does not wait for the result.
   */
  @Override
  public void releaseWidget(int appWidgetId) {
    WidgetSettings.getTodoGrade4Setting()
            .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
  }

  /**
   * Lets the base class handle the broadcast first, then asks SocketManager to reconnect on every
   * broadcast this provider receives.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    SocketManager.getInstance().reconnectNow();
  }

  /**
   * Shorthand for sendUpdateBroadcast(true).
   */
  public static void refreshAll() {
    sendUpdateBroadcast(true);
  }

  public static void updateAllWidgets(boolean refresh) {
    sendUpdateBroadcast(refresh);
  }

  /**
   * Reloads the rows of every placed widget, as after plans were added or changed.
   */
  public static void updateWidgets(Context context) {
    updateAllLevels(context);
  }

  /**
   * Same as updateWidgets: both only call updateAllLevels.
   */
  public static void notifyUpdate(Context context) {
    updateAllLevels(context);
  }
}
