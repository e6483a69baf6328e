/*
 * Base for home-screen widget providers that draw each widget from a per-widget setting, loaded
 * off the main thread by default. Broadcasts built by the static intent helpers arrive in
 * onReceive. It stores the intent's extras and reload flag in fields, then routes the three custom
 * actions to updateAll, updateOne or updateOneWithOptionMenu; all three end in onUpdate, which
 * calls updateWidget for each id. updateWidget cancels that id's pending load, runs loadSetting
 * through an Observable and hands the result to renderWidget, keeping the Disposable in a
 * per-class table. Whether the option menu is shown is kept in a static table keyed by widget id.
 */
package cn.cynevik.assistant.android.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RemoteViews;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.service.NothingRemoteViewsService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.event.IntEvent;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Setting is the subclass's per-widget configuration type: loadSetting produces it and
 * renderWidget consumes it.
 */
public abstract class BaseNoteWidgetProvider<Setting> extends AppWidgetProvider {

    /**
     * Custom actions handled by handleAction; any other action falls through to the platform's
     * AppWidgetProvider dispatch.
     */
    private static final String ACTION_UPDATE_ALL = "wm.appwidget.note.action.UPDATE_APPWIDGET";
    private static final String ACTION_UPDATE_ONLY_ONE = "wm.appwidget.note.action.UPDATE_ONLY_ONE";
    private static final String ACTION_UPDATE_OPTION_MENU = "wm.appwidget.note.action.UPDATE_OPTION_MENU";

    /**
     * Also used by bindRemoteAdapter, so the collection service's intent carries the id under the
     * same key; an id of 0 is treated as absent throughout.
     */
    private static final String KEY_WIDGET_ID = "appWidgetId";

    /**
     * When missing, reload_data reads as true and show_option_menu as false.
     */
    private static final String KEY_RELOAD_DATA = "reload_data";
    private static final String KEY_SHOW_OPTION_MENU = "show_option_menu";

    /**
     * Static so that the flag survives across provider instances; an id with no entry reads as
     * menu hidden.
     */
    private static final SparseBooleanArray optionMenuFlags = new SparseBooleanArray();

    /**
     * Pending loads per provider class, shared by every instance of that class, so a later
     * broadcast can still cancel a load started by an earlier one.
     */
    private static final Map<Class<?>, SparseArray<Disposable>> subscriptionsByProvider = new HashMap<>();

    /**
     * Resolved from the runtime subclass, so all instances of one subclass share a single array
     * while different subclasses stay apart.
     */
    private final SparseArray<Disposable> subscriptions = subscriptionsFor(getClass());

    /**
     * Looks up or lazily creates the array under the map's lock, so two instances built at once
     * get the same array.
     */
    private static SparseArray<Disposable> subscriptionsFor(Class<?> provider) {
        synchronized (subscriptionsByProvider) {
            SparseArray<Disposable> array = subscriptionsByProvider.get(provider);
            if (array == null) {
                array = new SparseArray<>();
                subscriptionsByProvider.put(provider, array);
            }
            return array;
        }
    }

    /**
     * Set by onReceive from the intent being handled and read later by onUpdate and pushSetting,
     * which have no intent parameter.
     */
    private Bundle extras;
    private boolean reloadData = true;

    /**
     * Explicit intent to the provider class; a widgetId of 0 leaves the id extra out, so
     * getWidgetId reads 0 back.
     */
    private static Intent buildIntent(Context context, Class<?> clazz, String action,
                                      boolean reloadData, boolean showOptionMenu, int widgetId) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(clazz);
        Objects.requireNonNull(action);

