/*
 * Keeps a live map of badge counts for the quick entry shortcuts, keyed by each ShortcutType's
 * code, and publishes it through LiveData. refreshAll recounts every enabled shortcut on an IO
 * thread and replaces the whole map on the main thread. The refresh*RedDot methods recount one
 * type and write it into the current map through putRedDot. Event bus handlers reload settings or
 * start these refreshes when data, sync results or the day change. Message and contact counts can
 * also arrive through RedDotBatch, and messagePending makes the next full refresh recount
 * messages. Each count is 0 while active is false or the matching feature switch is off.
 */
package app.schedule4;

import android.util.SparseIntArray;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.aim.AimRepository;
import app.base.util.UserSession;
import app.chat.api.MessagePushManager;
import app.entry.ShortcutType;
import app.events2.ValueEvent;
import app.events3.EventSenderA;
import app.events3.EventSenderB;
import app.events3.EventSenderC;
import app.events3.EventSenderD;
import app.events3.EventSenderE;
import app.goal.presenter.GoalRepository;
import app.model3.MsgUnreadCountChangedEvent;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.schedule.event.RefreshEvent;
import app.schedule2.ScheduleManager;
import app.state.BaseFlag;
import app.state.DoneFlag;
import app.state.GoalItemSyncResultEvent;
import app.state.HideFlag;
import app.state.PreferenceSyncEvent;
import app.state.StarFlag;
import app.subscription2.SubscriptionRepositoryImpl;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.quickentry.setting.QuickEntrySettings;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import kotlin.jvm.functions.Function0;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import kotlin.Pair;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import reminder.RemindTimes;
import reminder.data.RemindDataSourceImpl;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import time.TimeHolder;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 快速入口视图模型（红点数管理）
 */
public final class QuickEntryViewModel extends ViewModel {

    /**
     * 快速入口开关
     */
    private AppSettings switches;

    /**
     * 用户自定义设置
     */
    private final MutableLiveData<QuickEntrySettings> settings;

    /**
     * 各类型快速入口对应的红点数
     */
    private final MutableLiveData<SparseIntArray> redDotCounts;

    /**
     * 消息未读数
     */
    private final MutableLiveData<Integer> unreadCount;

    /**
     * Built once in the constructor and read only by the count methods, which the refresh paths
     * run on the IO scheduler.
     */
    private final AimRepository aimRepository;
    private final GoalRepository goalRepository;
    private final SubscriptionRepositoryImpl subscriptionRepository;
    private final RemindDataSourceImpl reminderRepository;
    private final ScheduleManager scheduleRepository;

    /**
     * 是否活跃状态，如果为 false，不统计红点数
     */
    private boolean active;

    /**
     * 刷新全部红点数的订阅
     */
    private Disposable disposable;

    /**
     * 偏好设置同步成功后置为 true，设置或消息数改变后置为 false
     */
    private boolean messageFresh;

    /**
     * 为 true 时，下一次刷新全部红点会重新统计消息红点数，之后置为 false
     */
    private boolean messagePending;

    /**
     * 各类型快速入口单独刷新红点的订阅
     */
    private final Map<ShortcutType, Disposable> disposablesByType;

    /**
     * The Factory constructor is private, so this is the only Factory instance.
     */
    public static final Factory factory = new Factory();

    /**
     * Settings are read synchronously from AppPreferences, which can throw JSONException.
     * redDotCounts starts as an empty array so that putRedDot and RedDotBatch always have a map to
     * change. The reminder repository takes the application and its DAO session.
     */
    public QuickEntryViewModel() throws JSONException {
        disposablesByType = new LinkedHashMap<>();
        settings = new MutableLiveData<>();
        settings.setValue(AppPreferences.INSTANCE.getQuickEntrySetting());
        redDotCounts = new MutableLiveData<>();
        redDotCounts.setValue(new SparseIntArray());
        switches = new AppSettings(WMApplication.getInstance());
        messageFresh = true;
        active = true;
        unreadCount = new MutableLiveData<>();
        reminderRepository = new RemindDataSourceImpl(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession());
        scheduleRepository = new ScheduleManager();
        subscriptionRepository = new SubscriptionRepositoryImpl();
        goalRepository = new GoalRepository();
        aimRepository = new AimRepository();
    }

