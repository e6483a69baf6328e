/*
 * Holds the app-wide state that screens and services reach through the static instance: the
 * database session, JSON parser, lazily built HTTP client, per-user CalDAV manager, push refresher
 * and calendar subscription sync. onCreate opens the database and builds the shared objects, while
 * analytics, push, sync helpers and widget hooks wait for startServices, which runs at most once
 * and only after privacy consent, at launch if consent is already stored or on a later call
 * otherwise. Activity lifecycle callbacks keep an activity stack, report analytics page timing and
 * count visible activities.
 */
package cn.cynevik.assistant.android.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.activity.ActivityStack;
import app.base.util.LogPaths;
import app.base.util.UserSession;
import app.caldav.sync.CalSyncManager;
import app.calendar.subscription.SubscriptionCleaner;
import app.chat.api.MessagePushManager;
import app.dao2.DaoSession2;
import app.filter.AnnotationPresenceFilter;
import app.network.ServerAddressInterceptor;
import app.permission.StorageQuotaChecker;
import app.prefs.AppSettings;
import app.push.PushManager;
import app.schedule.event.RefreshEvent;
import app.subscribe.IcsSyncManager;
import app.userprefs.SidPrefs;
import app.widget.CalendarWidgetRefresher;

import ad.AdConfig;

import api.callback.UserAccountPresenter;

import device.OuidProvider;

import caldav.CalDavClient;

import cn.cynevik.assistant.android.main.widget.WMCalendarAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMToolsAppWidgetProvider;
import cn.cynevik.calendar.android.bind.sync.CalendarDataSynchronizer;
import cn.cynevik.calendar.android.dao.DaoMaster2;
import cn.cynevik.calendar.android.dao.DatabaseUpgradeHelper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import androidx.multidex.MultiDex;

import net.fortuna.ical4j.util.MapTimeZoneCache;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import log.Logger2;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.database.Database;

import push.HuaweiPushService;

import refresh.PushRefresher;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import startup.StartupInitializer;

import ui.RepositoryHolder;

