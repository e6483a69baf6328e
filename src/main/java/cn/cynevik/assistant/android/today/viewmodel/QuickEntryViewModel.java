package cn.cynevik.assistant.android.today.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import android.util.SparseIntArray;

import account.AccountManager;

import aim.AimRepository;

import androidcalendar.AndroidScheduleChangeEvent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import callbacks.ValueProducer;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.quickentry.setting.QuickEntrySettings;
import cn.cynevik.assistant.android.quickentry.setting.QuickEntryType;
import cn.cynevik.calendar.android.dao.PlanEntityDao;

import datachange.ScheduleChangeEvent;

import dayevents.TodayChangeEvent;

import entryevents.QuickEntrySettingsChangeEvent;
import entryevents.ResetAimRedDotEvent;
import entryevents.ResetGoalsRedDotEvent;
import entryevents.ResetScheduleRedDotEvent;
import entryevents.ResetSubscribeRedDotEvent;

import goals.GoalsRepository;

import io.reactivex.disposables.Disposable;

import app.model3.MsgUnreadCountChangedEvent;

import plancategory.CategoryIds;

import reminder.ReminderRepository;

import reminderevents.ReminderEvents;

import requests.RequestManager;

import schedule.ScheduleRepository;

import subscribe.SubscribeRepository;

import app.state.GoalItemSyncResultEvent;
import app.state.PreferenceSyncEvent;
import app.state.BaseFlag;
import app.state.StarFlag;
import app.state.HideFlag;
import app.state.DoneFlag;

import tracking.EntryTracker;

import tuples.ValuePair;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.DateUtils;
import app.util.EventBusHelper;

import v4.HomeCardSettings;

