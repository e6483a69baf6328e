/*
 * Builds the tools widget, a panel of shortcut buttons whose taps all open
 * AppWidgetClickHandlerActivity with a different wm_from value. loadSetting returns the stored
 * per-widget WidgetItem. renderWidget uses that item to choose a light or dark layout, set the
 * background alpha, bind the option menu and the five shortcuts, attach a list adapter and push
 * the views to AppWidgetManager. releaseWidget removes the stored setting asynchronously.
 */
package cn.cynevik.assistant.android.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMToolsConfigurationActivity;

import layoutitem.WidgetItem;
import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.util.AppUtils;

/**
 * AppWidgetProvider for the tools widget.
 */
public class WMToolsAppWidgetProvider extends BaseNoteWidgetProvider<WidgetItem> {

  // theme mode 0 is light, 1 is dark, anything else follows the system night mode
  private int getLayoutId(WidgetItem setting) {
    if (setting.getSortOrder() == 0) {
      return R.layout.wm_appwidget_tools;
    } else if (setting.getSortOrder() == 1) {
      return R.layout.wm_appwidget_tools_dark;
    } else {
      // Any value other than 0 or 1 follows the night mode at render time, so such a widget only
      // changes theme when it is rendered again. For example, sortOrder 2 on a device in night
      // mode gives the dark layout.
      if (AppUtils.isNightModeOn()) {
        return R.layout.wm_appwidget_tools_dark;
      } else {
        return R.layout.wm_appwidget_tools;
      }
    }
  }

  /**
   * When hideOptionMenu is true, the overlay is shown and its taps are bound. When it is false,
   * the overlay is hidden and the menu icon is bound to the option menu broadcast built with true.
   */
  private void bindOptionMenu(Context context, int appWidgetId, RemoteViews rv, boolean hideOptionMenu) {
    if (hideOptionMenu) {
      rv.setViewVisibility(R.id.option_menu_wrapper, View.VISIBLE);
      bindOptionMenuActions(context, appWidgetId, rv);
    } else {
      rv.setViewVisibility(R.id.option_menu_wrapper, View.GONE);
      bindOptionMenuToggle(context, appWidgetId, rv);
    }
  }

