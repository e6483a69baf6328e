/*
 * Backs a week agenda screen. start fixes the selected day and loads the Sunday-to-Saturday week
 * around it through SearchPresenter, which reports back via onDetailLoaded into headerLive; it
 * then subscribes to EventBus. Change events and true sync flags run reloadWeek again.
 * onScheduleEdit announces a saved schedule as events, and showSaveError forwards failures to the
 * weakly held error callback.
 */
package calendar.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import agenda2.AgendaIndex;

import app.calendar2.DayState;
import app.events2.ValueEvent;
import app.prefs.AppSettings;
import app.schedule.category.RecurrenceOption;
import app.schedule.event.ScheduleReminderEvent;
import app.schedule2.ScheduleEditView;
import app.schedule2.SchedulePresenter;
import app.search.DetailCallback;
import app.search.SearchPresenter;
import app.state.BaseFlag;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.collections.CollectionsKt;

import app.util.CalendarUtils;

public final class WeekViewModel extends ViewModel implements DetailCallback, ScheduleEditView {

    private final SearchPresenter syncHelper = new SearchPresenter(this);
    private final SchedulePresenter dataHelper = new SchedulePresenter(this);
    private final MutableLiveData<AgendaIndex> headerLive = new MutableLiveData<>();
    private final MutableLiveData<DayState> selectedDay = new MutableLiveData<>();
    private AppSettings settings;
    private long timeMillis;
    /**
     * Held weakly so this view model does not keep the registering object alive; once that object
     * is collected, errors are silently dropped.
     */
    private WeakReference<ErrorCallback> errorCallback;

    /**
     * Seeds today and an empty agenda so observers have values before start is called.
     */
    public WeekViewModel() {
        selectedDay.setValue(CalendarUtils.calendarToDay(Calendar.getInstance()));
        headerLive.setValue(new AgendaIndex(CollectionsKt.emptyList()));
    }

    /**
     * A null day yields a fixed placeholder text instead of throwing.
     */
    private static String formatMonthTitle(DayState day) {
        if (day == null)
            return "未知日期";
        return day.getDate().year + "年" + day.getDate().month + "月";
    }

    @Override
    public void onDetailLoaded(AgendaIndex wrapper) {
        headerLive.setValue(wrapper);
    }

    /**
     * A null schedule is ignored; otherwise a reminder event and a change event carrying the
     * schedule id and start time are posted.
     */
    @Override
    public void onScheduleEdit(ScheduleEntity schedule) {
        if (schedule != null) {
            ScheduleReminderEvent.postWithTime(schedule, 1, schedule.getId());
            EventBusHelper.postEvent(new ValueEvent(1, 2, schedule.getId(), schedule.getStartTimeMs()));
        }
    }

    @Override
    public void showSaveError(Throwable throwable) {
        onError(throwable);
    }

    private boolean started;

    /**
     * @param context applications context
     */
    public void start(Context context, long timeMillis) {
        // Only the first call has any effect; later calls, even with another time, are ignored.
        // start must run before reloadWeek, because settings is only assigned here.
        if (started)
            return;
        started = true;
        settings = new AppSettings(context);
        this.timeMillis = timeMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        selectedDay.setValue(CalendarUtils.calendarToDay(calendar));
        reloadWeek();
        EventBusHelper.registerSafely(this);
    }

    /**
     * Returns without loading when no day is selected; the agenda arrives later through
     * onDetailLoaded.
     */
    public void reloadWeek() {
        DayState value = selectedDay.getValue();
        if (value == null)
            return;
        Calendar calendar = CalendarUtils.dayToCalendar(value);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so this steps back to Sunday: a
        // Wednesday (4) moves by -3 days.
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        DateUtils.setToStartOfDay(calendar);
        long startTime = calendar.getTimeInMillis();
        // Saturday, six days after that Sunday, closes the range at its end of day.
        calendar.add(Calendar.DATE, 6);
        DateUtils.setToEndOfDay(calendar);
        long endTime = calendar.getTimeInMillis();
        boolean isContainBirthday = settings.isContainBirthday();
        boolean isContainLunarAnniversary = settings.isContainLunarAnniversary();
        boolean isContainSolarAnniversary = settings.isContainSolarAnniversary();
        syncHelper.loadAgendaRange(startTime, endTime, isContainBirthday, isContainLunarAnniversary, isContainSolarAnniversary);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventBusHelper.unregisterSafely(this);
        syncHelper.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(ValueEvent event) {
        // Indexes 1 through 5 all reload the week; any other index is ignored.
        if (event.getIndex() == 1 || event.getIndex() == 3 || event.getIndex() == 4 || event.getIndex() == 5 || event.getIndex() == 2) {
            reloadWeek();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (errorCallback != null) {
            ErrorCallback callback = errorCallback.get();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * Only a true flag reloads the week.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderSyncResultEvent(BaseFlag flag) {
        if (flag.getValue()) {
            reloadWeek();
        }
    }

    /**
     * 更新日程
     *
     * @param entity    更新日程实体
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param repeatFlag 重复标志
     */
    public void updateRepeatSchedule(ScheduleEntity entity, long startTime, long endTime, int repeatFlag) {
        // Only the repeat flag and the new start and end times are set in the option; every other
        // field is left null.
        entity.setEditRepeatMode(repeatFlag);
        RecurrenceOption option = new RecurrenceOption(
                repeatFlag,
                null,
                null,
                null,
                startTime,
                endTime,
                null,
                null,
                null,
                null,
                null,
                null);
        dataHelper.updateSchedule(entity, option);
    }


    public LiveData<AgendaIndex> getHeaderLive() {
        return headerLive;
    }

    public MutableLiveData<DayState> getSelectedDay() {
        return selectedDay;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = new WeakReference<>(errorCallback);
    }

    /**
     * Each call returns a new mapped LiveData that follows selectedDay.
     */
    public LiveData<String> getMonthTitle() {
        return Transformations.map(selectedDay, WeekViewModel::formatMonthTitle);
    }

    public interface ErrorCallback {
        void onError(Throwable e);
    }

    /**
     * Returns the owner's existing instance or creates one with the no-argument constructor.
     */
    public static WeekViewModel obtain(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(WeekViewModel.class);
    }
}