import v8.CommonSettingsPrefs;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public final class QuickEntryViewModel extends ViewModel {

    private final MutableLiveData<QuickEntrySettings> settings = new MutableLiveData<>();
    private final MutableLiveData<SparseIntArray> redDots = new MutableLiveData<>();
    private final MutableLiveData<Integer> badgeCount = new MutableLiveData<>();
    private final Map<QuickEntryType, Disposable> disposables = new LinkedHashMap<>();
    private Disposable refreshDisposable;
    private CommonSettingsPrefs featureGate;
    private final ReminderRepository reminderRepo;
    private final ScheduleRepository scheduleRepo;
    private final SubscribeRepository subscribeRepo;
    private final GoalsRepository goalsRepo;
    private final AimRepository aimRepo;

    private boolean enabled;
    private boolean messageCountPending;
    private boolean messageCountValid = true;

    public static final Factory FACTORY = new Factory();

    public QuickEntryViewModel() throws JSONException {
        settings.setValue(HomeCardSettings.instance.getQuickEntrySettings());
        redDots.setValue(new SparseIntArray());
        featureGate = new CommonSettingsPrefs(
                WMApplication.getInstance());
        reminderRepo = new ReminderRepository(
                WMApplication.getInstance(),
                WMApplication.getInstance().getDaoSession());
        scheduleRepo = new ScheduleRepository();
        subscribeRepo = new SubscribeRepository();
        goalsRepo = new GoalsRepository();
        aimRepo = new AimRepository();
    }

    public static final class Factory {
        private Factory() {}

        public final QuickEntryViewModel obtain(ViewModelStoreOwner viewModelStoreOwner) {
            // Instances are scoped to the owner, so repeated calls with the same owner return the
            // same model.
            ViewModel viewModel
                    = new ViewModelProvider(viewModelStoreOwner, new ViewModelProvider.NewInstanceFactory()).get(QuickEntryViewModel.class);
            return (QuickEntryViewModel) viewModel;
        }
    }

    public final LiveData<QuickEntrySettings> getSettingsLiveData() {
        return settings;
    }

    public final LiveData<SparseIntArray> getRedDotLiveData() {
        return redDots;
    }

    public final LiveData<Integer> getBadgeCountLiveData() {
        return badgeCount;
    }

    public final boolean isMessageCountValid() {
        return messageCountValid;
    }

    public final void setEnabled(boolean enabled) {
        if (enabled == this.enabled) {
            return;
        }
        // The flag must be set before refreshAll, which does nothing while disabled. The first
        // refresh starts before the bus subscription.
        this.enabled = enabled;
        if (enabled) {
            refreshAll();
            EventBusHelper.register(this);
        } else {
            EventBusHelper.unregister(this);
        }
    }

    public final void refreshAll() {
        if (!enabled) {
            return;
        }
        Disposable disposable = refreshDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Disposing the previous run means only the newest full refresh publishes; a superseded
        // run stops at its next disposal check and never emits. Counting runs on a background
        // worker, and the result is delivered on the main thread.
        refreshDisposable = Single.<SparseIntArray>create(emitter -> collectRedDots(this, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRedDotArrayReady);
    }

    public final void refreshReminder() {
        refreshEntry(QuickEntryType.REMINDER, () -> {
            ValuePair<Long, Long> todayRange = getTodayRange();
            return getReminderCount(todayRange.first(), todayRange.second());
        });
    }

    public final void refreshSchedule() {
        refreshEntry(QuickEntryType.SCHEDULE, () -> {
            ValuePair<Long, Long> todayRange = getTodayRange();
            return getScheduleCount(todayRange.first(), todayRange.second());
        });
    }

    public final void refreshSubscribe() {
        refreshEntry(QuickEntryType.SUBSCRIBE, () -> {
            ValuePair<Long, Long> todayRange = getTodayRange();
            return getSubscribeCount(todayRange.first(), todayRange.second());
        });
    }

    public final void refreshGoals() {
        refreshEntry(QuickEntryType.GOALS, () -> {
            ValuePair<Long, Long> todayRange = getTodayRange();
            return getGoalsCount(todayRange.first(), todayRange.second());
        });
    }

    public final void refreshAim() {
        refreshEntry(QuickEntryType.AIM, () -> {
            ValuePair<Long, Long> todayRange = getTodayRange();
            return getAimCount(todayRange.first(), todayRange.second());
        });
    }

    public final QuickEntryViewModel.Editor newEditor() {
        return new QuickEntryViewModel.Editor(this);
    }

    // Recomputes a single entry's red dot in the background, replacing any running computation for it
    private final void refreshEntry(QuickEntryType entryId, ValueProducer<Integer> action) {
        Disposable oldDisposable = disposables.get(entryId);
        if (oldDisposable != null) {
            oldDisposable.dispose();
        }
        Disposable disposable = Single.<Integer>create(emitter -> emitInt(action, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((r) -> updateRedDot(QuickEntryViewModel.this, entryId, r));
        disposables.put(entryId, disposable);
    }

    private final void reloadSettings() throws JSONException {
        settings.setValue(HomeCardSettings.instance.getQuickEntrySettings());
    }

    private final void onRedDotArrayReady(SparseIntArray array) {
        // an unread-count change arrived meanwhile, so the message count is read again
        if (messageCountPending) {
            messageCountPending = false;
            array.put(QuickEntryType.MESSAGE.getId(), getMessageCount());
        }
        redDots.setValue(array);
    }

    private final void setRedDotNumber(QuickEntryType entryId, int number) {
        // The live array is changed in place and then set again, so observers are notified. The
        // value is never null, because the constructor and every setter store a non-null array.
        SparseIntArray value = redDots.getValue();
        SparseIntArray oldArray = value;
        oldArray.put(entryId.getId(), number);
        redDots.setValue(oldArray);
    }

    public final void onEntryClicked(QuickEntryType entryId) {
        // Message and contacts dots are not cleared by a click. For other entries the badge count
        // starts from 0 when unset, so the first click yields 1.
        if (entryId != QuickEntryType.MESSAGE && entryId != QuickEntryType.CONTACTS) {
            SparseIntArray value = redDots.getValue();
            if (value != null) {
                value.put(entryId.getId(), 0);
                redDots.setValue(value);
            }
            MutableLiveData<Integer> counter = badgeCount;
            Integer value2 = counter.getValue();
            counter.setValue((value2 == null ? Integer.valueOf(0) : value2).intValue() + 1);
        }
        EntryTracker.trackClick(entryId, featureGate, "quick_entry");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        // Cleared again here and on a settings change; only a successful preference sync sets it
        // back to true.
        messageCountValid = false;
        newEditor().setMessageCount(event.getMessageCount()).setContactsCount(event.getContactsCount()).commit();
        // Set after the commit so a full refresh still running completes with this count read
        // again. Its array was started before this event, so its message value may be older than
        // the one just committed.
        messageCountPending = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(ScheduleChangeEvent event) {
        // Only a plan count refresh follows, and only for this event type; other change types
        // leave the dots as they are.
        if (event.getType() == 4) {
            refreshEntry(QuickEntryType.PLAN, () -> getPlanCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAndroidScheduleChangeEvent(AndroidScheduleChangeEvent event) {
        refreshSchedule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayChangeEvent(TodayChangeEvent event) {
        refreshAll();
    }

    @Subscribe
    public final void onScheduleSyncResultEvent(StarFlag event) {
        // Without a thread mode this runs on the thread that posted the event. A failed sync, or
        // an entry that is turned off, leaves the dot as it is.
        QuickEntrySettings value = settings.getValue();
        if (value.getScheduleOn() && event.isSuccess()) {
            refreshSchedule();
        }
    }

    @Subscribe
    public final void onReminderSyncResultEvent(BaseFlag event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getReminderOn() && event.isSuccess()) {
            refreshReminder();
        }
    }

    @Subscribe
    public final void onReminderRedDotConsumedEvent(ReminderEvents.RedDotConsumed event) {
        QuickEntrySettings value = settings.getValue();
        // Skipped when the source is "quick_entry"; for a click on this screen, onEntryClicked has
        // already zeroed the dot.
        if (value.getReminderOn() && !"quick_entry".equals(event.getSource())) {
            setRedDotNumber(QuickEntryType.REMINDER, 0);
        }
    }

    @Subscribe
    public final void onSubscriptionSyncResultEvent(HideFlag event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getSubscribeOn() && event.isSuccess()) {
            refreshSubscribe();
        }
    }

    @Subscribe
    public final void onGoalItemSyncResultEvent(GoalItemSyncResultEvent event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getGoalsOn() && event.isSuccess()) {
            refreshGoals();
        }
    }

    @Subscribe
    public final void onWishListSyncResultEvent(DoneFlag event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getAimOn() && event.isSuccess()) {
            refreshAim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPreferenceSyncResultEvent(PreferenceSyncEvent event) throws JSONException {
        if (event.isSuccess()) {
            messageCountValid = true;
            // Reloading settings does not recompute any dot; counts change only on the next
            // refresh.
            reloadSettings();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onQuickEntrySettingsChangeEvent(QuickEntrySettingsChangeEvent event) throws JSONException {
        messageCountValid = false;
        reloadSettings();
    }

    @Subscribe
    public final void onResetAimRedDotEvent(ResetAimRedDotEvent event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getAimOn()) {
            refreshAim();
        }
    }

    @Subscribe
    public final void onResetGoalsRedDotEvent(ResetGoalsRedDotEvent event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getGoalsOn()) {
            refreshGoals();
        }
    }

    @Subscribe
    public final void onResetScheduleRedDotEvent(ResetScheduleRedDotEvent event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getScheduleOn()) {
            refreshSchedule();
        }
    }

    @Subscribe
    public final void onResetSubscribeRedDotEvent(ResetSubscribeRedDotEvent event) {
        QuickEntrySettings value = settings.getValue();
        if (value.getSubscribeOn()) {
            refreshSubscribe();
        }
    }

    private final int getAimCount(long start, long end) {
        // All count helpers return 0 once the model is disabled, so a refresh still running after
        // a disable fills its remaining entries with zeros. The long count is narrowed to int.
        if (enabled && featureGate.isAimEnabled()) {
            return (int) aimRepo.countAims(start, end);
        } else {
            return 0;
        }
    }

    private final int getContactsCount() {
        if (enabled && AccountManager.isLoggedIn()) {
            return RequestManager.getInstance().getRequestSummary().getRequest_count();
        } else {
            return 0;
        }
    }

    private final int getGoalsCount(long start, long end) {
        if (enabled && featureGate.isGoalsEnabled()) {
            return (int) goalsRepo.countGoals(start, end);
        } else {
            return 0;
        }
    }

    private final int getMessageCount() {
        if (enabled && AccountManager.isLoggedIn()) {
            return RequestManager.getInstance().getRequestSummary().getTotalCount();
        } else {
            return 0;
        }
    }

    // counts the current user's unread, undone plans with a notification in the default category
    private final int getPlanCount() {
        if (!enabled) {
            return 0;
        }
        long now = System.currentTimeMillis();
        return (int) WMApplication.getInstance().getDaoSession()
                .getPlanEntityDao()
                .queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(AccountManager.getUserId()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.Notify.eq(1))
                .where(PlanEntityDao.Properties.NotifyTime.le(now))
                .where(PlanEntityDao.Properties.IsRead.eq(false))
                .where(PlanEntityDao.Properties.CategoryId.eq(CategoryIds.DEFAULT))
                .count();
    }

    private final int getReminderCount(long start, long end) {
        if (enabled && featureGate.isReminderEnabled()) {
            // The count is taken from the second element of the returned pair.
            return (int) ((Number) reminderRepo.countReminders(start, end).second()).longValue();
        } else {
            return 0;
        }
    }

    private final int getScheduleCount(long start, long end) {
        if (enabled && featureGate.isScheduleEnabled()) {
            return (int) ((Number) scheduleRepo.countSchedules(AccountManager.getUserId(), start, end).second()).longValue();
        } else {
            return 0;
        }
    }

    private final int getSubscribeCount(long start, long end) {
        if (enabled && featureGate.isSubscribeEnabled()) {
            // The repository takes seconds, so the millisecond bounds are divided by 1000, for
            // example 86_400_000 ms becomes 86_400 s.
            return (int) subscribeRepo.countSubscribes(AccountManager.getUserId(), start / 1000, end / 1000);
        } else {
            return 0;
        }
    }

    private final ValuePair<Long, Long> getTodayRange() {
        // Start and end of the current day in the device's default time zone, in milliseconds.
        Calendar start = Calendar.getInstance();
        DateUtils.setStartOfDay(start);
        Calendar end = Calendar.getInstance();
        DateUtils.setEndOfDay(end);
        return new ValuePair<>(start.getTimeInMillis(), end.getTimeInMillis());
    }

    private static final void collectRedDots(QuickEntryViewModel this$0, SingleEmitter it) {
        // Settings are read again before each entry, so a change made while this runs affects the
        // entries not yet counted. Entries that are switched off are absent from the array rather
        // than set to zero.
        SparseIntArray array = new SparseIntArray();
        ValuePair<Long, Long> todayRange = this$0.getTodayRange();
        long b = todayRange.first();
        long e = todayRange.second();
        QuickEntrySettings value = this$0.settings.getValue();
        if (value.getMessageOn()) {
            array.put(QuickEntryType.MESSAGE.getId(), this$0.getMessageCount());
            // The disposal checks after each count let a superseded refresh stop early without
            // emitting a result.
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value2 = this$0.settings.getValue();
        if (value2.getContactsOn()) {
            array.put(QuickEntryType.CONTACTS.getId(), this$0.getContactsCount());
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value3 = this$0.settings.getValue();
        if (value3.getGoalsOn()) {
            array.put(QuickEntryType.GOALS.getId(), this$0.getGoalsCount(b, e));
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value4 = this$0.settings.getValue();
        if (value4.getAimOn()) {
            array.put(QuickEntryType.AIM.getId(), this$0.getAimCount(b, e));
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value5 = this$0.settings.getValue();
        if (value5.getScheduleOn()) {
            array.put(QuickEntryType.SCHEDULE.getId(), this$0.getScheduleCount(b, e));
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value6 = this$0.settings.getValue();
        if (value6.getReminderOn()) {
            array.put(QuickEntryType.REMINDER.getId(), this$0.getReminderCount(b, e));
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value7 = this$0.settings.getValue();
        if (value7.getSubscribeOn()) {
            array.put(QuickEntryType.SUBSCRIBE.getId(), this$0.getSubscribeCount(b, e));
            if (it.isDisposed()) return;
        }
        QuickEntrySettings value8 = this$0.settings.getValue();
        if (value8.getPlanOn()) {
            array.put(QuickEntryType.PLAN.getId(), this$0.getPlanCount());
            if (it.isDisposed()) return;
        }
        it.onSuccess(array);
    }

    private static final void emitInt(ValueProducer action, SingleEmitter it) {
        // Each entry keeps at most one computation in flight. Completed disposables stay in the
        // map until replaced and are disposed again in onCleared.
        int value = ((Number) action.produce()).intValue();
        // A result computed after disposal is dropped, so a replaced or cleared entry never
        // overwrites a newer value.
        if (it.isDisposed()) return;
        it.onSuccess(value);
    }

    private static final void updateRedDot(QuickEntryViewModel this$0, QuickEntryType entryId, Integer result) {
        this$0.setRedDotNumber(entryId, result.intValue());
    }

    @Override
    protected void onCleared() {
        // Disposes every running computation so no result reaches the model after it is cleared,
        // and leaves the event bus.
        Disposable disposable = refreshDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        for (Map.Entry<QuickEntryType, Disposable> entry : disposables.entrySet()) {
            entry.getValue().dispose();
        }
        EventBusHelper.unregister(this);
    }

    public static final class Editor {
        private final SparseIntArray values;
        private final QuickEntryViewModel viewModel;

        public Editor(QuickEntryViewModel viewModel) {
            // Works on a copy so the edits reach observers only in commit, as a new array
            // instance; until then the live value is left unchanged.
            this.viewModel = viewModel;
            SparseIntArray value = this.viewModel.redDots.getValue();
            SparseIntArray clone = value == null ? null : value.clone();
            this.values = clone == null ? new SparseIntArray() : clone;
        }

        public final QuickEntryViewModel.Editor setMessageCount(int count) {
            values.put(QuickEntryType.MESSAGE.getId(), count);
            return this;
        }

        public final QuickEntryViewModel.Editor setContactsCount(int count) {
            values.put(QuickEntryType.CONTACTS.getId(), count);
            return this;
        }

        public final void commit() {
            this.viewModel.redDots.setValue(values);
        }
    }
}
