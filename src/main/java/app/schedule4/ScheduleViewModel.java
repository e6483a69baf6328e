/*
 * Keeps the data for the home page cards in LiveData: a settings snapshot, event counts for three
 * days and three lists. It rebuilds that data whenever a subscribed EventBus event arrives. Each
 * reload calls refreshAll, which reads the flags in the current HomeCardSetting and either clears
 * a card's value or loads it for the day in todayMillis. Day counts are computed on an RxJava io
 * thread and delivered on the main thread. The three lists are requested through a SearchPresenter
 * built with this object as its callback. onCleared undoes the constructor: it disposes the count
 * job, releases the presenter and unregisters from EventBus.
 */
package app.schedule4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.event3.FestivalShowChangedEvent;

import app.events2.LocalFestivalChangeEvent;
import app.events2.ValueEvent;

import app.file.util.StatsCounter;

import app.goal.GoalDayOffset;
import app.goal.GoalSelection;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;

import app.homecard.HomeCardChangedEvent;

import app.model8.AgendaSource;
import app.model8.DayItem;
import app.model8.HomeCardSetting;

import app.calendar2.ContentItem;

import app.prefs2.AppPreferences;

import app.schedule.event.CategoryEvent;
import app.schedule.event.RefreshEvent;

import app.search.DeviceListCallback;
import app.search.PlanListCallback;
import app.search.RecordListCallback;
import app.search.SearchPresenter;

import app.state.BaseFlag;
import app.state.CheckFlag;
import app.state.HideFlag;
import app.state.PinFlag;
import app.state.PreferenceSyncEvent;
import app.state.StarFlag;

import app.util.DateUtils;
import app.util.EventBusHelper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;

import login.LogoutEvent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import event.CategoryDeletedEvent;

import kotlin.collections.CollectionsKt;

import time.TimeHolder;

/**
 * 持有首页卡片的 LiveData，并在 EventBus 事件到达时重新加载数据
 */
public final class ScheduleViewModel extends ViewModel implements PlanListCallback, RecordListCallback, DeviceListCallback {

    /**
     * Holds the counts for today, tomorrow and the day after. They stay at zero while the calendar
     * card is hidden.
     */
    private final MutableLiveData<DayEventCount> dayCounts;
    /**
     * Holds the current card settings. Its value must not be null, because currentState() asserts
     * non-null and every load step reads it.
     */
    private final MutableLiveData<HomeCardSetting> state;
    private final MutableLiveData<List<DayItem>> schedules;
    private final MutableLiveData<List<ContentItem>> plans;
    private final MutableLiveData<List<AgendaSource>> reminders;

    /**
     * Holds the day every load is built around, in epoch millis. It starts at construction time
     * and is replaced only by onTodayChangeEvent.
     */
    private long todayMillis;

    /**
     * Read only inside computeDayCounts, which runs on an io thread.
     */
    private final StatsCounter eventCounter;

    /**
     * Holds the running day-count job, if any. loadDayCounts replaces it and onCleared disposes
     * it.
     */
    private Disposable disposable;

    /**
     * Built with this object as its list callback. The reminder, plan and schedule loads go
     * through it, and onCleared calls release() on it.
     */
    private final SearchPresenter eventSync;

    public static final Companion Companion = new Companion(null);

    public ScheduleViewModel() throws JSONException {
        // The settings must be set before refreshAll runs, since every load step reads
        // currentState(). Reading them can throw JSONException, which the constructor passes on.
        this.state = new MutableLiveData<>(AppPreferences.INSTANCE.getHomeCardConfig());
        // Mask 7 zeroes all three counts, so the card shows zeros until the first count job
        // finishes.
        this.dayCounts = new MutableLiveData<>(new DayEventCount(0, 0, 0, 7, null));
        this.schedules = new MutableLiveData<>(CollectionsKt.emptyList());
        this.reminders = new MutableLiveData<>(CollectionsKt.emptyList());
        this.plans = new MutableLiveData<>(CollectionsKt.emptyList());
        this.todayMillis = System.currentTimeMillis();
        this.eventCounter = new StatsCounter();
        this.eventSync = new SearchPresenter(this);

        // Loads once, after every field above exists. Registering with EventBus only afterwards
        // means no event handler can run on a half-built object.
        refreshAll();

        EventBusHelper.registerSafely(this);
    }

