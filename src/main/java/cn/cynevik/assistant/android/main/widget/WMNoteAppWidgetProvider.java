/*
 * Draws the note widget in the colors of its style and routes its taps. loadSetting reads or
 * creates the widget's setting for the signed-in user and looks up the name of its category.
 * renderWidget hands both to updateAppWidget, which applies the style, binds the title, category
 * name, plus button, list adapter and row click template, adds the option menu and replaces the
 * widget's views. Rows come from NoteRemoteViewsService and reload only when reloadData is set or
 * refreshAppWidget is called. Most of the static methods only send an update broadcast, some
 * without a context and some with one.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.widget.RemoteViews;

import app.base.util.UserSession;
import app.todo.widget.NoteWidgetConfig;
import app.todo.widget.WidgetSettings;
import app.widget.style.NoteStyle;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.LaunchActivity;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMNoteConfigurationActivity;
import cn.cynevik.assistant.android.main.widget.activity.picker.NoteCategoryPickerDialogActivity;
import cn.cynevik.assistant.android.main.widget.service.NoteRemoteViewsService;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.shortcuts.activity.CreateNewNoteActivity;
import layoutitem.CategoryItem;

/**
 * AppWidgetProvider for the note widget: the notes of one category (NoteRemoteViewsService) under
 * a title bar naming it. The name opens the category picker, the plus a new note, a row its note
 * through the click handler with "from_note".
 */
public class WMNoteAppWidgetProvider extends BaseNoteWidgetProvider<Pair<CategoryItem, String>> {

    /**
     * Redraws every placed widget; with reloadData its rows load anew.
     */
    public static void updateWidgets(boolean reloadData) {
        // With false only the frame is redrawn and the rows keep their data.
        sendUpdateBroadcast(WMNoteAppWidgetProvider.class, reloadData);
    }

    public static void refreshWidgets() {
        updateWidgets(true);
    }

    public static void refreshAll() {
        updateWidgets(true);
    }

    public static void refreshAllWidgets() {
        updateWidgets(true);
    }

    public static void refreshWidget(boolean reloadData) {
        updateWidgets(reloadData);
    }

    public static void refreshWidgets(Context context) {
        // This always asks for the rows to reload, whichever of the context-taking aliases calls
        // it.
        context.sendBroadcast(buildUpdateIntent(context, WMNoteAppWidgetProvider.class, true));
    }

    public static void updateWidgets(Context context) {
        refreshWidgets(context);
    }

    public static void refresh(Context context) {
        refreshWidgets(context);
    }

    public static void notifyUpdate(Context context) {
        refreshWidgets(context);
    }

    /**
     * Reloads one widget, setting and rows.
     */
    public static void updateWidget(int appWidgetId) {
        sendUpdateOneBroadcast(WMNoteAppWidgetProvider.class, appWidgetId);
    }

