/*
 * Backs a screen that lists the schedules of the week around a selected day. init stores the
 * settings and selected time, sets selectedDay and starts loadWeekSchedules. That method turns the
 * day into a Sunday-to-Saturday millisecond range and asks the agenda presenter for it, and the
 * presenter answers through onAgendaLoaded, which publishes the list in wrapperData.
 * Schedule-change events, sync-success events and failed updates all trigger the same reload. init
 * must run before any reload, because settings is only set there, and errors go to an optional,
 * weakly held listener.
 */
package cn.cynevik.calendar.android.calendar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import android.content.Context;

import agenda.AgendaPresenter;
import agenda.AgendaView;

import calendarmodel.Day;

import changelog.ChangeRecorder;

import kotlin.collections.CollectionsKt;

import days.CalendarDayUtils;

import events.ScheduleChangeEvent;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import listing.ScheduleListWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.state.BaseFlag;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import schedule.Schedule;

import scheduleupdate.ScheduleUpdatePresenter;
import scheduleupdate.ScheduleUpdateView;

import settings.CommonSettingsPrefs;

import app.util.DateUtils;
import app.util.EventBusHelper;

public final class TodaySchedulesViewModel extends ViewModel implements AgendaView, ScheduleUpdateView {
    public static final Companion Companion = new Companion(null);

    /**
     * Set by the first init call, so every later call returns at once.
     */
    private boolean initialized;

    private final AgendaPresenter reminderSync;
    private final ScheduleUpdatePresenter scheduleSync;
    private final MutableLiveData<ScheduleListWrapper> wrapperData;
    private final MutableLiveData<Day> selectedDay;
    private long selectedTime;
    /**
     * Held weakly so this view model does not keep the listener alive; once the listener is
     * collected, errors are dropped.
     */
    private WeakReference<ErrorListener> listener;
    /**
     * Null until init runs; every read in loadWeekSchedules throws while it is still null.
     */
    private CommonSettingsPrefs settings;

    public TodaySchedulesViewModel() {
        this.reminderSync = new AgendaPresenter(this);
        this.scheduleSync = new ScheduleUpdatePresenter(this);
        this.wrapperData = new MutableLiveData<>();
        this.selectedDay = new MutableLiveData<>();

        // Until init supplies a time, the selected day is today and the list is empty, so
        // observers get a first value instead of null.
        this.selectedDay.setValue(CalendarDayUtils.calendarToDay(Calendar.getInstance()));
        final ScheduleListWrapper wrapper = new ScheduleListWrapper(CollectionsKt.emptyList());
        this.wrapperData.setValue(wrapper);
    }

    /**
     * Joins the day's year and month with Chinese year and month suffixes; a null day yields a
     * fixed placeholder text instead.
     */
    private static final String formatDayTitle(Day day) {
        if (day == null) {
            return "未知日期";
        }
        return day.getDate().year + "年" + day.getDate().month + "月";
    }

    @Override
    public void onAgendaLoaded(ScheduleListWrapper wrapper) {
        Intrinsics.checkNotNullParameter(wrapper, "wrapper");
        wrapperData.setValue(wrapper);
    }

    public final LiveData<ScheduleListWrapper> getWrapperData() {
        return wrapperData;
    }

    public final MutableLiveData<Day> getSelectedDay() {
        return selectedDay;
    }

    public final long getSelectedTime() {
        return selectedTime;
    }

    /**
     * Each call returns a new mapped LiveData that follows selectedDay, so every change of the
     * day, including the one made by init, updates the title.
     */
    public final LiveData<String> getTitle() {
        final LiveData<String> data = Transformations.map(selectedDay, TodaySchedulesViewModel::formatDayTitle);
        Intrinsics.checkNotNullExpressionValue(data, "map(selectedDay) {\n     …t.date.month}月\"\n        }");
        return data;
    }

    /**
     * Reports the error only when one is given, then reloads the week in every case.
     */
    @Override
    public void onScheduleUpdateFailed(Throwable throwable) {
        if (throwable != null) {
            onError(throwable);
        }
        loadWeekSchedules();
    }

    /**
     * A null schedule is ignored; otherwise the change is recorded under the schedule's id, and a
     * change event carrying that id and the start time is broadcast.
     */
    @Override
    public void onScheduleUpdated(Schedule schedule) {
        if (schedule == null) {
            return;
        }
        final Number id = schedule.getId();
        Intrinsics.checkNotNullExpressionValue(id, "it.id");
        ChangeRecorder.record(schedule, 1, id.longValue());
        EventBusHelper.post(new ScheduleChangeEvent(1, 2, schedule.getId(), schedule.getStartTime()));

    }