  private void bindOptionMenuToggle(Context context, int appWidgetId, RemoteViews rv) {
    Intent optionMenuIntent = buildOptionMenuIntent(context, WMToolsAppWidgetProvider.class, appWidgetId, true);
    optionMenuIntent.setData(Uri.parse(optionMenuIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent menuPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, optionMenuIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    rv.setOnClickPendingIntent(R.id.iv_option_menu, menuPendingIntent);
  }

  /**
   * Besides the dismiss tap, the overlay has only a settings entry. The settings activity is
   * started with NEW_TASK alone, without clearing the task.
   */
  private void bindOptionMenuActions(Context context, int appWidgetId, RemoteViews rv) {
    int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    Intent optionMenuIntent = buildOptionMenuIntent(context, WMToolsAppWidgetProvider.class, appWidgetId, false);
    optionMenuIntent.setData(Uri.parse(optionMenuIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent menuPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, optionMenuIntent, flag);
    rv.setOnClickPendingIntent(R.id.option_menu_wrapper, menuPendingIntent);

    Intent settingsIntent = new Intent(context, WMToolsConfigurationActivity.class);
    settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    settingsIntent.setData(Uri.parse(settingsIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent settingIntent = PendingIntent.getActivity(context, appWidgetId, settingsIntent, flag);
    rv.setOnClickPendingIntent(R.id.tv_menu_item_setting, settingIntent);
  }

  /**
   * Broadcasts the default update intent for all tools widgets from the application context, so
   * callers need no Context.
   */
  public static void sendUpdateBroadcast() {
    Context context = WMApplication.getInstance().getApplicationContext();
    Intent intent = buildDefaultUpdateIntent(context, WMToolsAppWidgetProvider.class);
    context.sendBroadcast(intent);
  }

  /**
   * Each render builds a fresh RemoteViews from the chosen layout, so every binding below is set
   * again on each render.
   */
  @Override
  public void renderWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, WidgetItem setting, boolean refresh, boolean hideOptionMenu, Bundle newOptions) {
    int layoutId = getLayoutId(setting);
    RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
    applyBackgroundAlpha(rv, setting);
    bindOptionMenu(context, appWidgetId, rv, hideOptionMenu);

    // The five shortcut intents share target class, flags and request code appWidgetId, and differ
    // only in the wm_from extra. PendingIntent matching ignores extras, so each intent's data URI
    // holds its own encoding with the extra. Without it, FLAG_UPDATE_CURRENT would keep updating
    // one shared PendingIntent, and all five buttons would open with from_tools_voice_shorthand,
    // the last extra written.
    int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    Intent voiceIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
    voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    voiceIntent.putExtra("wm_from", "from_tools_voice");
    voiceIntent.setData(Uri.parse(voiceIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, voiceIntent, pendingIntentFlag);
    rv.setOnClickPendingIntent(R.id.iv_voice, pendingIntent);

    Intent ocExpenseIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
    ocExpenseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    ocExpenseIntent.putExtra("wm_from", "from_tools_note");
    ocExpenseIntent.setData(Uri.parse(ocExpenseIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent occurrencePendingIntent = PendingIntent.getActivity(context, appWidgetId, ocExpenseIntent, pendingIntentFlag);
    rv.setOnClickPendingIntent(R.id.tv_add_note, occurrencePendingIntent);

    Intent scheduleIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
    scheduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    scheduleIntent.putExtra("wm_from", "from_tools_schedule");
    scheduleIntent.setData(Uri.parse(scheduleIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent schedulePendingIntent = PendingIntent.getActivity(context, appWidgetId, scheduleIntent, pendingIntentFlag);
    rv.setOnClickPendingIntent(R.id.tv_add_sch, schedulePendingIntent);

    Intent todoIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
    todoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    todoIntent.putExtra("wm_from", "from_tools_todo");
    todoIntent.setData(Uri.parse(todoIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent todoPendingIntent = PendingIntent.getActivity(context, appWidgetId, todoIntent, pendingIntentFlag);
    rv.setOnClickPendingIntent(R.id.tv_add_todo, todoPendingIntent);

    Intent recordIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
    recordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    recordIntent.putExtra("wm_from", "from_tools_voice_shorthand");
    recordIntent.setData(Uri.parse(recordIntent.toUri(Intent.URI_INTENT_SCHEME)));
    PendingIntent recordPendingIntent = PendingIntent.getActivity(context, appWidgetId, recordIntent, pendingIntentFlag);
    rv.setOnClickPendingIntent(R.id.tv_voice_shorthand, recordPendingIntent);

    // Attaches the widget's list adapter to lv_nothing_tools before the update is pushed, so the
    // adapter is part of the same RemoteViews.
    bindRemoteAdapter(context, rv, appWidgetId, R.id.lv_nothing_tools);
    appWidgetManager.updateAppWidget(appWidgetId, rv);
  }

  /**
   * Deletes this widget's stored tools setting for the current user on the io scheduler without
   * waiting for the result.
   */
  @Override
  public void releaseWidget(int appWidgetId) {
    WidgetSettings.getToolsSetting()
            .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe();
  }

  /**
   * Gets the stored setting for the current user and this widget, creating one if none exists.
   */
  @Override
  public WidgetItem loadSetting(int appWidgetId) {
    return WidgetSettings.getToolsSetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
  }

  /**
   * The value from backgroundColor is applied as the image alpha of the background view, not as a
   * colour.
   */
  private void applyBackgroundAlpha(RemoteViews rv, WidgetItem setting) {
    rv.setInt(R.id.iv_background, "setImageAlpha", WidgetSettings.getToolsSetting().backgroundColor(setting));
  }
}
