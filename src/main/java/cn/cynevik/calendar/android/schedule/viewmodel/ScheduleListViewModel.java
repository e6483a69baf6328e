/*
 * Keeps the schedule items for one date range in LiveData by running ScheduleDataSource queries on
 * the io scheduler and publishing results on the main thread. start() must run first: it builds
 * the debounced reload stream whose emitter requestReload() uses, loads a default range and
 * registers for EventBus events. Every EventBus handler ends in requestReload(), which reruns the
 * last stored range and completed flag. A loading flag is raised only when a query is still
 * pending after 300 ms, and it is cleared on a result or an error. Marking a plan done writes it
 * through PlanRepository and posts a PlanUpdateEvent tagged with this class name, which this
 * class's own handler skips.
 */
package cn.cynevik.calendar.android.schedule.viewmodel;

import android.annotation.SuppressLint;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import cn.cynevik.assistant.android.main.WMApplication;

import app.events2.SignalEvent;

import reminder.ReminderDeleteEvent;
import reminder.ReminderUpdateEvent;

import io.reactivex.disposables.Disposable;

import app.state.PinFlag;
import app.state.BaseFlag;
import app.state.CheckFlag;
import app.state.StarFlag;
import app.state.HideFlag;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import scheduleevent.ScheduleChangeEvent;

import schedulelist.ScheduleDataSource;
import schedulelist.ScheduleItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import planrepo.PlanLocalSource;
import planrepo.PlanRepository;

import planentity.Plan;

import event.PlanUpdateEvent;

import subscriptevent.SubscriptChangeEvent;

import v4.HomeCardSettings;

import prefs.CommonSettingsPrefs;

import app.util.DateUtils;
import app.util.EventBusHelper;

public final class ScheduleListViewModel extends ViewModel {

    /**
     * Read again on each loadSchedules call to decide which subscription kinds the query includes.
     */
    private final CommonSettingsPrefs settings = new CommonSettingsPrefs(WMApplication.getContext());
    private final MutableLiveData<List<ScheduleItem>> listData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingData = new MutableLiveData<>();
    private boolean started;
    /**
     * Stays null until start() subscribes the reload stream, so requestReload() before start()
     * dereferences null.
     */
    private ObservableEmitter<Integer> reloadDataEmitter;
    private Disposable reloadDisposable;
    private Disposable queryDisposable;
    private final ScheduleDataSource scheduleDataSource = new ScheduleDataSource();
    private final PlanRepository planRepository = new PlanRepository(new PlanLocalSource());
    /**
     * The last requested range and completed flag, which debounced reloads repeat unchanged.
     */
    private long rangeStart;
    private long rangeEnd;
    private boolean withCompleted;
    /**
     * The pending 300 ms timer that would raise the loading flag.
     */
    private Disposable debounceDisposable;

    private void stopLoading() {
        // Cancelling the timer means a query that finishes under 300 ms never shows loading at
        // all.
        if (debounceDisposable != null) {
            debounceDisposable.dispose();
        }
        loadingData.setValue(false);
    }