import app.util.AppUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WMApplication extends Application implements Application.ActivityLifecycleCallbacks,
        androidx.work.Configuration.Provider {
    /**
     * Set in onCreate; the static getters return null before that.
     */
    private static WMApplication instance;
    private final UserSession prefs = new UserSession();
    private DaoSession2 daoSession;
    private SidPrefs appHelper;
    private Gson gson;
    private PushRefresher pushManager;
    private IcsSyncManager dataSyncManager;
    /**
     * Guards startServices against a second run; volatile so initAppData, which reads it outside
     * that lock, sees the latest value.
     */
    private volatile boolean started;
    private CalSyncManager calDavProvider;
    /**
     * Volatile because getHttpClient reads it outside its lock; without it another thread could
     * see a partly built client.
     */
    private volatile OkHttpClient httpClient;
    /**
     * The user id the current CalDAV manager was built for; getCalDavProvider compares it with the
     * logged-in user.
     */
    private int userId;
    /**
     * Started minus stopped activities; isInForeground treats any value above zero as visible.
     */
    private int startedActivityCount = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppSettings settings;

    static {
        // Runs when the class first loads, before onCreate, so ical4j can read this property when
        // it sets up its timezone cache.
        System.setProperty("net.fortuna.ical4j.timezone.cache.impl", MapTimeZoneCache.class.getName());
        // Also runs at class load, ahead of every other startup step.
        StartupInitializer.getInstance().init();
    }

    /**
     * True only when the running-process list holds an entry with this pid whose name equals the
     * package name, the default process; a process named like "pkg:push" or a null manager gives
     * false.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
            String packageName = context.getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : infoList) {
                if (process.pid == pid && packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on an io thread through initUmengAsync; it emits true whatever init status it logs.
     */
    private void initUmeng(ObservableEmitter<Boolean> emitter) throws Exception {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "offical", 1, null);
        UMConfigure.setLogEnabled(false);
        Logger2.log("初始化友盟: " + (UMConfigure.getInitStatus() ? "成功" : "失败"));
        emitter.onNext(true);
    }

    @SuppressLint("CheckResult")
    private void refreshWidgets() {
        WMCalendarAppWidgetProvider.refreshWidgets();
        WMCalendarSchAppWidgetProvider.refreshWidgets();
        WMToolsAppWidgetProvider.sendUpdateBroadcast();
        WMNoteAppWidgetProvider.refreshWidgets();
        WMTodoAppWidgetProvider.refreshWidget();
        WMTodoGrade4AppWidgetProvider.refreshAll();
        WMCalendarTodayAppWidgetProvider.refreshWidgets();
    }

    private void refreshIfThemeChanged() {
        // The saved value comes from onConfigurationChanged, so a night mode differing from it
        // redraws widgets.
        if (settings.getLastNightMode() != AppUtils.isNightModeOn()) {
            scheduleWidgetRefresh();
        }
    }

    private void initHttpClient() {
        // Called only from getHttpClient under the class lock; the interceptor runs for every
        // request made with this client.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new ServerAddressInterceptor())
                .build();
    }

    private void initCalDav() {
        // Records the user so getCalDavProvider can detect a switch; user 42 gives the key
        // "caldav_cynevik_uid_42".
        userId = UserSession.getUserIdInt();
        calDavProvider = new CalSyncManager.Builder(this, "caldav_cynevik_uid_" + userId)
                .synchronizer(new CalDavClient(getHttpClient()))
                .build();
    }

    /**
     * Opens "wm_android.db" encrypted with the build tag as password when settings ask for it,
     * plain otherwise; both sessions use no identity scope, so each query builds new entity
     * objects.
     */
    private void initDatabase(Application application) {
        AppSettings appSettings = new AppSettings(application);
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(application, "wm_android.db");
        if (appSettings.isDbEncrypted()) {
            Database db = helper.getEncryptedWritableDb(LogPaths.getBuildTag());
            DaoMaster2 daoMaster = new DaoMaster2(db);
            daoSession = daoMaster.newSession(IdentityScopeType.None);
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster2 daoMaster = new DaoMaster2(db);
            daoSession = daoMaster.newSession(IdentityScopeType.None);
        }
    }

    private void initGson() {
        // Fields annotated @Since above 3.66 or @Until at or below it are skipped, besides those
        // the filter excludes.
        gson = new GsonBuilder()
                .setVersion(3.66)
                .setExclusionStrategies(new AnnotationPresenceFilter())
                .create();
    }

    private void initUmengAsync() {
        // Moves SDK init off the main thread; the emitted value is not consumed.
        Observable.create(this::initUmeng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public void clearCacheIfNeeded() {
        // Needs initPushManager to have run, which startServices does just before calling this.
        if (settings.isPushEnabled()) {
            pushManager.start();
        }
    }

    public void preInitUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "offical");
    }

    public void initAppData() {
        // Replaces the session prefs, database session and subscription sync manager, then resets
        // the repository holder so it drops state tied to the old session.
        appHelper = new SidPrefs(this);
        initDatabase(this);
        StorageQuotaChecker.setDaoSession(daoSession);
        dataSyncManager = new IcsSyncManager(getHttpClient(), daoSession);
        // Same condition startServices uses: the subscription helper is re-pointed only once
        // services run in the main process.
        if (started && isMainProcess(getApplicationContext())) {
            SubscriptionCleaner.INSTANCE.initSubscribeHelper(daoSession.getSubscribeIcsCalendarDao());
        }
        RepositoryHolder.getInstance().reset();
    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // WorkManager takes JobScheduler ids from 101 upward, so ids 0 to 100 are never used by
        // it.
        return new androidx.work.Configuration.Builder()
                .setJobSchedulerJobIdRange(101, Integer.MAX_VALUE)
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * Synchronized so the user check and rebuild happen together: when the logged-in user changes,
     * the old manager is dropped and one keyed to the new id is built.
     */
    public synchronized CalSyncManager getCalDavProvider() {
        if (userId != UserSession.getUserIdInt()) {
            calDavProvider = null;
        }
        if (calDavProvider == null) {
            initCalDav();
        }
        return calDavProvider;
    }

    public OkHttpClient getHttpClient() {
        // Double-checked locking: the unlocked check skips the lock once built, the locked one
        // keeps two threads from both building.
        if (httpClient == null) {
            synchronized (WMApplication.class) {
                if (httpClient == null) {
                    initHttpClient();
                }
            }
        }
        return httpClient;
    }

    public AdConfig getAdConfig() {
        // Builds a new config object on each call.
        return new AdConfig();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the night mode so refreshIfThemeChanged can compare against it later.
        settings.setLastNightMode(AppUtils.isNightModeOn());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        appHelper = new SidPrefs(this);
        // Created first so getAccountName works from the start.
        appHelper.ensureSid();

        registerActivityLifecycleCallbacks(this);

        settings = new AppSettings(this);

        if (settings.checkUpgradeFlag()) {
            settings.setUpgradeFlag(true);
        }
        // The database must be open before the quota checker and subscription sync manager below,
        // which take its session.
        initDatabase(this);
        initGson();
        StorageQuotaChecker.setDaoSession(daoSession);

        dataSyncManager = new IcsSyncManager(getHttpClient(), daoSession);

        // 友盟预初始化
        preInitUmeng();

        // Without stored consent no third-party service starts here.
        if (settings.isPrivacyAgreed()) {
            startServices();
        }

        initLogging();
    }

    /**
     * 初始化第三方SDK服务等
     */
    public synchronized void startServices() {
        // Lets repeated calls return at once, so listeners and callbacks are registered only once.
        if (started) return;
        started = true;
        OuidProvider.init(this);
        new UserAccountPresenter().restoreSession();
        // First use: default reminders, plans, welcome note and goals once, goal templates while none.
        new UserAccountPresenter().scheduleInit();
        initUmengAsync();
        StorageQuotaChecker.initialize();

        if (isMainProcess(getApplicationContext())) {
            // Turns on the Huawei push auto init only on ROMs AppUtils flags.
            if (AppUtils.isSpecialRom()) {
                HuaweiPushService.setAutoInitEnabled(this, true);
            }
            initDeviceToken();
            // Must come before clearCacheIfNeeded, which uses the push refresher.
            initPushManager();
            clearCacheIfNeeded();
            CalendarDataSynchronizer.INSTANCE.init(this, daoSession.getSubscribeIcsCalendarDao());
            SubscriptionCleaner.INSTANCE.initSubscribeHelper(daoSession.getSubscribeIcsCalendarDao());
            CalendarWidgetRefresher.instance.register();
            // Redraws widgets when the night mode differs from the one saved last.
            refreshIfThemeChanged();
            registerConfigListener();
        }
    }

    private void registerConfigListener() {
        // Widgets redraw after any configuration change, not only a night-mode change.
        ComponentCallbacks callbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                scheduleWidgetRefresh();
            }

            @Override
            public void onLowMemory() {
            }
        };
        registerComponentCallbacks(callbacks);
    }

    private void scheduleWidgetRefresh() {
        // Posted to the main looper, so refreshWidgets always runs on the main thread, 200 ms
        // after the request.
        mainHandler.postDelayed(this::refreshWidgets, 200);
    }

    public static WMApplication getInstance() {
        // Same instance as getApp and getContext; null until onCreate runs.
        return instance;
    }

    public static WMApplication getApp() {
        return instance;
    }

    private void initPushManager() {
        pushManager = new PushRefresher(this, RefreshEvent::post);
    }

    private void initLogging() {
        Logger2.setLogEnabled(false);
    }

    private void initDeviceToken() {
        PushManager.getInstance().initialize(getApplicationContext(), MessagePushManager.getInstance());
    }

    public void releasePush() {
        // Needs startServices to have run in the main process, where pushManager is created.
        pushManager.release();
    }

    public UserSession getPrefs() {
        // Returns the same object as getUserInfo.
        return prefs;
    }

    public DaoSession2 getDaoSession() {
        return daoSession;
    }

    /** The app's Gson (version 3.66, fields marked for exclusion left out). */
    public Gson getGson() {
        return gson;
    }

    /** The fields of the last login. */
    public UserSession getUserInfo() {
        return prefs;
    }

    public static Context getContext() {
        return instance;
    }

    public String getAccountName() {
        // Uses the session prefs replaced by each initAppData call.
        return appHelper.getSid();
    }

    public SidPrefs getAppHelper() {
        return appHelper;
    }

    public IcsSyncManager getDataSyncManager() {
        return dataSyncManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each created activity joins the stack and leaves it when destroyed.
        ActivityStack.pushActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.popActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause and resume report page timing to Umeng analytics.
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Paired with onActivityStopped to track visibility.
        startedActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
    }

    public String getPrefsKey() {
        // The logged-in user's id, read from the shared session.
        return getPrefs().getUserId();
    }

    public boolean isInForeground() {
        return startedActivityCount > 0;
    }
}