    /**
     * Reloads the rows of one widget.
     */
    public static void refreshAppWidget(Context context, int appWidgetId) {
        // Only the row factory reloads; the frame is not redrawn, so a changed style or category
        // name does not appear through this call.
        AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_notes);
    }

    /**
     * Draws one widget with the given setting and category name at once.
     */
    public static void updateAppWidget(Context context, int appWidgetId, CategoryItem setting, String categoryName,
                                       boolean showOptionMenu) {
        NoteWidgetConfig config = WidgetSettings.getNoteSetting();
        // The style comes from the setting, and two alphas are resolved from it separately: one
        // for the background and a lighter one for the title bar.
        NoteStyle style = config.themeOf(setting);
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.wm_appwidget_note);
        rv.setImageViewResource(R.id.iv_background, style.getBgRes());
        rv.setInt(R.id.iv_background, "setImageAlpha", config.resolveAlpha(setting));
        rv.setImageViewResource(R.id.iv_title_bar, style.getTitleBarRes());
        rv.setInt(R.id.iv_title_bar, "setImageAlpha", config.resolveLightAlpha(setting));
        rv.setTextViewText(R.id.tv_note_category_name, categoryName);
        rv.setTextColor(R.id.tv_note_category_name, style.getTextColor());
        // The arguments run left, top, right, bottom, so the arrow sits after the category name.
        rv.setTextViewCompoundDrawables(R.id.tv_note_category_name, 0, 0, style.getArrowDownRes(), 0);
        rv.setTextColor(R.id.tv_empty, style.getHintColor());
        rv.setImageViewResource(R.id.iv_add, style.getAddIconRes());
        rv.setImageViewResource(R.id.iv_option_menu, style.getMoreIconRes());
        rv.setTextColor(R.id.tv_menu_item_setting, style.getTextColor());
        rv.setTextColor(R.id.tv_menu_item_refresh, style.getTextColor());
        // RemoteViews can call a setter only by name through setInt, which is how these
        // backgrounds are set.
        rv.setInt(R.id.option_menu_wrapper, "setBackgroundResource", style.getOptionMaskRes());
        rv.setInt(R.id.ll_option_menu, "setBackgroundResource", style.getOptionMenuRes());

        Intent titleIntent = new Intent(context, LaunchActivity.class);
        titleIntent.setAction("cn.cynevik.action.WMAPPWIDGET");
        titleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        titleIntent.putExtra("wm_from", "from_note");
        rv.setOnClickPendingIntent(R.id.title_bar_space, activityPendingIntent(context, appWidgetId, titleIntent, immutableFlags()));

        // The title, category and plus intents share appWidgetId as their request code. They still
        // stay separate PendingIntents because each one targets a different activity.
        Intent categoryIntent = NoteCategoryPickerDialogActivity.createIntent(context, setting.getCategoryId(), appWidgetId);
        categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rv.setOnClickPendingIntent(R.id.tv_note_category_name, activityPendingIntent(context, appWidgetId, categoryIntent, immutableFlags()));

        Intent addIntent = new Intent(context, CreateNewNoteActivity.class);
        addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rv.setOnClickPendingIntent(R.id.iv_add, activityPendingIntent(context, appWidgetId, addIntent, immutableFlags()));

        Intent listIntent = new Intent(context, NoteRemoteViewsService.class);
        listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The extras go into the data URI so that each widget's list intent differs under
        // filterEquals, which ignores extras.
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setRemoteAdapter(R.id.lv_notes, listIntent);
        rv.setEmptyView(R.id.lv_notes, R.id.tv_empty);

        Intent clickIntent = new Intent(context, AppWidgetClickHandlerActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        clickIntent.putExtra("wm_from", "from_note");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // On a tap, each row's fill-in intent is merged into this template, which carries the
        // source and the widget id.
        rv.setPendingIntentTemplate(R.id.lv_notes, activityPendingIntent(context, 0, clickIntent, templateFlags()));

        bindOptionMenu(context, rv, WMNoteAppWidgetProvider.class, appWidgetId, showOptionMenu,
                WMNoteConfigurationActivity.class);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);
    }

    /**
     * The setting with the name of its category, "未知" when the category has none.
     */
    @Override
    public Pair<CategoryItem, String> loadSetting(int appWidgetId) {
        NoteWidgetConfig config = WidgetSettings.getNoteSetting();
        long userId = UserSession.getUserIdLong();
        CategoryItem setting = config.getOrCreate(userId, appWidgetId);
        Page category = config.findPage(userId, setting.getCategoryId(), true);
        String name = category != null ? category.getName() : null;
        return new Pair<>(setting, name == null ? "未知" : name);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int appWidgetId, Pair<CategoryItem, String> data,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        // The pair carries the setting first and the resolved category name second.
        updateAppWidget(context, appWidgetId, data.first, data.second, optionMenu);
        if (reloadData) {
            // The rows reload only on request; a plain redraw keeps them as they are.
            manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lv_notes);
        }
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // The empty subscribe starts the delete on an IO thread and discards its result.
        WidgetSettings.getNoteSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
