/*
 * Keeps one sync task for each visible bound CalDAV account and each visible subscribed ICS
 * calendar. Both settings are read from AppPreferences on an IO thread, and pendingTasks is
 * reconciled with them on the main thread. Each task arms an AlarmManager broadcast that carries
 * its task id. onReceive passes that id to a WorkManager worker, which looks the task up and runs
 * it: the task either syncs when due or re-arms its alarm. init must run before start, and start
 * registers the receiver and EventBus subscriber only after the first settings arrive. All state
 * is static and shared through INSTANCE, whose monitor guards the synchronized methods and the
 * worker.
 */
package cn.cynevik.calendar.android.bind.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.event2.EventPoster;

import app.util.EventBusHelper;

import app.caldav.sync.CalSyncManager;

import calendarsetting.CalendarSetting;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;

import app.subscribe.IcsSyncManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs2.AppPreferences;

import app.schedule.event.RefreshEvent;

import app.calendar.subscribe.SubscribeIcsCalendarStore;

import app.base.util.UserSession;

/**
 * 日历数据同步器, 同步日历绑定和订阅的日历数据到本地.
 */
public final class CalendarDataSynchronizer extends BroadcastReceiver {

    /**
     * The constructor is private, so start, the receiver registration and the worker's lock all
     * use this one object.
     */
    public static final CalendarDataSynchronizer INSTANCE = new CalendarDataSynchronizer();

    /**
     * Holds the live tasks in insertion order. SyncTask defines no equals, so entries are distinct
     * task objects, and the task lookups scan this set linearly.
     */
    private static final Set<SyncTask> pendingTasks = new LinkedHashSet<>();

    /**
     * Set once by init and never cleared.
     */
    private static boolean initialized = false;
    /**
     * Set by start and cleared by stop. refreshSettings and SyncTaskWorker.onStopped both check
     * it.
     */
    private static boolean started = false;
    private static Context appContext;
    /**
     * SubscribeSyncTask uses this to find a stored subscription by URL and to read its last sync
     * time.
     */
    private static SubscribeIcsCalendarStore subscribeIcsHelper;
    /**
     * nextTaskId pre-increments, so the first id handed out is 2. onReceive and doWork ignore ids
     * below 1, so 0 means no task. The id is also the PendingIntent request code.
     */
    private static int taskIdSeq = 1;

    private static Disposable startDisposable;
    private static Disposable syncDisposable;

    private CalendarDataSynchronizer() {
    }

    /**
     * Emits a single list, bind settings first, and never completes. Each subscription reads the
     * preferences again.
     */
    private Observable<List<CalendarSetting>> createSettingsObservable() {
        return Observable.create(it -> {
            BindAccountSetting bindAccountSetting = AppPreferences.INSTANCE.getBindAccountSetting();
            SubscribeCalendarSetting subscribeCalendarSetting = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
            // The preference reads may be slow, so the check comes after them; a subscriber that
            // disposed during the reads gets nothing.
            if (it.isDisposed()) {
                return;
            }
            it.onNext(CollectionsKt.listOf(new CalendarSetting[]{bindAccountSetting, subscribeCalendarSetting}));
        });
    }

    private void enqueueSyncWorker(int taskId) {
        SyncTaskWorker.FACTORY.enqueue(appContext, taskId);
    }

    /**
     * Enqueues a worker at once, so a new task runs its first check without waiting for an alarm.
     */
    private synchronized void addTask(SyncTask task) {
        pendingTasks.add(task);
        enqueueSyncWorker(task.getTaskId());
    }

    /**
     * Not synchronized itself; stop calls it under the monitor and onStopped holds INSTANCE.
     * SyncTask.cancel also cancels each armed alarm.
     */
    private void cancelAllTasks() {
        for (SyncTask task : pendingTasks) {
            task.cancel();
        }
        pendingTasks.clear();
    }

    /**
     * Matches are collected first and removed afterwards, because removing from the set inside the
     * for-each would throw ConcurrentModificationException.
     */
    private void cancelHiddenAccountTasks(BindAccountSetting bindAccountSetting) {
        List<SyncTask> tasks = new ArrayList<>();
        for (SyncTask task : pendingTasks) {
            if (task instanceof AccountSyncTask && isAccountUnsynced((AccountSyncTask) task, bindAccountSetting)) {
                task.cancel();
                tasks.add(task);
            }
        }
        pendingTasks.removeAll(CollectionsKt.toSet(tasks));
    }

