package app.schedule3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import agenda.AgendaItem;
import agenda.AgendaLoader;
import app.events2.ValueEvent;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.prefs.AppSettings;
import app.sync.SyncManager;
import app.util.DateUtils;
import app.util.EventBusHelper;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import event.PlanUpdateEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedule list's data: the agenda of a date range, by default a year back to two years
 * ahead of today, or one picked month (month view). Subscriptions, festivals, reminders and plans
 * join the schedules as the calendar's switches say.
 */
public final class ScheduleViewModel extends ViewModel {
    private final AgendaLoader agendaLoader = new AgendaLoader();
    private final PlanRepositoryWrapper planRepository = new PlanRepositoryWrapper(new PlanRepositoryImpl());
    private final AppSettings settings = new AppSettings(WMApplication.getInstance());
    private final MutableLiveData<List<AgendaItem>> scheduleListLiveData = new MutableLiveData<>();
    private boolean prepared;
    private boolean monthView;
    private long rangeStart;
    private long rangeEnd;
    private Disposable queryDisposable;

    public LiveData<List<AgendaItem>> getScheduleListLiveData() {
        return scheduleListLiveData;
    }

    /** True while one picked month is shown rather than the default range. */
    public boolean isMonthView() {
        return monthView;
    }

    /** The day shown when the list has no item to show: the picked month's first day, or today. */
    public long getDefaultDateMs() {
        return monthView ? rangeStart : System.currentTimeMillis();
    }

    /** Loads the default range the first time only, then follows the changes made on this install. */
    public void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        loadDefaultRange();
        EventBusHelper.registerSafely(this);
    }

    /** A schedule, reminder, subscription or to-do was added, edited or deleted (indices 1 to 4). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(ValueEvent event) {
        if (event.getIndex() >= 1 && event.getIndex() <= 4) {
            reloadData();
        }
    }

    /** Loads the range again with the current switches. */
    public void reloadData() {
        loadRange(rangeStart, rangeEnd, monthView);
    }

    /** Leaves month view for the default range and asks the server for changed schedules. */
    public void refreshFromServer() {
        loadDefaultRange();
        SyncManager.getInstance().syncSchedule();
    }

    /**
     * The previous query is disposed first, so an older result cannot replace a newer one. Today
     * gets a highlighted head only when it lies in the range.
     */
    public void loadRange(long startMs, long endMs, boolean isMonthView) {
        rangeStart = startMs;
        rangeEnd = endMs;
        monthView = isMonthView;
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
        long now = System.currentTimeMillis();
        queryDisposable = agendaLoader
                .observeAgenda(startMs, endMs, now < startMs || now > endMs, settings.isShowSubscription(), settings.isShowFestival(),
                        settings.getShowReminderInfo(), settings.getShowPlanInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scheduleListLiveData::setValue, Throwable::printStackTrace);
    }

    /** Stores the plan's done state, tells the plan screens and reloads the list. */
    public void updatePlanFinished(PlanEntity entity, boolean finished) {
        Date now = new Date();
        entity.setIsModified(true);
        entity.setModifyOn(now);
        entity.setUpdatedOn(now);
        entity.setModifiedOnDone(finished);
        planRepository.updatePlan(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(plan -> {
                    PlanUpdateEvent.Companion.post(ScheduleViewModel.class.getName(), false, false, plan.getId());
                    reloadData();
                }, Throwable::printStackTrace);
    }

    private void loadDefaultRange() {
        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        calendar.add(Calendar.YEAR, -1);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.YEAR, 3);
        DateUtils.setToEndOfDay(calendar);
        loadRange(start, calendar.getTimeInMillis(), false);
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
        if (queryDisposable != null) {
            queryDisposable.dispose();
        }
    }
}