    /**
     * Emits counts for today, tomorrow and the day after. Each count covers one calendar day in
     * the default time zone, from the start-of-day to the end-of-day that DateUtils sets. Example:
     * if todayMillis falls at 15:30 on a Monday, the windows are Monday, Tuesday and Wednesday,
     * whatever the hour.
     */
    private static final void computeDayCounts(ScheduleViewModel this$0, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this$0.todayMillis);
        DateUtils.setToStartOfDay(calendar);
        long startToday = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long endToday = calendar.getTimeInMillis();
        // Adding a day to the end-of-day time and then resetting to start of day makes the next
        // window begin at that day's start, not at the previous end time.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        DateUtils.setToStartOfDay(calendar);
        long startTomorrow = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long endTomorrow = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        DateUtils.setToStartOfDay(calendar);
        long startTheDayAfterTomorrow = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long endTheDayAfterTomorrow = calendar.getTimeInMillis();
        // Each count asks eventCounter for the total between that window's start and end.
        long todayCount = this$0.eventCounter.totalCount(startToday, endToday);
        long tomorrowCount = this$0.eventCounter.totalCount(startTomorrow, endTomorrow);
        long theDayAfterTomorrowCount = this$0.eventCounter.totalCount(startTheDayAfterTomorrow, endTheDayAfterTomorrow);
        // The order is fixed: index 0 is today, 1 tomorrow and 2 the day after. DayCountsConsumer
        // reads them by these indexes.
        emitter.onSuccess(CollectionsKt.listOf(new Long[]{Long.valueOf(todayCount), Long.valueOf(tomorrowCount), Long.valueOf(theDayAfterTomorrowCount)}));
    }

    /**
     * Adapts a Kotlin Function1 to the RxJava success callback used in loadDayCounts.
     */
    private static final void dispatch(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(value);
    }

    /**
     * Runs the four card loads in order. Each load checks its own visibility flag, so calling this
     * after a settings change also clears cards that were turned off.
     */
    private final void refreshAll() {
        loadDayCounts();
        loadSchedules();
        loadReminders();
        loadPlans();
    }

    /**
     * The reminders card follows getShowRecentArrangement. When it is off, the list is emptied at
     * once and eventSync is not asked.
     */
    private final void loadReminders() {
        if (!currentState().getShowRecentArrangement()) {
            reminders.setValue(CollectionsKt.emptyList());
        } else {
            eventSync.loadRangeItems(todayMillis);
        }
    }

    /**
     * The plans card follows getShowReminder and asks eventSync for upcoming items from
     * todayMillis.
     */
    private final void loadPlans() {
        if (!currentState().getShowReminder()) {
            plans.setValue(CollectionsKt.emptyList());
        } else {
            eventSync.loadUpcomingReminders(todayMillis);
        }
    }

    /**
     * The schedules card follows getShowTodayArrangement and asks eventSync for the agenda of
     * todayMillis.
     */
    private final void loadSchedules() {
        if (!currentState().getShowTodayArrangement()) {
            schedules.setValue(CollectionsKt.emptyList());
        } else {
            eventSync.loadAgendaForDay(todayMillis);
        }
    }

    private final void loadDayCounts() {
        if (!currentState().getShowCalendarCard()) {
            // When the card is hidden, the counts reset to zero and no new count job starts.
            dayCounts.setValue(new DayEventCount(0, 0, 0, 7, null));
            return;
        }

        // Disposing the previous job first means only the newest computation can set dayCounts.
        // Counts for an older todayMillis therefore never overwrite newer ones.
        Disposable stringDisposable = this.disposable;
        if (stringDisposable != null) {
            stringDisposable.dispose();
        }

        final ScheduleViewModel this$0 = this;
        // The work runs on the io scheduler and the result is observed on the main thread, where
        // the consumer calls setValue.
        Single source = Single.create(emitter -> computeDayCounts(this$0, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        // Receives the three Longs and narrows each to int; a count above Integer.MAX_VALUE would
        // wrap.
        final class DayCountsConsumer extends Lambda implements Function1 {
            public final void update(List<Long> it) {
                // Reaches the private dayCounts field through the static accessor dayCountsOf.
                ScheduleViewModel.dayCountsOf(ScheduleViewModel.this).setValue(new DayEventCount((int) it.get(0).longValue(), (int) it.get(1).longValue(), (int) it.get(2).longValue()));
            }

            @Override
            public Object invoke(Object counts) {
                update((List<Long>) counts);
                return Unit.INSTANCE;
            }

            DayCountsConsumer() {
                super(1);
            }
        }

        Function1 function1 = new DayCountsConsumer();
        // The returned Disposable is kept so that the next loadDayCounts or onCleared can cancel
        // it.
        this.disposable = source.subscribe(o -> ScheduleViewModel.dispatch(function1, o));
    }

    /**
     * EventBus delivers this and the handlers below on the main thread, which the synchronous
     * setValue calls in the load steps need.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAndroidScheduleChangeEvent(RefreshEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @Override
    protected void onCleared() {
        // Cancels any pending count job so it cannot set values on a cleared view model.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.eventSync.release();
        // Unregistering stops EventBus from calling refreshAll after the view model is gone.
        EventBusHelper.unregisterSafely(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(ValueEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalActivateEvent(GoalUpdateEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDayUpdateEvent(GoalDayOffset event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalDeleteEvent(GoalSelection event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalUpdateEvent(GoalToggle event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeCardChangedEvent(HomeCardChangedEvent event) throws JSONException {
        Intrinsics.checkNotNullParameter(event, "event");
        // Reloads the settings before refreshing, since each load step decides from currentState()
        // whether to show or clear its card.
        this.state.setValue(AppPreferences.INSTANCE.getHomeCardConfig());
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLocalFestivalChangeEvent(LocalFestivalChangeEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryDeleteEvent(CategoryDeletedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanEntitySyncEvent(PinFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // This handler and the other flag-event handlers refresh only when getValue() is true;
        // false leaves everything as it is.
        if (event.getValue()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPreferenceSyncResultEvent(PreferenceSyncEvent event) throws JSONException {
        Intrinsics.checkNotNullParameter(event, "event");
        // When isSuccess() and isNeedRefresh() are both true, refreshAll runs twice, and the
        // second run disposes the first day-count job.
        if (event.isSuccess()) {
            this.state.setValue(AppPreferences.INSTANCE.getHomeCardConfig());
            refreshAll();
        }
        if (event.isNeedRefresh()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshDataEvent(LogoutEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReminderSyncResultEvent(BaseFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategoryChangeEvent(CategoryEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Refreshes only when isNotOrderChanged() is true, meaning the change is not just a
        // reordering.
        if (event.isNotOrderChanged()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategorySyncEvent(CheckFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleSyncResultEvent(StarFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSubscriptionSyncResultEvent(HideFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            refreshAll();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayChangeEvent(TimeHolder event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Moving todayMillis shifts all three day windows and every list request to the new day.
        this.todayMillis = event.getMillis();
        refreshAll();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTodayScheduleShowFestivalChangedEvent(FestivalShowChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshAll();
    }


    @Override
    public void onPlansLoaded(List<? extends DayItem> data, long today) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Replaces the schedule list with the delivered data.
        this.schedules.setValue((List<DayItem>) data);
    }

    /**
     * Errors are not shown, and each list keeps its last value.
     */
    @Override
    public void onError(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "e");
    }

    /**
     * Gives DayCountsConsumer static access to the private dayCounts field.
     */
    public static final MutableLiveData dayCountsOf(ScheduleViewModel this$0) {
        return this$0.dayCounts;
    }

    /**
     * 获取今天、明天、后天的数量统计 LiveData
     */
    public final LiveData<DayEventCount> getDayCountLiveData() {
        return this.dayCounts;
    }


    /**
     * 获取首页卡片配置状态 LiveData
     */
    public final LiveData<HomeCardSetting> getStateLiveData() {
        return state;
    }

    /**
     * 获取当前首页卡片配置
     */
    public final HomeCardSetting currentState() {
        Object value = state.getValue();
        // Throws if the stored settings are null, so the load steps never receive null.
        Intrinsics.checkNotNull(value);
        return (HomeCardSetting) value;
    }

    /**
     * 获取提醒列表 LiveData
     */
    public final LiveData<List<AgendaSource>> getReminderList() {
        return reminders;
    }

    /**
     * 获取计划列表 LiveData
     */
    public final LiveData<List<ContentItem>> getPlanList() {
        return plans;
    }

    /**
     * 获取日程列表 LiveData
     */
    public final LiveData<List<DayItem>> getScheduleList() {
        return schedules;
    }

    @Override
    public void onRecordsLoaded(List<? extends AgendaSource> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        reminders.setValue((List<AgendaSource>) data);
    }

    @Override
    public void onDevicesLoaded(List<? extends ContentItem> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        plans.setValue((List<ContentItem>) data);
    }

    /** The Kotlin callers' form of Companion.create. */
    public static ScheduleViewModel create(ViewModelStoreOwner owner) {
        return Companion.create(owner);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final ScheduleViewModel create(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            // NewInstanceFactory builds the view model with its no-argument constructor. The
            // provider returns the same instance for the same owner until that owner's store is
            // cleared.
            ViewModel viewModel = new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(ScheduleViewModel.class);
            return (ScheduleViewModel) viewModel;
        }
    }

    /**
     * Value type for the three day counts. equals and hashCode compare all three fields.
     */
    public static final class DayEventCount {
        private final int todayCount;
        private final int tomorrowCount;
        private final int theDayAfterTomorrowCount;

        public DayEventCount(int todayCount, int tomorrowCount, int theDayAfterTomorrowCount) {
            this.todayCount = todayCount;
            this.tomorrowCount = tomorrowCount;
            this.theDayAfterTomorrowCount = theDayAfterTomorrowCount;
        }

        public DayEventCount(int todayCount, int tomorrowCount, int theDayAfterTomorrowCount, int mask, DefaultConstructorMarker marker) {
            // Each set bit of mask replaces one argument with 0: bit 1 for today, bit 2 for
            // tomorrow and bit 4 for the day after. Example: mask 5 with (3, 4, 9) gives (0, 4,
            // 0), and mask 7 gives all zeros.
            this((mask & 1) != 0 ? 0 : todayCount, (mask & 2) != 0 ? 0 : tomorrowCount, (mask & 4) != 0 ? 0 : theDayAfterTomorrowCount);
        }

        public final int getTomorrowCount() {
            return this.tomorrowCount;
        }

        public DayEventCount() {
            this(0, 0, 0, 7, null);
        }

        public final int getTodayCount() {
            return this.todayCount;
        }

        public final int getTheDayAfterTomorrowCount() {
            return this.theDayAfterTomorrowCount;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof DayEventCount)) {
                return false;
            }
            DayEventCount dayEventCount = (DayEventCount) other;
            return this.todayCount == dayEventCount.todayCount && this.tomorrowCount == dayEventCount.tomorrowCount && this.theDayAfterTomorrowCount == dayEventCount.theDayAfterTomorrowCount;
        }

        @Override
        public int hashCode() {
            int result = Integer.hashCode(this.todayCount);
            // Combines the three counts with multiplier 31, in the same fields equals compares.
            return (((result * 31) + Integer.hashCode(this.tomorrowCount)) * 31) + Integer.hashCode(this.theDayAfterTomorrowCount);
        }

        @Override
        public String toString() {
            return "DayEventCount(todayCount=" + this.todayCount + ", tomorrowCount=" + this.tomorrowCount + ", theDayAfterTomorrowCount=" + this.theDayAfterTomorrowCount + ")";
        }
    }
}