    /**
     * Only the first call has any effect. The day is derived from selectedTime before loading, and
     * registration on the event bus comes after that first load, so events posted before init are
     * not received.
     */
    public final void init(Context context, long selectedTime) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (initialized) {
            return;
        }
        initialized = true;
        settings = new CommonSettingsPrefs(context);

        this.selectedTime = selectedTime;
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        this.selectedDay.setValue(CalendarDayUtils.calendarToDay(calendar));
        loadWeekSchedules();
        EventBusHelper.register(this);
    }

    public final void loadWeekSchedules() {
        final Day day = this.selectedDay.getValue();
        if (day == null) {
            return;
        }
        Calendar calendar = CalendarDayUtils.dayToCalendar(day);
        Intrinsics.checkNotNullExpressionValue(calendar, "dayToCalendar(day)");

        // Range runs from the first day of the selected week to its last day
        calendar.add(5, 1 - calendar.get(7));
        // Calendar field 7 is DAY_OF_WEEK (Sunday 1 to Saturday 7) and field 5 is DAY_OF_MONTH, so
        // the line above steps back to Sunday: a Wednesday (4) moves 1 - 4 = -3 days. Resetting
        // the time then fixes the start at the beginning of that Sunday.
        DateUtils.setStartOfDay(calendar);
        long startTime = calendar.getTimeInMillis();

        // Six days after Sunday is Saturday, and the end-of-day adjustment makes the range cover
        // all of it.
        calendar.add(5, 6);
        DateUtils.setEndOfDay(calendar);
        long endTime = calendar.getTimeInMillis();

        // Each read of settings throws through the Kotlin runtime if init has not run, so the null
        // assignments inside these checks are never reached.
        CommonSettingsPrefs prefs1 = this.settings;
        if (prefs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCommonSettingsSharePrefs");
            prefs1 = null;
        }

        boolean showLunarA = prefs1.isAgendaOptionEnabled();
        CommonSettingsPrefs prefs2 = this.settings;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCommonSettingsSharePrefs");
            prefs2 = null;
        }

        boolean showLunarB = prefs2.isKind4Shown();
        final CommonSettingsPrefs prefs3 = this.settings;
        if (prefs3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCommonSettingsSharePrefs");
        }

        boolean showLunarC = prefs3.isKind2Shown();
        // The three flags come from the agenda option, the kind 4 setting and the kind 2 setting,
        // and are passed to loadRange in that order.
        this.reminderSync.loadRange(startTime, endTime, showLunarA, showLunarB, showLunarC);
    }

    /**
     * Replaces any earlier listener; a null argument leaves no one to receive errors.
     */
    public final void setListener(ErrorListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public final void updateSchedule(Schedule schedule, long newStartTime, long newEndTime, int allDay) {
        Intrinsics.checkNotNullParameter(schedule, "schedule");
        // Mutates the caller's schedule before the update. If the update fails, the error is
        // reported and the week is reloaded from stored data.
        schedule.setStartTime(newStartTime);
        schedule.setEndTime(newEndTime);
        schedule.setAllDay(allDay);
        scheduleSync.update(schedule);
    }

    /**
     * Stops event delivery and releases the agenda presenter once the owner is finished with this
     * view model.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        EventBusHelper.unregister(this);
        reminderSync.release();
    }

    /**
     * Delivered on the main thread, so the reload can set LiveData directly; kinds 1 to 5 all
     * reload the week, and any other kind is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(ScheduleChangeEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getKind() == 1 || event.getKind() == 3 || event.getKind() == 4 || event.getKind() == 5 || event.getKind() == 2) {
            loadWeekSchedules();
        }
    }

    /**
     * Forwards the error only if a listener was set and has not been collected; otherwise it is
     * dropped.
     */
    @Override
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        final WeakReference<ErrorListener> weakListener = this.listener;
        if (weakListener != null) {
            final ErrorListener listener1 = weakListener.get();
            if (listener1 != null) {
                listener1.onErrorReceived(e);
            }
        }
    }

    /**
     * Reloads only when the sync reports success; after a failed sync the current list stays as it
     * is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReminderSyncResultEvent(BaseFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.isSuccessful()) {
            loadWeekSchedules();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the instance kept in the owner's store, creating it with the no-argument
         * constructor on first request, so all callers with the same owner share its init state.
         */
        public final TodaySchedulesViewModel get(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            final ViewModel viewModel = new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(TodaySchedulesViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "provider.get(TodaySchedulesViewModel::class.java)");
            return (TodaySchedulesViewModel) viewModel;
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Receives the errors that onError forwards, only while the weak reference still holds it.
     */
    public interface ErrorListener {
        void onErrorReceived(Throwable e);
    }
}