    /**
     * Every count method follows the same gate: it returns 0 unless the model is active and the
     * feature is enabled, and it narrows the repository's long result to int.
     */
    private int countAims(long start, long end) {
        return active && switches.isAimEnabled() ? (int) aimRepository.countEndDateBetween(start, end) : 0;
    }

    private int countGoals(long start, long end) {
        return active && switches.isGoalsEnabled() ? (int) goalRepository.countGoalsDueOn(start, end) : 0;
    }

    private int countSubscriptions(long start, long end) {
        // The subscription repository takes seconds, so both bounds are divided by 1000 with
        // truncation. For example, an end of 86,399,999 ms becomes 86,399 s.
        return active && switches.isSubscribeEnabled() ? (int) subscriptionRepository.countEvents(UserSession.getUserIdInt(), start / 1000, end / 1000) : 0;
    }

    /**
     * Message and contact counts are gated on login rather than on an AppSettings switch. They
     * come from MessagePushManager's current counts.
     */
    private int countMessages() {
        return active && UserSession.isLoggedIn() ? MessagePushManager.getInstance().getCounts().getTotalCount() : 0;
    }

    private int countContacts() {
        return active && UserSession.isLoggedIn() ? MessagePushManager.getInstance().getCounts().getRequest_count() : 0;
    }

    private int countReminders(long start, long end) {
        // blockingGet waits on the calling thread. This works here because the callers run on
        // Schedulers.io(). The Long is unboxed before it is narrowed to int.
        return active && switches.isReminderEnabled() ? (int) (long) reminderRepository.countBetween(start, end).blockingGet() : 0;
    }

    private int countSchedules(long start, long end) {
        return active && switches.isScheduleEnabled() ? (int) (long) scheduleRepository.countSchedulesRx(UserSession.getUserIdInt(), start, end).blockingGet() : 0;
    }