    // Flags loading only when the query takes longer than 300 ms.
    private void startLoadingDelay() {
        if (debounceDisposable != null) {
            debounceDisposable.dispose();
        }
        // The timer emits off the main thread, so observeOn(main) is needed because
        // LiveData.setValue must run on the main thread.
        debounceDisposable =
                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> loadingData.setValue(true));
    }

    public LiveData<List<ScheduleItem>> getListData() {
        return listData;
    }

    public boolean isWithCompleted() {
        return withCompleted;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public void start() {
        // Repeat calls do nothing, which keeps a single reload stream and a single EventBus
        // registration.
        if (started) {
            return;
        }
        started = true;
        loadingData.setValue(false);
        // The reload stream is created before registering, so any event delivered right after
        // registration finds a non-null emitter.
        startReloadDebounce();
        loadDefaultRange();
        EventBusHelper.register(this);
    }

    /**
     * Goes back one year from the start of today, then forward three years from there, so the
     * window ends at the end of the day two years ahead; completed items are excluded.
     */
    public void loadDefaultRange() {
        Calendar minCalendar = Calendar.getInstance();
        DateUtils.setStartOfDay(minCalendar);
        minCalendar.add(Calendar.YEAR, -1);
        long start = minCalendar.getTimeInMillis();
        minCalendar.add(Calendar.YEAR, 3);
        DateUtils.setEndOfDay(minCalendar);
        long end = minCalendar.getTimeInMillis();
        loadSchedules(start, end, false);
    }

    @Override
    protected void onCleared() {
        if (reloadDisposable != null) {
            reloadDisposable.dispose();
        }
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
        EventBusHelper.unregister(this);
    }

    /**
     * Stores the range before querying so later reloads repeat it, and disposes any running query
     * so an older result cannot overwrite a newer one.
     */
    public void loadSchedules(long start, long end, boolean withCompleted) {
        startLoadingDelay();
        rangeStart = start;
        rangeEnd = end;
        this.withCompleted = withCompleted;
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
        boolean subsLaunchVisible = settings.isSubsLaunchVisible();
        // Anniversaries need both the home card to be enabled and the subscription preference to
        // be set.
        boolean subsAnniversaryVisible =
                HomeCardSettings.INSTANCE.isAnniversaryCardEnabled() && settings.isSubsAnniversaryVisible();
        boolean subsHolidayVisible = settings.isSubsHolidayVisible();
        boolean subsFeastVisible = settings.isSubsFeastVisible();
        // On error only the loading flag is cleared, and the previously published list stays as it
        // was.
        queryDisposable =
                scheduleDataSource
                        .querySchedules(
                                start,
                                end,
                                withCompleted,
                                subsLaunchVisible,
                                subsAnniversaryVisible,
                                subsHolidayVisible,
                                subsFeastVisible)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(it -> publishList(it), e -> stopLoading());
    }

    // Reload requests arriving within 100 ms are merged into one query.
    private void startReloadDebounce() {
        // serialize() lets onNext arrive from different threads one at a time; the StarFlag and
        // CheckFlag handlers have no main thread mode and run on the posting thread.
        reloadDisposable =
                Observable.<Integer>create(emitter -> reloadDataEmitter = emitter.serialize())
                        .debounce(100L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                t -> loadSchedules(rangeStart, rangeEnd, withCompleted));
    }

    public void requestReload() {
        // The emitted value is ignored; only the timing matters to the debounce.
        reloadDataEmitter.onNext(1);
    }

    private void publishList(List<ScheduleItem> list) {
        stopLoading();
        listData.setValue(list);
    }

    @SuppressLint("CheckResult")
    public void updatePlan(Plan plan, boolean event) {
        plan.setDone(event);
        plan.markModified();
        planRepository
                .updatePlans(CollectionsKt.listOf(plan))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> postPlanUpdate(CollectionsKt.first(entities)), e -> { });
    }

    private void postPlanUpdate(Plan plan) {
        // The tag string must match the one compared in onPlanUpdateEvent.
        PlanUpdateEvent.Companion
                .post$default(
                        PlanUpdateEvent.Companion,
                        "cn.cynevik.calendar.android.schedule.viewmodel.ScheduleListViewModel",
                        false,
                        false,
                        plan.getId(),
                        6,
                        null);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    // region EventBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptChangeEvent(SubscriptChangeEvent event) {
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFestivalUpdateEvent(SignalEvent event) {
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChangeEvent(ScheduleChangeEvent event) {
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderUpdateEvent(ReminderUpdateEvent event) {
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderDeleteEvent(ReminderDeleteEvent event) {
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanUpdateEvent(PlanUpdateEvent event) {
        // Skips updates this view model posted itself from updatePlan.
        if (!"cn.cynevik.calendar.android.schedule.viewmodel.ScheduleListViewModel".equals(
                event.getTag())) {
            requestReload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanEntitySyncEvent(PinFlag event) {
        // Sync results trigger a reload only when the sync succeeded.
        if (event.isSuccess()) {
            requestReload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderSyncResultEvent(BaseFlag event) {
        if (event.isSuccess()) {
            requestReload();
        }
    }

    /**
     * No thread mode, so this runs on the posting thread and relies on the serialized emitter.
     */
    @Subscribe
    public void onScheduleSyncResultEvent(StarFlag event) {
        if (event.isSuccess()) {
            requestReload();
        }
    }

    @Subscribe
    public void onScheduleCategorySyncResultEvent(CheckFlag event) {
        if (event.isSuccess()) {
            requestReload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionSyncResultEvent(HideFlag event) {
        if (event.isSuccess()) {
            requestReload();
        }
    }

    // endregion
}