    /**
     * Returns true when the account is gone from the settings, is hidden, or has syncFreq below 1;
     * for example, a syncFreq of 0 turns its syncing off.
     */
    private boolean isAccountUnsynced(AccountSyncTask task, BindAccountSetting bindAccountSetting) {
        BindAccount bindAccount = null;
        for (BindAccount it : bindAccountSetting.getBindAccounts()) {
            if (Objects.equals(it, task.getBindAccount())) {
                bindAccount = it;
                break;
            }
        }
        return bindAccount == null || bindAccountSetting.isHide(bindAccount) || bindAccount.getSyncFreq() < 1;
    }

    /**
     * Works the same way as cancelHiddenAccountTasks, for subscribed calendars.
     */
    private void cancelHiddenSubscribeTasks(SubscribeCalendarSetting subscribeCalendarSetting) {
        List<SyncTask> tasks = new ArrayList<>();
        for (SyncTask task : pendingTasks) {
            if (task instanceof SubscribeSyncTask && isCalendarUnsynced((SubscribeSyncTask) task, subscribeCalendarSetting)) {
                task.cancel();
                tasks.add(task);
            }
        }
        pendingTasks.removeAll(CollectionsKt.toSet(tasks));
    }

    /**
     * Returns true when the calendar is gone, is hidden, or has syncFreq below 1.
     */
    private boolean isCalendarUnsynced(SubscribeSyncTask task, SubscribeCalendarSetting subscribeCalendarSetting) {
        SubscribeCalendar subscribeCalendar = null;
        for (SubscribeCalendar it : subscribeCalendarSetting.getSubscribeCalendars()) {
            if (Objects.equals(task.getSubscribeCalendar(), it)) {
                subscribeCalendar = it;
                break;
            }
        }
        return subscribeCalendar == null || subscribeCalendarSetting.isHide(subscribeCalendar) || subscribeCalendar.getSyncFreq() < 1;
    }

    /**
     * This is the cancellation pass. SettingsListener runs it before applySettings, so stale tasks
     * are gone before new ones are made.
     */
    private synchronized void applyInitialSettings(List<? extends CalendarSetting> settings) {
        for (CalendarSetting setting : settings) {
            if (setting instanceof BindAccountSetting) {
                INSTANCE.cancelHiddenAccountTasks((BindAccountSetting) setting);
            } else if (setting instanceof SubscribeCalendarSetting) {
                INSTANCE.cancelHiddenSubscribeTasks((SubscribeCalendarSetting) setting);
            }
        }
    }

    /**
     * This is the creation pass. It dispatches on setting type, and any other CalendarSetting kind
     * is skipped.
     */
    private synchronized void applySettings(List<? extends CalendarSetting> settings) {
        for (CalendarSetting setting : settings) {
            if (setting instanceof BindAccountSetting) {
                INSTANCE.scheduleAccountTasks((BindAccountSetting) setting);
            } else if (setting instanceof SubscribeCalendarSetting) {
                INSTANCE.scheduleSubscribeTasks((SubscribeCalendarSetting) setting);
            }
        }
    }

    /**
     * Static bridges that let SettingsListener reach the private instance methods.
     */
    public static void applyInitialSettingsStatic(CalendarDataSynchronizer synchronizer, List<? extends CalendarSetting> settings) {
        synchronizer.applyInitialSettings(settings);
    }

    public static void applySettingsStatic(CalendarDataSynchronizer synchronizer, List<? extends CalendarSetting> settings) {
        synchronizer.applySettings(settings);
    }

    /**
     * HiddenAccountFilter skips only hidden accounts and does not check syncFreq.
     */
    private void scheduleAccountTasks(BindAccountSetting setting) {
        Iterator<BindAccount> accounts = SequencesKt.filter(CollectionsKt.asSequence(setting.getBindAccounts()),
                new HiddenAccountFilter(setting)).iterator();
        while (accounts.hasNext()) {
            BindAccount account = accounts.next();
            SyncTask task = findAccountTask(account);
            // A task is replaced when none exists, when its last run was disposed, or when the
            // frequency differs. syncFreq is fixed when the task is built, so a change from 60 to
            // 30 needs a new task.
            if (task == null || task.isDisposed() || task.getSyncFreq() != account.getSyncFreq()) {
                if (task != null) {
                    task.cancel();
                    pendingTasks.remove(task);
                }
                // addTask also enqueues a worker, so the new task runs at once.
                addTask(createAccountTask(account));
            }
        }
    }