        Intent updateIntent = new Intent(context, clazz);
        updateIntent.setAction(action);
        updateIntent.putExtra(KEY_RELOAD_DATA, reloadData);
        updateIntent.putExtra(KEY_SHOW_OPTION_MENU, showOptionMenu);
        if (widgetId != 0) {
            updateIntent.putExtra(KEY_WIDGET_ID, widgetId);
        }
        return updateIntent;
    }

    /**
     * Redraws every widget of the class; reloadData is only passed on to renderWidget.
     */
    public static Intent buildUpdateIntent(Context context, Class<?> clazz, boolean reloadData) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(clazz);
        return buildIntent(context, clazz, ACTION_UPDATE_ALL, reloadData, false, 0);
    }

    /**
     * Always requests a reload, and updateOne also closes that widget's option menu.
     */
    public static Intent buildUpdateOneIntent(Context context, Class<?> clazz, int widgetId) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(clazz);
        return buildIntent(context, clazz, ACTION_UPDATE_ONLY_ONE, true, false, widgetId);
    }

    /**
     * Carries reload false, so opening or closing the menu redraws without asking renderWidget to
     * reload.
     */
    public static Intent buildOptionMenuIntent(Context context, Class<?> clazz, int widgetId,
                                               boolean show) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(clazz);
        return buildIntent(context, clazz, ACTION_UPDATE_OPTION_MENU, false, show, widgetId);
    }

    private static boolean isOptionMenuShown(int widgetId) {
        return optionMenuFlags.get(widgetId, false);
    }

    /**
     * No-op for an id with no pending load.
     */
    private void disposeSubscription(int widgetId) {
        Disposable disposable = subscriptions.get(widgetId);
        if (disposable != null) {
            disposable.dispose();
            subscriptions.remove(widgetId);
        }
    }

    /**
     * Returns 0 when absent, which updateOne and updateOneWithOptionMenu treat as nothing to do.
     */
    public static int getWidgetId(Intent intent) {
        Objects.requireNonNull(intent);
        return intent.getIntExtra(KEY_WIDGET_ID, 0);
    }

    public static boolean shouldReloadData(Intent intent) {
        Objects.requireNonNull(intent);
        return intent.getBooleanExtra(KEY_RELOAD_DATA, true);
    }

    public static boolean shouldShowOptionMenu(Intent intent) {
        Objects.requireNonNull(intent);
        return intent.getBooleanExtra(KEY_SHOW_OPTION_MENU, false);
    }

    /**
     * Returns true only for the three custom actions, so onReceive skips the platform dispatch; a
     * null or other action returns false.
     */
    private boolean handleAction(Context context, Intent intent) {
        Objects.requireNonNull(intent);

        String action = intent.getAction();
        if (action == null) {
            return false;
        }
        switch (action) {
            case ACTION_UPDATE_ONLY_ONE:
                updateOne(context, getWidgetId(intent));
                return true;
            case ACTION_UPDATE_OPTION_MENU:
                updateOneWithOptionMenu(context, getWidgetId(intent), shouldShowOptionMenu(intent));
                return true;
            case ACTION_UPDATE_ALL:
                updateAll(context);
                return true;
            default:
                return false;
        }
    }

    /**
     * Sends show=false, i.e. closes the option menu of that widget.
     */
    public static void sendOptionMenuBroadcast(Context context, Class<?> clazz, int widgetId) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(clazz);

        context.sendBroadcast(buildOptionMenuIntent(context, clazz, widgetId, false));
    }

    /**
     * An id of 0 skips binding. Putting the intent's own URI in its data makes each widget's
     * service intent compare as distinct, since intent equality ignores extras.
     */
    protected static void bindRemoteAdapter(Context context, RemoteViews remoteViews, int appWidgetId, int viewId) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(remoteViews);

        if (appWidgetId == 0) {
            return;
        }

        Intent intent = new Intent(context, NothingRemoteViewsService.class);
        intent.putExtra(KEY_WIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        remoteViews.setRemoteAdapter(viewId, intent);
    }

    /**
     * 要求adapter中的数据是最新的。
     */
    public static void notifyDataChanged(Context context, Class<? extends AppWidgetProvider> clazz,
                                         int... viewIds) {
        // Does nothing when no widget of the class is placed; otherwise each viewId gets one
        // notify covering all widget ids.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(context, clazz));
        if (widgetIds == null || widgetIds.length < 1) {
            return;
        }
        for (int viewId : viewIds) {
            manager.notifyAppWidgetViewDataChanged(widgetIds, viewId);
        }
    }

    /**
     * Redraws all widgets without requesting a reload.
     */
    public static Intent buildDefaultUpdateIntent(Context context, Class<?> clazz) {
        return buildUpdateIntent(context, clazz, false);
    }

    /**
     * Flags for a PendingIntent that nothing fills in: immutable where the platform knows the flag.
     */
    protected static int immutableFlags() {
        // For example, on API 22 only FLAG_UPDATE_CURRENT is returned, since FLAG_IMMUTABLE exists
        // from Android 6.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Flags for a collection's click template: from Android 12 it must be mutable, or the rows'
     * fill-in extras are dropped.
     */
    protected static int templateFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Puts the intent's own URI in its data, so PendingIntents that differ only in extras stay
     * apart, and wraps it for an activity.
     */
    protected static PendingIntent activityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // This changes the caller's intent in place.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    protected static PendingIntent broadcastPendingIntent(Context context, int requestCode, Intent intent) {
        // Always immutable, since these broadcast intents carry all their extras and take no
        // fill-in.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, requestCode, intent, immutableFlags());
    }

    /**
     * The option menu of a widget: the menu icon opens it; the mask closes it, and its items
     * reload the widget or open its configuration screen.
     */
    protected static void bindOptionMenu(Context context, RemoteViews rv, Class<?> provider, int appWidgetId,
                                         boolean showOptionMenu, Class<?> configActivity) {
        // Hidden state: only the menu icon is wired, and tapping it sends show=true, which
        // updateOneWithOptionMenu stores before the redraw.
        if (!showOptionMenu) {
            rv.setViewVisibility(R.id.option_menu_wrapper, View.GONE);
            rv.setOnClickPendingIntent(R.id.iv_option_menu, broadcastPendingIntent(context, appWidgetId,
                    buildOptionMenuIntent(context, provider, appWidgetId, true)));
            return;
        }
        // Shown state: tapping the mask sends show=false, and refresh sends the update-one intent,
        // whose handler also stores false, so both taps close the menu.
        rv.setViewVisibility(R.id.option_menu_wrapper, View.VISIBLE);
        rv.setOnClickPendingIntent(R.id.option_menu_wrapper, broadcastPendingIntent(context, appWidgetId,
                buildOptionMenuIntent(context, provider, appWidgetId, false)));
        rv.setOnClickPendingIntent(R.id.tv_menu_item_refresh, broadcastPendingIntent(context, appWidgetId,
                buildUpdateOneIntent(context, provider, appWidgetId)));
        Intent settingsIntent = new Intent(context, configActivity);
        // NEW_TASK is needed to start an activity from outside an activity context; CLEAR_TASK
        // replaces any task the activity already has.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        rv.setOnClickPendingIntent(R.id.tv_menu_item_setting,
                activityPendingIntent(context, appWidgetId, settingsIntent, immutableFlags()));
    }

    /**
     * Sends the update-all broadcast to a provider through the application context.
     */
    protected static void sendUpdateBroadcast(Class<?> provider, boolean reloadData) {
        // Takes the application context from the application singleton, so callers need no
        // Context.
        Context context = WMApplication.getInstance().getApplicationContext();
        context.sendBroadcast(buildUpdateIntent(context, provider, reloadData));
    }

    /**
     * Asks the provider to redraw one widget, as the configuration screens do after a save.
     */
    public static void notifyWidgetUpdate(Context context, Class<?> provider, int appWidgetId) {
        context.sendBroadcast(buildUpdateOneIntent(context, provider, appWidgetId));
    }

    protected static void sendUpdateOneBroadcast(Class<?> provider, int appWidgetId) {
        Context context = WMApplication.getInstance().getApplicationContext();
        context.sendBroadcast(buildUpdateOneIntent(context, provider, appWidgetId));
    }

    /**
     * Runs on the main thread when isAsync is true; otherwise it runs synchronously inside
     * updateWidget. reloadData and extras come from the last intent this instance received.
     */
    public abstract void renderWidget(Context context, AppWidgetManager manager,
                                      int appWidgetId, Setting setting, boolean reloadData,
                                      boolean optionMenu, Bundle extras);

    /**
     * Widget没有激活的时候，释放相应widget实例资源。
     *
     * @param appWidgetId id
     */
    public abstract void releaseWidget(int appWidgetId);

    /**
     * Runs on the io scheduler when isAsync is true, else synchronously on the caller's thread.
     */
    public abstract Setting loadSetting(int appWidgetId);

    /**
     * Subclasses return false to load and render on the calling thread.
     */
    protected boolean isAsync() {
        return true;
    }

    /**
     * Skips onNext if the load was cancelled while loadSetting ran. The stream never completes, so
     * its Disposable stays in subscriptions until replaced, deleted or disabled.
     */
    private void emitSetting(int widgetId, ObservableEmitter<Setting> emitter) throws Exception {
        Setting setting = loadSetting(widgetId);
        if (!emitter.isDisposed()) {
            emitter.onNext(setting);
        }
    }

    private void pushSetting(Context context, AppWidgetManager manager, int widgetId, Bundle extras, Setting setting) throws Exception {
        // The reload flag and menu flag are read when the setting arrives, not when the load
        // started.
        renderWidget(context, manager, widgetId, setting, reloadData, isOptionMenuShown(widgetId), extras);
    }

    private Disposable subscribeUpdate(int appWidgetId, Consumer<Setting> acceptor) {
        Observable<Setting> observable = Observable.create(e -> emitSetting(appWidgetId, e));
        // subscribeOn moves loadSetting to an io thread, and observeOn brings the result back so
        // renderWidget runs on the main thread.
        if (isAsync()) {
            observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        return observable.subscribe(acceptor);
    }

    /**
     * Nothing happens when no widget of this class is placed; otherwise it takes the same path as
     * a platform update.
     */
    private void updateAll(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        if (appWidgetIds == null || appWidgetIds.length < 1) {
            return;
        }

        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateOne(Context context, int widgetId) {
        if (widgetId != 0) {
            // A plain refresh closes the menu: tapping refresh in an open menu stores false for
            // that id before the redraw.
            optionMenuFlags.put(widgetId, false);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }
    }

    private void updateOneWithOptionMenu(Context context, int widgetId, boolean showOptionMenu) {
        if (widgetId != 0) {
            // Stores the requested visibility first, because renderWidget reads it through
            // isOptionMenuShown when the setting arrives.
            optionMenuFlags.put(widgetId, showOptionMenu);
            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{widgetId});
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A resize or options change redraws the widget, using the extras of the options-changed
        // broadcast stored by onReceive.
        onUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            optionMenuFlags.delete(appWidgetId);
            // Cancelled before releaseWidget, so a load still in flight does not reach
            // renderWidget after the release.
            disposeSubscription(appWidgetId);
            releaseWidget(appWidgetId);
            IntEvent.post(appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Disposes only the subscriptions held for this provider class.
        for (int i = 0; i < subscriptions.size(); i++) {
            subscriptions.valueAt(i).dispose();
        }
        subscriptions.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before dispatch, because the handlers reached through handleAction or
        // super.onReceive read these fields; extras may be null.
        extras = intent.getExtras();
        reloadData = shouldReloadData(intent);

        if (handleAction(context, intent)) {
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            // Each id gets its own load, and all of them share the extras of the triggering
            // intent.
            updateWidget(context, appWidgetManager, appWidgetId, extras);
        }
    }

    /**
     * Replacing the pending load first means rapid updates for one id render only the latest load,
     * unless an earlier one has already delivered.
     */
    protected void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle extras) {
        // 先销毁现有的订阅
        disposeSubscription(widgetId);

        Disposable disposable = subscribeUpdate(widgetId, s ->
                pushSetting(context, appWidgetManager, widgetId, extras, s));
        // When isAsync is false, the widget has already been rendered by the time of this put.
        subscriptions.put(widgetId, disposable);
    }

}
