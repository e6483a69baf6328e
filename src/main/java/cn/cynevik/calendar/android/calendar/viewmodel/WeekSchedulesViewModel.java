/*
 * Supplies year-based schedule data and a month title for a week view. loadYears sets the title to
 * the current year and month, asks the year presenter for the range and subscribes to the event
 * bus. Results come back through onYearsLoaded into weekSchedules. Change events reload the year
 * of the changed time plus the next year, filtered by the per-kind settings, and the back-to-today
 * event resets the title; registration is removed in onCleared.
 */
package cn.cynevik.calendar.android.calendar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import calendarmodel.YearSchedules;

import cn.cynevik.assistant.android.main.WMApplication;

import events.ScheduleChangeEvent;
import events.WeekBackTodayEvent;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import settings.CommonSettingsPrefs;

import app.util.DateUtils;
import app.util.EventBusHelper;

import yearschedule.YearSchedulePresenter;
import yearschedule.YearScheduleView;

public final class WeekSchedulesViewModel extends ViewModel implements YearScheduleView {
    public static final Companion Companion = new Companion(null);

    private boolean initialized;

    private final MutableLiveData<String> monthTitle;
    private YearSchedulePresenter scheduleLoader;
    /**
     * Read from the application context at construction; onDataChange uses these prefs as its
     * per-kind filters.
     */
    private final CommonSettingsPrefs settings;
    private final MutableLiveData<YearSchedules> weekSchedules;

    public WeekSchedulesViewModel() {
        this.scheduleLoader = new YearSchedulePresenter(this);
        this.settings = new CommonSettingsPrefs(WMApplication.getContext());

        this.weekSchedules = new MutableLiveData<>();
        this.monthTitle = new MutableLiveData<>();
    }

    /**
     * Calendar field 1 is YEAR, so a time in year Y loads years Y and Y + 1, the same span that
     * loadYear requests.
     */
    private final void loadYearOf(long timeMillis) {
        final Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        final int year = time.get(1);
        scheduleLoader.loadYears(year, year + 1);
    }

    public final LiveData<YearSchedules> getWeekSchedules() {
        return weekSchedules;
    }

    public final MutableLiveData<String> getMonthTitle() {
        return monthTitle;
    }

    /**
     * Registers for events only after starting the load, so change events reach onDataChange only
     * once this has been called.
     */
    public final void loadYears(int startYear, int endYear) {
        if (initialized) {
            return;
        }
        monthTitle.setValue(DateUtils.formatYearMonth(new Date()));
        scheduleLoader.loadYears(startYear, endYear);
        EventBusHelper.register(this);
    }

    public final void loadYear(int year) {
        scheduleLoader.loadYears(year, year + 1);
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregister(this);
    }

    /**
     * Kind 1 always reloads. Kinds 2, 3 and 4 reload only when their matching setting is shown,
     * and any other kind, or a kind whose setting is off, changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChange(ScheduleChangeEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getKind() == 1) {
            loadYearOf(event.getTime());
            return;
        }
        if (event.getKind() == 2 && settings.isKind2Shown()) {
            loadYearOf(event.getTime());
            return;
        }
        if (event.getKind() == 3 && settings.isKind3Shown()) {
            loadYearOf(event.getTime());
            return;
        }
        if (event.getKind() == 4 && settings.isKind4Shown()) {
            loadYearOf(event.getTime());
        }
    }

    @Subscribe
    public final void onWeekSchedulesBackTodayEvent(WeekBackTodayEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // Calendar field 2 is the zero-based MONTH, hence the plus one: January gives 0 + 1 = 1.
        final Calendar instance = Calendar.getInstance();
        getMonthTitle().setValue(instance.get(1) + "年" + (instance.get(2) + 1) + "月");
    }

    /**
     * Each loaded result replaces the published schedules.
     */
    @Override
    public void onYearsLoaded(YearSchedules years) {
        weekSchedules.setValue(years);
    }

    @Override
    public void onYearsUpdated(YearSchedules years) {

    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the instance kept in the owner's store, building it with the no-argument
         * constructor on first request.
         */
        public final WeekSchedulesViewModel get(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            final ViewModel viewModel = new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(WeekSchedulesViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "provider.get(WeekSchedulesViewModel::class.java)");
            return (WeekSchedulesViewModel) viewModel;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