    private void scheduleSubscribeTasks(SubscribeCalendarSetting setting) {
        Iterator<SubscribeCalendar> calendars = SequencesKt.filter(CollectionsKt.asSequence(setting.getSubscribeCalendars()),
                new SubscribeCalendarFilter(setting)).iterator();
        while (calendars.hasNext()) {
            SubscribeCalendar calendar = calendars.next();
            SyncTask task = findSubscribeTask(calendar);
            if (task == null || task.isDisposed() || task.getSyncFreq() != calendar.getSyncFreq()) {
                if (task != null) {
                    task.cancel();
                    pendingTasks.remove(task);
                }
                addTask(createSubscribeTask(calendar));
            }
        }
    }

    /**
     * Both create methods are synchronized because nextTaskId mutates the shared counter.
     */
    private synchronized SyncTask createAccountTask(BindAccount account) {
        int taskId = nextTaskId();
        return new AccountSyncTask(taskId, appContext, account);
    }

    private synchronized SyncTask createSubscribeTask(SubscribeCalendar subscribeCalendar) {
        int taskId = nextTaskId();
        return new SubscribeSyncTask(taskId, appContext, subscribeCalendar);
    }

    /**
     * Returns null once a task was cancelled and removed; the worker then only refreshes widgets.
     */
    private SyncTask findTaskById(int taskId) {
        for (SyncTask it : pendingTasks) {
            if (it.getTaskId() == taskId) {
                return it;
            }
        }
        return null;
    }

    private SyncTask findAccountTask(BindAccount account) {
        for (SyncTask it : pendingTasks) {
            if ((it instanceof AccountSyncTask) && Objects.equals(((AccountSyncTask) it).getBindAccount(), account)) {
                return it;
            }
        }
        return null;
    }

    private SyncTask findSubscribeTask(SubscribeCalendar subscribeCalendar) {
        for (SyncTask it : pendingTasks) {
            if ((it instanceof SubscribeSyncTask) && Objects.equals(((SubscribeSyncTask) it).getSubscribeCalendar(), subscribeCalendar)) {
                return it;
            }
        }
        return null;
    }

    private int nextTaskId() {
        return ++taskIdSeq;
    }

