/*
 * Coordinates every data module's sync from one process-wide instance. It keeps an ordered list of
 * sync tasks, starts a module by asking that module's first task for its next page, and marks
 * modules in flight with per-module flags. A full run from start sets a global syncing flag and
 * enters each batch-capable module. Each finished fetch step is then reported to handleResult by
 * type code; that advances a progress value sent to one TaskListener and clears the flag of any
 * module whose last step it was. Once the global flag is set and no module flag remains, the run
 * completes. checkForUpdates and syncPending start single modules outside a full run, and cancel
 * or onError reset all flags.
 */
package app.sync;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.SyncCheckForUpdatesResult;

import app.prefs.AppSettings;
import app.state2.FlagSet;
import app.state2.TaskListener;
import app.state2.ThreadSafeFlagSet;
import app.sync2.AimSyncTask;
import app.sync2.BaseSyncTask;
import app.sync2.EventReminderSyncTask;
import app.sync2.GoalAttachmentSyncer;
import app.sync2.GoalCategorySyncTask;
import app.sync2.GoalDaySyncTask;
import app.sync2.GoalIntervalSync;
import app.sync2.GoalSyncTask;
import app.sync2.GoalTemplateFavoritesSyncer;
import app.sync2.NoteMemberSyncTask;
import app.sync2.NoteTagSync;
import app.sync2.PageAttachmentSync;
import app.sync2.PageDeltaSyncTask;
import app.sync2.PageSync;
import app.sync2.PageSyncer;
import app.sync2.PageTextSyncTask;
import app.sync2.PlanCategorySyncTask;
import app.sync2.PreferenceSyncTask;
import app.sync2.RelationSyncTask;
import app.sync2.ReminderSync;
import app.sync2.ScheduleCategorySync;
import app.sync2.ScheduleSyncTask;
import app.sync2.SubscriptionSyncTask;
import app.sync2.TodoSyncer;
import app.sync2.TodoTimerSyncTask;
import app.sync2.WebSocketDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncManager {
    /**
     * Uses double-checked locking; volatile ensures that a thread seeing a non-null reference also
     * sees the fully built manager.
     */
    private static volatile SyncManager instance;

    /**
     * Holds modules requested for later; syncPending reads and clears these flags.
     */
    private final FlagSet pendingFlags = new FlagSet();
    /**
     * Registration order is the order start walks, and findAction returns the first task whose
     * class matches exactly.
     */
    private final List<BaseSyncTask> tasks = new ArrayList<>();
    /**
     * Holds the global syncing flag plus one flag per module chain that is in flight.
     */
    private final ThreadSafeFlagSet runningFlags = new ThreadSafeFlagSet();
    /**
     * Holds at most one listener. It gets onStart, then onProgress, then either onComplete or
     * onError, and is cleared afterwards.
     */
    private TaskListener listener;
    private final AppSettings settings = new AppSettings(WMApplication.getInstance());
    /**
     * Holds the last progress value reported during a run, between 0 and 99. It only moves while a
     * listener is attached.
     */
    private int syncProgress;

    private SyncManager() {
        registerTasks();
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    private void setListener(TaskListener listener) {
        this.listener = listener;
    }

    private void reportProgress(int progress) {
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onProgress(progress);
        }
    }

    /**
     * Reports each step separately rather than jumping. Example: syncProgress 97 with delta 5
     * gives min(2, 5) = 2, which reports 98 and then 99. With no listener the counter does not
     * change.
     */
    private void advanceProgress(int delta) {
        if (this.listener == null) {
            return;
        }
        // Progress stays below 100 until every module has finished
        int progress = Math.min(99 - syncProgress, delta);
        for (int i = 0; i < progress; i++) {
            reportProgress(++syncProgress);
        }
    }

    /**
     * Calls onComplete before dropping the reference, so a listener is completed at most once.
     */
    private void detachListener() {
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onComplete();
            this.listener = null;
        }
    }

    /**
     * Must follow setListener so the new listener receives onStart; it also zeroes the counter for
     * the new run.
     */
    private void resetProgress() {
        syncProgress = 0;
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onStart();
        }
    }

    /**
     * Runs once, from the constructor. Only task classes matched in syncModule are started by
     * start itself.
     */
    private void registerTasks() {
        this.tasks.add(new ReminderSync());
        this.tasks.add(new AimSyncTask());
        this.tasks.add(new ScheduleSyncTask());
        this.tasks.add(new ScheduleCategorySync());
        this.tasks.add(new SubscriptionSyncTask());
        this.tasks.add(new PlanCategorySyncTask());
        this.tasks.add(new TodoSyncer());
        this.tasks.add(new TodoTimerSyncTask());
        this.tasks.add(new GoalCategorySyncTask());
        this.tasks.add(new GoalSyncTask());
        this.tasks.add(new GoalIntervalSync());
        this.tasks.add(new GoalTemplateFavoritesSyncer());
        this.tasks.add(new GoalDaySyncTask());
        this.tasks.add(new GoalAttachmentSyncer());
        this.tasks.add(new NoteTagSync());
        this.tasks.add(new PageSync());
        this.tasks.add(new PageTextSyncTask());
        this.tasks.add(new PageAttachmentSync());
        this.tasks.add(new PageDeltaSyncTask());
        this.tasks.add(new PageSyncer());
        this.tasks.add(new NoteMemberSyncTask());
        this.tasks.add(new RelationSyncTask());
        this.tasks.add(new PreferenceSyncTask());
        this.tasks.add(new EventReminderSyncTask());
        this.tasks.add(new WebSocketDispatcher());
    }

    /**
     * A call during a running sync restarts nothing; it can only attach a listener if none is set.
     * The global flag is set before any module starts, which is what lets handleResult detect
     * completion.
     */
    public void start(TaskListener taskListener) {
        if (this.runningFlags.isSyncing()) {
            attachListener(taskListener);
            return;
        }
        this.runningFlags.setSyncing(true);
        setListener(taskListener);
        resetProgress();
        for (BaseSyncTask baseSyncTask : this.tasks) {
            if (baseSyncTask.supportsBatch()) {
                syncModule(baseSyncTask);
            }
        }
    }

    private void syncModule(BaseSyncTask baseSyncTask) {
        if (baseSyncTask instanceof NoteTagSync) {
            syncNote();
            return;
        }
        if (baseSyncTask instanceof ReminderSync) {
            syncReminder();
            return;
        }
        if (baseSyncTask instanceof PlanCategorySyncTask) {
            syncTodo();
            return;
        }
        if (baseSyncTask instanceof ScheduleCategorySync) {
            syncSchedule();
            return;
        }
        if (baseSyncTask instanceof SubscriptionSyncTask) {
            syncSubscription();
            return;
        }
        if (baseSyncTask instanceof AimSyncTask) {
            syncWishlist();
            return;
        }
        if (baseSyncTask instanceof GoalCategorySyncTask) {
            syncGoal();
            return;
        }
        if (baseSyncTask instanceof PreferenceSyncTask) {
            syncPreference();
            return;
        }
        if (baseSyncTask instanceof EventReminderSyncTask) {
            syncEventReminder();
        }
    }

    /**
     * Clears the global flag and resets the module flags, then ends the listener with onComplete
     * rather than onError.
     */
    public void cancel() {
        this.runningFlags.setSyncing(false);
        this.runningFlags.reset();
        detachListener();
    }

    /**
     * Is ignored while a full sync runs, and a result that is not ok triggers nothing. The change
     * scan runs on the RxJava io scheduler and the module dispatch on the Android main thread.
     * Errors in either step are only printed.
     */
    public synchronized void checkForUpdates(SyncCheckForUpdatesResult syncCheckForUpdatesResult) {
        if (this.runningFlags.isSyncing()) {
            return;
        }
        if (syncCheckForUpdatesResult.isOk()) {
            io.reactivex.Observable.just(syncCheckForUpdatesResult.toMap()).observeOn(io.reactivex.schedulers.Schedulers.io()).map(map -> collectChangedKeys(map))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(set -> dispatchChanged(set), Throwable::printStackTrace);
        }
    }

    /**
     * Marks a task as changed if it has local pending changes, or if the server's modify_id for
     * its sync type is greater than the task's last seen one. For example, server 42 against local
     * 40 adds the type, while equal values do not. A type missing from the map adds nothing.
     */
    private Set collectChangedKeys(HashMap map) throws Exception {
        HashSet changedCodes = new HashSet();
        for (BaseSyncTask baseSyncTask : this.tasks) {
            if (baseSyncTask.hasPendingChanges()) {
                changedCodes.add(baseSyncTask.getSyncType());
            } else {
                SyncCheckForUpdatesResult.DataBean dataBean = (SyncCheckForUpdatesResult.DataBean) map.get(baseSyncTask.getSyncType());
                if (dataBean != null && dataBean.getModify_id() > baseSyncTask.getLastModifyId()) {
                    changedCodes.add(baseSyncTask.getSyncType());
                }
            }
        }
        return changedCodes;
    }

    /**
     * Folds several codes into one module entry; any of the five note-related codes leads to a
     * single syncNote. Modules already running return at once. Share member history has no running
     * flag, so it is pulled every time its code appears.
     */
    private void dispatchChanged(Set set) throws Exception {
        if (set.contains(Integer.valueOf(SyncType.NOTE_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.NOTE_ALT_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.NOTEBOOK_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.ATTACHMENT_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.TAG_FETCH.getCode()))) {
            syncNote();
        }
        if (set.contains(Integer.valueOf(SyncType.REMIND_FETCH.getCode()))) {
            syncReminder();
        }
        if (set.contains(Integer.valueOf(SyncType.TODO_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.TODO_CATEGORY_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.TODO_TIMER_FETCH.getCode()))) {
            syncTodo();
        }
        if (set.contains(Integer.valueOf(SyncType.SCHEDULE_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.SCHEDULE_CATEGORY_FETCH.getCode()))) {
            syncSchedule();
        }
        if (set.contains(Integer.valueOf(SyncType.SUBSCRIPTION_PLAN_FETCH.getCode()))) {
            syncSubscription();
        }
        if (set.contains(Integer.valueOf(SyncType.WISHLIST_FETCH.getCode()))) {
            syncWishlist();
        }
        if (set.contains(Integer.valueOf(SyncType.GOAL_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.GOAL_CATEGORY_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.GOAL_INTERVAL_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.GOAL_RECORD_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.GOAL_ATTACHMENT_FETCH.getCode())) ||
                set.contains(Integer.valueOf(SyncType.GOAL_FAVORITE_FETCH.getCode()))) {
            syncGoal();
        }
        if (set.contains(Integer.valueOf(SyncType.PREFERENCE_FETCH.getCode()))) {
            syncPreference();
        }

        if (set.contains(Integer.valueOf(SyncType.SHARE_MEMBER_HISTORY_FETCH.getCode()))) {
            syncShareMember();
        }
        if (set.contains(Integer.valueOf(SyncType.EVENT_REMINDER_FETCH.getCode()))) {
            syncEventReminder();
        }
    }

    /**
     * Keeps an existing listener. A late listener gets onStart followed by the current progress,
     * so it catches up mid-run.
     */
    private void attachListener(TaskListener taskListener) {
        if (this.listener != null) {
            return;
        }
        if (taskListener == null) {
            return;
        }
        setListener(taskListener);
        taskListener.onStart();
        taskListener.onProgress(syncProgress);
    }

    public synchronized void handleResult(int typeCode) {
        // The last fetch step of each module clears its running flag
        if (typeCode == SyncType.TAG_FETCH.getCode()) {
            advanceProgress(4);
        } else if (typeCode == SyncType.PAGE_FETCH.getCode()) {
            advanceProgress(4);
        } else if (typeCode == SyncType.PAGE_TEXT_FETCH.getCode()) {
            advanceProgress(4);
        } else if (typeCode == SyncType.PAGE_DELTA_FETCH.getCode()) {
            advanceProgress(4);
        } else if (typeCode == SyncType.RELATION_FETCH.getCode()) {
            advanceProgress(1);
        } else if (typeCode == SyncType.PAGE_ATTACHMENT_FETCH.getCode()) {
            this.runningFlags.setNoteSyncing(false);
            advanceProgress(3);
        } else if (typeCode == SyncType.REMIND_FETCH.getCode()) {
            this.runningFlags.setReminderSyncing(false);
            advanceProgress(5);
        } else if (typeCode == SyncType.SUBSCRIPTION_PLAN_FETCH.getCode()) {
            this.runningFlags.setSubscriptionSyncing(false);
            advanceProgress(5);
        } else if (typeCode == SyncType.WISHLIST_FETCH.getCode()) {
            this.runningFlags.setWishlistSyncing(false);
            advanceProgress(5);
        } else if (typeCode == SyncType.PREFERENCE_FETCH.getCode()) {
            this.runningFlags.setPreferenceSyncing(false);
            advanceProgress(5);
        } else if (typeCode == SyncType.SCHEDULE_CATEGORY_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.SCHEDULE_FETCH.getCode()) {
            this.runningFlags.setScheduleSyncing(false);
            advanceProgress(5);
        } else if (typeCode == SyncType.TODO_CATEGORY_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.TODO_TIMER_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.TODO_FETCH.getCode()) {
            this.runningFlags.setTodoSyncing(false);
            advanceProgress(10);
        } else if (typeCode == SyncType.GOAL_CATEGORY_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.GOAL_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.GOAL_FAVORITE_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.GOAL_RECORD_FETCH.getCode()) {
            advanceProgress(5);
        } else if (typeCode == SyncType.GOAL_ATTACHMENT_FETCH.getCode()) {
            this.runningFlags.setGoalSyncing(false);
            advanceProgress(5);
        } else if (typeCode == SyncType.EVENT_REMINDER_FETCH.getCode()) {
            this.runningFlags.setEventReminderSyncing(false);
            advanceProgress(5);
        }

        // Completion needs the global flag, which only start sets, and no module flag left.
        // reportProgress(100) must come before detachListener, because detaching clears the
        // listener.
        if (this.runningFlags.isSyncing() && !this.runningFlags.hasAnyFlag()) {
            // The first completed full sync clears the initial-sync setting, and the last sync
            // time is stored at every completion.
            if (this.settings.isInitialSync()) {
                this.settings.setInitialSync(false);
            }
            reportProgress(100);
            detachListener();
            this.runningFlags.setSyncing(false);
            this.settings.setLastSyncTime(System.currentTimeMillis());
        }
    }

    /**
     * Resets the flags the same way as cancel, but the listener receives onError instead of
     * onComplete.
     */
    public void onError(String errorMsg) {
        this.runningFlags.setSyncing(false);
        this.runningFlags.reset();
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onError(errorMsg);
            this.listener = null;
        }
    }

    /**
     * Matches the class exactly, so a subclass of cls is not found; returns null when nothing
     * matches. The unchecked cast holds because the task's class equals T.
     */
    public <T extends BaseSyncTask> T findAction(Class<T> cls) {
        for (BaseSyncTask task : this.tasks) {
            if (task.getClass().equals(cls)) {
                return (T) task;
            }
        }
        return null;
    }

    /**
     * Returns if notes are already in flight; otherwise it marks them and pulls NoteTagSync's next
     * page. PAGE_ATTACHMENT_FETCH clears the flag in handleResult.
     */
    public void syncNote() {
        if (this.runningFlags.isNoteSyncing()) {
            return;
        }
        this.runningFlags.setNoteSyncing(true);
        BaseSyncTask findAction = findAction(NoteTagSync.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * The reminder flag is cleared when handleResult receives REMIND_FETCH.
     */
    public void syncReminder() {
        if (this.runningFlags.isReminderSyncing()) {
            return;
        }
        this.runningFlags.setReminderSyncing(true);
        BaseSyncTask findAction = findAction(ReminderSync.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * The wishlist chain starts at AimSyncTask, and WISHLIST_FETCH clears its flag.
     */
    public void syncWishlist() {
        if (this.runningFlags.isWishlistSyncing()) {
            return;
        }
        this.runningFlags.setWishlistSyncing(true);
        BaseSyncTask findAction = findAction(AimSyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * Starts at the category task. Only SCHEDULE_FETCH, not SCHEDULE_CATEGORY_FETCH, clears the
     * flag.
     */
    public void syncSchedule() {
        if (this.runningFlags.isScheduleSyncing()) {
            return;
        }
        this.runningFlags.setScheduleSyncing(true);
        BaseSyncTask findAction = findAction(ScheduleCategorySync.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * SUBSCRIPTION_PLAN_FETCH clears this flag.
     */
    public void syncSubscription() {
        if (this.runningFlags.isSubscriptionSyncing()) {
            return;
        }
        this.runningFlags.setSubscriptionSyncing(true);
        BaseSyncTask findAction = findAction(SubscriptionSyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    public void syncTodo() {
        if (this.runningFlags.isTodoSyncing()) {
            return;
        }
        this.runningFlags.setTodoSyncing(true);
        BaseSyncTask findAction = findAction(PlanCategorySyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * PREFERENCE_FETCH clears this flag.
     */
    public void syncPreference() {
        if (this.runningFlags.isPreferenceSyncing()) {
            return;
        }
        this.runningFlags.setPreferenceSyncing(true);
        BaseSyncTask findAction = findAction(PreferenceSyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * EVENT_REMINDER_FETCH clears this flag.
     */
    public void syncEventReminder() {
        if (this.runningFlags.isEventReminderSyncing()) {
            return;
        }
        this.runningFlags.setEventReminderSyncing(true);
        BaseSyncTask findAction = findAction(EventReminderSyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * Starts at GoalCategorySyncTask, and GOAL_ATTACHMENT_FETCH clears the flag.
     */
    public void syncGoal() {
        if (this.runningFlags.isGoalSyncing()) {
            return;
        }
        this.runningFlags.setGoalSyncing(true);
        BaseSyncTask findAction = findAction(GoalCategorySyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * Has no running flag, so every call pulls again. handleResult neither counts this module
     * toward progress nor waits for it.
     */
    public void syncShareMember() {
        BaseSyncTask findAction = findAction(NoteMemberSyncTask.class);
        if (findAction != null) {
            findAction.pullNextPage();
        }
    }

    /**
     * Does nothing during a full sync and leaves the pending flags set for a later call. Each flag
     * is cleared before its module is entered, so one request starts at most one pull. A module
     * that is already running simply drops the request.
     */
    public synchronized void syncPending() {
        if (this.runningFlags.isSyncing()) {
            return;
        }
        if (this.pendingFlags.isReminderPending()) {
            this.pendingFlags.setReminderPending(false);
            syncReminder();
        }
        if (this.pendingFlags.isSchedulePending()) {
            this.pendingFlags.setSchedulePending(false);
            syncSchedule();
        }
        if (this.pendingFlags.isSubscriptionPending()) {
            this.pendingFlags.setSubscriptionPending(false);
            syncSubscription();
        }
        if (this.pendingFlags.isWishlistPending()) {
            this.pendingFlags.setWishlistPending(false);
            syncWishlist();
        }
        if (this.pendingFlags.isNotePending()) {
            this.pendingFlags.setNotePending(false);
            syncNote();
        }
        if (this.pendingFlags.isTodoPending()) {
            this.pendingFlags.setTodoPending(false);
            syncTodo();
        }
        if (this.pendingFlags.isGoalPending()) {
            this.pendingFlags.setGoalPending(false);
            syncGoal();
        }
        if (this.pendingFlags.isPreferencePending()) {
            this.pendingFlags.setPreferencePending(false);
            syncPreference();
        }
        if (this.pendingFlags.isEventReminderPending()) {
            this.pendingFlags.setEventReminderPending(false);
            syncEventReminder();
        }
    }

    /**
     * Returns the live FlagSet that syncPending reads, so flags set on it queue modules for the
     * next call.
     */
    public FlagSet getPendingFlags() {
        return this.pendingFlags;
    }

    /**
     * Returns the internal task list itself.
     */
    public List<BaseSyncTask> getActions() {
        return this.tasks;
    }
}