    /**
     * Only the active flag gates this count. It counts the current user's plans that are not
     * deleted, not done, have notify equal to 1, have a notify time at or before now and are
     * unread, and that belong to the collect-box category. Each query takes a fresh "now".
     */
    private int countPlans() {
        if (!active) {
            return 0;
        }
        long time = System.currentTimeMillis();
        return (int) WMApplication.getInstance().getDaoSession().getPlanEntityDao()
                .queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.eq(1))
                .where(PlanEntityDao.Properties.NotifyTime.le(time))
                .where(PlanEntityDao.Properties.IsRead.eq(false))
                .where(PlanEntityDao.Properties.CategoryId.eq(PlanCateIds.ID_COLLECT_BOX))
                .count();
    }

    /**
     * Builds today's bounds in the default time zone from two separate Calendar instances, one
     * moved to the start of the day and one to its end.
     */
    private Pair<Long, Long> currentDayRange() {
        Calendar startTime = Calendar.getInstance();
        DateUtils.setToStartOfDay(startTime);
        Calendar endTime = Calendar.getInstance();
        DateUtils.setToEndOfDay(endTime);
        return new Pair<>(startTime.getTimeInMillis(), endTime.getTimeInMillis());
    }

    /**
     * Runs on the IO thread and builds a new array instead of merging into the current one. Types
     * whose shortcut is turned off get no key at all rather than a 0. After each count it checks
     * for disposal, so a refresh that a newer refreshAll has replaced stops early and emits
     * nothing.
     */
    private void loadCounts(ObservableEmitter<SparseIntArray> it) {
        SparseIntArray array = new SparseIntArray();
        Pair<Long, Long> range = currentDayRange();
        long st = range.getFirst();
        long et = range.getSecond();
        if (settings.getValue().getMessageOn()) {
            array.put(ShortcutType.MESSAGE.getCode(), countMessages());
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getContactsOn()) {
            array.put(ShortcutType.CONTACTS.getCode(), countContacts());
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getGoalsOn()) {
            array.put(ShortcutType.GOALS.getCode(), countGoals(st, et));
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getAimOn()) {
            array.put(ShortcutType.AIM.getCode(), countAims(st, et));
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getScheduleOn()) {
            array.put(ShortcutType.SCHEDULE.getCode(), countSchedules(st, et));
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getReminderOn()) {
            array.put(ShortcutType.REMINDER.getCode(), countReminders(st, et));
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getSubscribeOn()) {
            array.put(ShortcutType.SUBSCRIBE.getCode(), countSubscriptions(st, et));
            if (it.isDisposed()) return;
        }
        if (settings.getValue().getPlanOn()) {
            array.put(ShortcutType.PLAN.getCode(), countPlans());
            if (it.isDisposed()) return;
        }
        // Emits exactly once and sends no completion signal.
        it.onNext(array);
    }

    /**
     * Changes the array already held by the LiveData in place, then sets that same instance again
     * so observers are notified of the change.
     */
    private void putRedDot(ShortcutType type, int value) {
        SparseIntArray array = redDotCounts.getValue();
        array.put(type.getCode(), value);
        redDotCounts.setValue(array);
    }

    /**
     * Replaces the whole map on the main thread, so any value written meanwhile by a per-type
     * refresh or a batch is overwritten. When a MsgUnreadCountChangedEvent has arrived, the
     * message count that loadCounts read may be older than that event, so it is read again here
     * and the flag is cleared.
     */
    private void updateRedDots(SparseIntArray array) {
        if (messagePending) {
            messagePending = false;
            array.put(ShortcutType.MESSAGE.getCode(), countMessages());
        }
        redDotCounts.setValue(array);
    }

    /**
     * 刷新所有任务的红点数字，如果存在未完成的操作，则清除
     */
    public void refreshAll() {
        // When inactive, nothing is counted and the current map is left as it is.
        if (!active) {
            return;
        }
        // Disposing the previous run makes loadCounts see isDisposed and return without emitting,
        // so only the latest run can replace the map.
        if (null != disposable) {
            disposable.dispose();
        }
        // Counting happens on Schedulers.io() and the result is delivered on the main thread,
        // where LiveData.setValue is allowed.
        disposable = Observable.<SparseIntArray>create(this::loadCounts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateRedDots);
    }

    /**
     * 刷新目标计划的红点数字，如果存在未完成的操作，则清除
     */
    public void refreshAimRedDot() {
        // The date range is computed inside the lambda, so it is taken when the count runs on the
        // IO thread, not when the refresh is requested.
        refreshRedDot(ShortcutType.AIM, () -> {
            Pair<Long, Long> range = currentDayRange();
            long st = range.getFirst();
            long et = range.getSecond();
            return countAims(st, et);
        });
    }

    /**
     * 刷新目标的红点数字，如果存在未完成的操作，则清除
     */
    public void refreshGoalsRedDot() {
        refreshRedDot(ShortcutType.GOALS, () -> {
            Pair<Long, Long> range = currentDayRange();
            long st = range.getFirst();
            long et = range.getSecond();
            return countGoals(st, et);
        });
    }

    /**
     * 刷新订阅的红点数字，如果存在未完成的操作，则清除
     */
    public void refreshSubscribeRedDot() {
        refreshRedDot(ShortcutType.SUBSCRIBE, () -> {
            Pair<Long, Long> range = currentDayRange();
            long st = range.getFirst();
            long et = range.getSecond();
            return countSubscriptions(st, et);
        });
    }

    /**
     * 刷新提醒的红点数字，如果存在未完成的操作，则清除
     */
    public void refreshReminderRedDot() {
        refreshRedDot(ShortcutType.REMINDER, () -> {
            Pair<Long, Long> range = currentDayRange();
            long st = range.getFirst();
            long et = range.getSecond();
            return countReminders(st, et);
        });
    }

    /**
     * 刷新日程的红点数字，如果存在未完成的操作，则清除
     */
    public void refreshScheduleRedDot() {
        refreshRedDot(ShortcutType.SCHEDULE, () -> {
            Pair<Long, Long> range = currentDayRange();
            long st = range.getFirst();
            long et = range.getSecond();
            return countSchedules(st, et);
        });
    }

    /**
     * Keeps one subscription per type. A new refresh of the same type disposes its predecessor,
     * while refreshes of different types run side by side. The disposal check after counting stops
     * a superseded result from reaching putRedDot. Map entries are replaced but never removed.
     */
    private void refreshRedDot(ShortcutType type, Function0<Integer> action) {
        Disposable d = disposablesByType.get(type);
        if (null != d) {
            d.dispose();
        }
        Disposable disposable = Observable.<Integer>create(it -> {
                    int count = action.invoke();
                    if (it.isDisposed()) return;
                    it.onNext(count);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> putRedDot(type, count));
        disposablesByType.put(type, disposable);
    }

    /**
     * Starts a batch from a copy of the current counts. Nothing changes until commit is called.
     */
    public RedDotBatch newBatch() {
        return new RedDotBatch(this);
    }

    /**
     * Uses setValue, so callers must be on the main thread; the handlers that call this subscribe
     * with ThreadMode.MAIN. Only the settings are reloaded, and badge counts are not recomputed
     * here.
     */
    private void reloadSettings() throws JSONException {
        settings.setValue(AppPreferences.INSTANCE.getQuickEntrySetting());
    }

    /**
     * 监听任务设置改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickEntrySettingsChangeEvent(EventSenderA event) throws JSONException {
        // A local change to the settings marks the message state as stale and re-reads the
        // settings.
        messageFresh = false;
        reloadSettings();
    }

    /**
     * 监听偏好设置同步监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreferenceSyncResultEvent(PreferenceSyncEvent event) throws JSONException {
        // A failed sync leaves both the flag and the settings untouched.
        if (event.isSuccess()) {
            messageFresh = true;
            reloadSettings();
        }
    }

    /**
     * 监听日子切换事件，重新计算红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodayChangeEvent(TimeHolder event) {
        // Every date-ranged count depends on currentDayRange, so a new day needs a full recount.
        refreshAll();
    }

    /**
     * 监听数据发生变化事件，如果数据发生变化，需要重新计算数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(ValueEvent event) {
        // 计划发生变化，需要重新计算待办计划
        if (event.getIndex() == 4) {
            // Plans are recounted through the per-type path under the PLAN key. countPlans uses no
            // date range.
            refreshRedDot(ShortcutType.PLAN, this::countPlans);
        }
    }

    /**
     * 监听日程变化事件，更新日程红点数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAndroidScheduleChangeEvent(RefreshEvent event) {
        // Only the schedule badge is recounted, and other types keep their current values.
        refreshScheduleRedDot();
    }

    /**
     * 监听目标计划红点数清除事件，更新红点
     */
    @Subscribe
    public void onResetAimRedDotEvent(EventSenderB event) {
        // This subscriber has no threadMode, so EventBus calls it on the posting thread. The
        // refresh is skipped while the aim shortcut is disabled.
        if (settings.getValue().getAimOn()) {
            refreshAimRedDot();
        }
    }

    /**
     * 监听目标红点数清除事件，更新红点
     */
    @Subscribe
    public void onResetGoalsRedDotEvent(EventSenderC event) {
        // The goals badge is recounted only while the goals shortcut is enabled, on the posting
        // thread.
        if (settings.getValue().getGoalsOn()) {
            refreshGoalsRedDot();
        }
    }

    /**
     * 监听订阅红点数清除事件，更新红点
     */
    @Subscribe
    public void onResetSubscribeRedDotEvent(EventSenderE event) {
        // The subscribe badge is recounted only while that shortcut is enabled.
        if (settings.getValue().getSubscribeOn()) {
            refreshSubscribeRedDot();
        }
    }

    /**
     * 监听提醒红点数消耗事件
     */
    @Subscribe
    public void onReminderRedDotConsumedEvent(RemindTimes event) {
        if (settings.getValue().getReminderOn()) {
            throw null;
        }
    }

    /**
     * 监听日程红点数清除事件，更新红点
     */
    @Subscribe
    public void onResetScheduleRedDotEvent(EventSenderD event) {
        // The schedule badge is recounted only while the schedule shortcut is enabled.
        if (settings.getValue().getScheduleOn()) {
            refreshScheduleRedDot();
        }
    }

    /**
     * 监听日程同步结果事件，更新日程红点数
     */
    @Subscribe
    public void onScheduleSyncResultEvent(StarFlag event) {
        // The schedule badge is refreshed only when the shortcut is enabled and the event's value
        // is true. A false value leaves the badge as it is.
        if (settings.getValue().getScheduleOn() && event.getValue()) {
            refreshScheduleRedDot();
        }
    }

    /**
     * 监听订阅同步结果事件，更新订阅红点数
     */
    @Subscribe
    public void onSubscriptionSyncResultEvent(HideFlag event) {
        // Uses the same gate as above: the subscribe switch must be on and the event value must be
        // true.
        if (settings.getValue().getSubscribeOn() && event.getValue()) {
            refreshSubscribeRedDot();
        }
    }

    /**
     * 监听提醒同步结果事件，更新提醒红点数
     */
    @Subscribe
    public void onReminderSyncResultEvent(BaseFlag event) {
        // The reminder badge is refreshed only when the reminder switch is on and the event value
        // is true.
        if (settings.getValue().getReminderOn() && event.getValue()) {
            refreshReminderRedDot();
        }
    }

    /**
     * 监听目标计划被同步完成，更新红点
     */
    @Subscribe
    public void onWishListSyncResultEvent(DoneFlag event) {
        // The aim badge is refreshed only when the aim switch is on and the event value is true.
        if (settings.getValue().getAimOn() && event.getValue()) {
            refreshAimRedDot();
        }
    }

    /**
     * 监听目标同步结果事件，更新目标红点数
     */
    @Subscribe
    public void onGoalItemSyncResultEvent(GoalItemSyncResultEvent event) {
        // The goals badge is refreshed only when the goals switch is on and the event value is
        // true.
        if (settings.getValue().getGoalsOn() && event.getValue()) {
            refreshGoalsRedDot();
        }
    }

    /**
     * 监听消息数改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        // The event's message and contact counts are written straight into a copy of the map and
        // published. Setting messagePending afterwards makes any full refresh that finishes later
        // recount messages instead of restoring an older value.
        messageFresh = false;
        newBatch()
                .setMessages(event.getMessageCount())
                .setContacts(event.getContactCount())
                .commit();
        messagePending = true;
    }

    @Override
    protected void onCleared() {
        // Disposes the full refresh and every per-type subscription so that no callback writes to
        // this model after it is cleared, then unregisters it from the event bus.
        if (null != disposable) {
            disposable.dispose();
        }
        for (var it : disposablesByType.entrySet()) {
            it.getValue().dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    /**
     * Edits a private copy of the counts so observers never see half-applied changes. If two
     * batches start from the same state, the last commit wins. For example, if A sets messages to
     * 3 and B sets contacts to 1, committing A and then B leaves messages at their old value.
     */
    public static final class RedDotBatch {

        private final SparseIntArray counts;
        private final QuickEntryViewModel viewModel;

        public RedDotBatch(QuickEntryViewModel viewModel) {
            this.viewModel = viewModel;
            // Cloning keeps the published array unchanged until commit.
            var old = viewModel.redDotCounts.getValue();
            if (null != old) {
                counts = old.clone();
            } else {
                counts = new SparseIntArray();
            }
        }

        public RedDotBatch setContacts(int contacts) {
            counts.put(ShortcutType.CONTACTS.getCode(), contacts);
            return this;
        }

        public RedDotBatch setMessages(int messages) {
            counts.put(ShortcutType.MESSAGE.getCode(), messages);
            return this;
        }

        /**
         * Publishes the copy with setValue, which must run on the main thread. Committing again
         * republishes the same instance.
         */
        public void commit() {
            viewModel.redDotCounts.setValue(counts);
        }
    }

    /**
     * create asks the owner's ViewModelStore through NewInstanceFactory. That store returns the
     * existing instance if one is present, or builds one with the no-argument constructor.
     */
    public static final class Factory {

        private Factory() {
        }

        public QuickEntryViewModel create(ViewModelStoreOwner viewModelStoreOwner) {
            return (new ViewModelProvider(viewModelStoreOwner, new ViewModelProvider.NewInstanceFactory())).get(QuickEntryViewModel.class);
        }
    }
}