    /**
     * Alarms deliver the action registered in start. The task runs in a WorkManager worker rather
     * than in this callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a missing extra gives 0, which is ignored.
        int taskId = intent == null ? 0 : intent.getIntExtra("task_id", 0);
        if (taskId >= 1) {
            enqueueSyncWorker(taskId);
        }
    }

    /**
     * Returns false before start. Otherwise it reloads both settings and hands them to
     * SettingsListener on the main thread. syncDisposable keeps only the latest subscription.
     */
    public final synchronized boolean refreshSettings() {
        if (!started) {
            return false;
        }
        syncDisposable = createSettingsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> SettingsListener.INSTANCE.invoke(settings));
        return true;
    }

    /**
     * Repeated calls are ignored. Keeping the application context lets tasks and alarms outlive
     * any single activity.
     */
    public final synchronized void init(Context context, SubscribeIcsCalendarDao subscribeIcsCalendarDao) {
        if (initialized) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();
        subscribeIcsHelper = new SubscribeIcsCalendarStore(subscribeIcsCalendarDao);
    }

    /**
     * Does nothing before init, apart from logging, and does nothing if already started.
     */
    public final synchronized void start() {
        if (!initialized) {
            Log.w("日历数据同步器", "CalendarDataSynchronizer 尚未初始化, 忽略调用 start 方法。");
            return;
        }
        if (started) return;
        started = true;
        startDisposable = createSettingsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(settings -> {
                    // Only the creation pass runs here; pendingTasks starts empty because stop
                    // clears it.
                    INSTANCE.applySettings(settings);
                    // The same action string that SyncTask.scheduleAlarm puts into its alarm
                    // intents.
                    IntentFilter intentFilter = new IntentFilter("cn.cynevik.calendar.android.bind.setting.bind.action.SYNC_ACCOUNT");
                    // From API 33 an export flag can be given; RECEIVER_NOT_EXPORTED limits the
                    // receiver to broadcasts from this app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        appContext.registerReceiver(CalendarDataSynchronizer.this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        appContext.registerReceiver(CalendarDataSynchronizer.this, intentFilter);
                    }
                    // Registered last, so settings-change events trigger refreshSettings only
                    // after the first settings are applied.
                    EventBusHelper.registerSafely(CalendarDataSynchronizer.this);
                });
    }

    /**
     * Undoes start: it disposes both settings subscriptions, unregisters the receiver and
     * EventBus, and cancels every task with its alarm.
     */
    public final synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (startDisposable != null) {
            startDisposable.dispose();
        }
        if (syncDisposable != null) {
            syncDisposable.dispose();
        }
        try {
            appContext.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // The receiver is registered only after the first settings arrive.
        }
        EventBusHelper.unregisterSafely(this);
        cancelAllTasks();
    }

    /**
     * Any EventPoster event reloads the settings on the main thread; refreshSettings ignores it
     * when stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onCalendarBindSettingChangedEvent(EventPoster it) {
        refreshSettings();
    }

    /**
     * Syncs one bound account, keyed by its BindAccount for lookups and replacement.
     */
    private static final class AccountSyncTask extends SyncTask {
        private final BindAccount account;

        public AccountSyncTask(int taskId, Context applicationContext, BindAccount bindAccount) {
            super(taskId, applicationContext, bindAccount.getSyncFreq());
            this.account = bindAccount;
        }

        /**
         * Runs synchronously on the worker thread, because doWork subscribes without a scheduler.
         * It finds the stored CalAccount by account name and server.
         */
        @Override
        public void subscribe(ObservableEmitter<Boolean> it) {
            CalSyncManager calDavProvider = WMApplication.getInstance().getCalDavProvider();
            CalAccount calAccount = calDavProvider.getStore().findAccount(this.account.getAccount(), this.account.getServer());
            if (it.isDisposed()) {
                return;
            }
            // If the account is not stored yet, it is bound and synced first. The alarm is then
            // armed for one full period, for example 1,800,000 ms when syncFreq is 30.
            if (calAccount == null) {
                pushAccountToServer(calDavProvider, this.account);
                SyncTask.startDelayTask$default(this, 0L, 1, null);
                return;
            }
            // Disposing this run, as SyncTask.cancel does, asks CalSyncManager to cancel work for
            // this account.
            it.setCancellable(new Cancellable() {
                @Override
                public final void cancel() {
                    closeAccountSession(calDavProvider, calAccount);
                }
            });
            syncIfDue(calDavProvider, calAccount, it);
        }

        private static void closeAccountSession(CalSyncManager syncManager, CalAccount account) {
            if (syncManager != null) {
                syncManager.cancel(account, null);
            }
        }

        /**
         * Builds a CalAccount from the account name, password and server of the bound account,
         * then asks the manager to bind and sync it.
         */
        private void pushAccountToServer(CalSyncManager syncManager, BindAccount bindAccount) {
            CalAccount calAccount = new CalAccount();
            calAccount.setAccount(bindAccount.getAccount());
            calAccount.setPassword(bindAccount.getPassword());
            calAccount.setServer(bindAccount.getServer());
            syncManager.bindAndSync(calAccount, null, null);
            RefreshEvent.instance.post();
        }

        /**
         * elapsed is the time since the last sync. For example, with syncFreq 60 and elapsed = 45
         * min, the alarm is set for 15 min from now. Multiplying by 60000L keeps the product in
         * long.
         */
        private void syncIfDue(CalSyncManager syncManager, CalAccount account, ObservableEmitter<Boolean> emitter) {
            long elapsed = System.currentTimeMillis() - account.getLastSyncTime();
            // syncFreq is in minutes
            if (elapsed < this.account.getSyncFreq() * 60000L) {
                // Here the alarm is armed directly, without the disposal check that emitAfterDelay
                // makes.
                scheduleAlarm(elapsed);
                return;
            }
            // The sync is due: it starts with a callback that refreshes on change. Delay 0 then
            // arms the next alarm a full syncFreq later.
            syncManager.sync(account, new AccountSyncCallback());
            emitAfterDelay(emitter, 0L);
        }

        /**
         * Does not re-arm when the run was disposed, for example by a cancel while syncing.
         */
        private void emitAfterDelay(ObservableEmitter<Boolean> emitter, long delay) {
            if (emitter.isDisposed()) {
                return;
            }
            scheduleAlarm(delay);
        }

        public final BindAccount getBindAccount() {
            return this.account;
        }

    }

    /**
     * Syncs one subscribed ICS calendar, keyed by its SubscribeCalendar and looked up in storage
     * by URL.
     */
    private static final class SubscribeSyncTask extends SyncTask {
        private final SubscribeCalendar subscribeCalendar;

        public SubscribeSyncTask(int taskId, Context applicationContext, SubscribeCalendar calendar) {
            super(taskId, applicationContext, calendar.getSyncFreq());
            this.subscribeCalendar = calendar;
        }

        @Override
        public void subscribe(ObservableEmitter<Boolean> it) {
            IcsSyncManager icsSyncManager = WMApplication.getInstance().getDataSyncManager();
            SubscribeIcsCalendar subscribeIcsCalendar = subscribeIcsHelper.findByUrl(this.subscribeCalendar.getUrl());
            if (it.isDisposed()) {
                return;
            }
            // If the subscription is not stored yet, it is bound and the alarm is armed for one
            // full period.
            if (subscribeIcsCalendar == null) {
                pushSubscribeToServer(icsSyncManager, this.subscribeCalendar);
                SyncTask.startDelayTask$default(this, 0L, 1, null);
                return;
            }
            // Disposing this run cancels the ICS sync for this calendar.
            it.setCancellable(new Cancellable() {
                @Override
                public final void cancel() {
                    closeSubscribeSession(icsSyncManager, subscribeIcsCalendar);
                }
            });
            syncIfDue(icsSyncManager, subscribeIcsCalendar, it);
        }

        private static void closeSubscribeSession(IcsSyncManager icsSyncManager, SubscribeIcsCalendar icsCalendar) {
            icsSyncManager.cancel(icsCalendar);
        }

        /**
         * The local lastSyncTime is really the time elapsed since the last sync. For example, with
         * syncFreq 120 and a sync 90 min ago, 5,400,000 < 7,200,000, so the alarm fires in 30 min.
         */
        private void syncIfDue(IcsSyncManager icsSyncManager, SubscribeIcsCalendar subscribeIcsCalendar, ObservableEmitter<Boolean> emitter) {
            long time = System.currentTimeMillis();
            long lastSyncTime = time - subscribeIcsHelper.queryLastSyncTime(subscribeIcsCalendar);
            // syncFreq is in minutes
            if (lastSyncTime < subscribeCalendar.getSyncFreq() * 60000L) {
                emitAfterDelay(emitter, lastSyncTime);
                return;
            }
            icsSyncManager.sync(subscribeIcsCalendar, new SubscribeIcsSyncCallback());
            emitAfterDelay(emitter, 0L);
        }

        private void emitAfterDelay(ObservableEmitter<Boolean> emitter, long delay) {
            if (emitter.isDisposed()) {
                return;
            }
            scheduleAlarm(delay);
        }

        /**
         * Stores a new subscription for the current user with only its URL, then binds it.
         */
        private void pushSubscribeToServer(IcsSyncManager mIcsSyncManager, SubscribeCalendar subscribeCalendar) {
            SubscribeIcsCalendar subscribeIcsCalendar = new SubscribeIcsCalendar();
            subscribeIcsCalendar.setUserId(UserSession.getUserIdLong());
            subscribeIcsCalendar.setUrl(subscribeCalendar.getUrl());

            mIcsSyncManager.bind(subscribeIcsCalendar);
            RefreshEvent.instance.post();
        }

        public final SubscribeCalendar getSubscribeCalendar() {
            return this.subscribeCalendar;
        }
    }

    /**
     * Base for both task kinds. Implementing ObservableOnSubscribe lets the worker run a task
     * through Observable.create. It holds the current run's disposable and the armed alarm's
     * PendingIntent.
     */
    private static abstract class SyncTask implements ObservableOnSubscribe<Boolean> {
        /**
         * Shadows the outer static field: scheduleAlarm uses this one and cancel uses the outer
         * one. Both get the same application context from the create methods.
         */
        private final Context appContext;
        private final int syncFreq;
        private final int taskId;
        private Disposable disposable;
        private PendingIntent pendingIntent;

        public SyncTask(int taskId, Context appContext, int syncFreq) {
            this.taskId = taskId;
            this.appContext = appContext;
            this.syncFreq = syncFreq;
        }

        /**
         * Disposing triggers the run's cancellable, which stops the sync manager's work. Both
         * fields are reset, so isDisposed returns false afterwards.
         */
        public void cancel() {
            if (this.disposable != null) {
                this.disposable.dispose();
            }
            if (this.pendingIntent != null) {
                Object systemService = CalendarDataSynchronizer.appContext.getSystemService(Context.ALARM_SERVICE);
                AlarmManager alarmManager = systemService instanceof AlarmManager ? (AlarmManager) systemService : null;
                if (alarmManager != null) {
                    alarmManager.cancel(this.pendingIntent);
                }
            }
            this.disposable = null;
            this.pendingIntent = null;
        }

        public void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        /**
         * False before the first run and after cancel, so doWork will run the task in those
         * states.
         */
        public boolean isDisposed() {
            return this.disposable != null && this.disposable.isDisposed();
        }

        /**
         * Kotlin default-argument bridge: when bit 0 of mask is set, delay falls back to 0, and a
         * non-null handler is rejected.
         */
        public static void startDelayTask$default(SyncTask syncTask, long delay, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startDelayTask");
            }
            if ((mask & 1) != 0) {
                delay = 0;
            }
            syncTask.scheduleAlarm(delay);
        }

        /**
         * delay is the time already elapsed since the last sync, not a wait time. The alarm fires
         * syncFreq minutes minus delay from now, or in 3 seconds if that is below 1 ms.
         */
        protected void scheduleAlarm(long delay) {
            Object systemService = appContext.getSystemService(Context.ALARM_SERVICE);
            AlarmManager alarmManager = systemService instanceof AlarmManager ? (AlarmManager) systemService : null;
            if (alarmManager != null) {
                Intent intent = new Intent("cn.cynevik.calendar.android.bind.setting.bind.action.SYNC_ACCOUNT");
                intent.putExtra("task_id", taskId);
                // The same taskId and action give back the same PendingIntent each time.
                // FLAG_UPDATE_CURRENT refreshes its extras, and set then replaces the earlier
                // alarm instead of adding one.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API
                // 31.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                pendingIntent = PendingIntent.getBroadcast(appContext, taskId, intent, flags);
                // Example: with syncFreq 30 and delay 600,000 ms, 1,800,000 − 600,000 = 1,200,000
                // ms, or 20 min. An overdue value such as a delay of 2,000,000 goes negative and
                // falls back to 3000.
                long frequency = syncFreq * 60000L - delay;
                if (frequency < 1) {
                    frequency = 3000;
                    // delay now holds the current time, the base for the trigger time.
                    delay = System.currentTimeMillis();
                } else {
                    delay = System.currentTimeMillis();
                }
                // RTC does not wake the device, and from API 19 set may deliver the alarm
                // inexactly.
                alarmManager.set(AlarmManager.RTC, delay + frequency, pendingIntent);
            }
        }

        public final int getTaskId() {
            return taskId;
        }

        public final int getSyncFreq() {
            return syncFreq;
        }
    }

    /**
     * Runs a task in the background when its broadcast or addTask enqueues work.
     */
    public static final class SyncTaskWorker extends Worker {

        public static final SyncTaskWorkerFactory FACTORY = new SyncTaskWorkerFactory();

        public static final class SyncTaskWorkerFactory {

            private SyncTaskWorkerFactory() {
            }

            /**
             * Each call enqueues a new one-time request, not unique work, so duplicate runs of one
             * task id can be queued.
             */
            public final void enqueue(Context context, int taskId) {
                Data data = new Data.Builder().putInt("task_id", taskId).build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncTaskWorker.class).setInputData(data).build();
                WorkManager.getInstance(context).enqueue(request);
            }
        }

        public SyncTaskWorker(Context context, WorkerParameters workerParameters) {
            super(context, workerParameters);
        }

        /**
         * Runs the task synchronously, then refreshes both calendar widgets. It reports success in
         * every case, so WorkManager never retries.
         */
        @Override
        public Result doWork() {
            int taskId = getInputData().getInt("task_id", 0);
            if (taskId < 1) {
                return Result.success();
            }
            SyncTask task;
            // Uses the same monitor as the synchronized methods, so the lookup does not overlap a
            // reconcile pass.
            synchronized (INSTANCE) {
                task = INSTANCE.findTaskById(taskId);
            }
            // Skips a task whose last run was disposed. The new subscription's disposable replaces
            // the previous one.
            if (task != null && !task.isDisposed()) {
                task.setDisposable(Observable.create(task).subscribe());
            }
            WMCalendarSchAppWidgetProvider.refresh();
            WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion.refresh$default(WMCalendarTodayAppWidgetProvider.Companion, false, 1, null);
            return Result.success();
        }

        /**
         * If WorkManager stops this work while the synchronizer is stopped, every remaining task
         * is cancelled.
         */
        @Override
        public void onStopped() {
            synchronized (INSTANCE) {
                if (!started) {
                    INSTANCE.cancelAllTasks();
                }
            }
        }

    }

}
