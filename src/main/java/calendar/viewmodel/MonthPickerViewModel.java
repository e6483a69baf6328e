/*
 * Holds the calendar data and title for a month picker screen. A ReminderPresenter, built with
 * this view model as its CalendarView2, loads a span of years. It hands the result back through
 * showCalendar, which publishes it on weekLive. Once loadRange has run, the instance listens on
 * EventBus and reloads the year of changed items. onCleared unregisters it.
 */
package calendar.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.calendar.reminder2.CalendarView2;
import app.calendar.reminder2.ReminderPresenter;
import app.calendar2.CalendarManager;
import app.events2.ValueEvent;
import app.events2.WeekSchedulesBackTodayEvent;
import app.prefs.AppSettings;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.main.WMApplication;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class MonthPickerViewModel extends ViewModel implements CalendarView2 {

    private final AppSettings settings = new AppSettings(WMApplication.getInstance());
    private final MutableLiveData<CalendarManager> weekLive = new MutableLiveData<>();
    private final MutableLiveData<String> titleLive = new MutableLiveData<>();
    private boolean paused;
    private ReminderPresenter weekHelper = new ReminderPresenter(this);


    /**
     * Reloads from the year containing time up to the following year, so a timestamp in year Y
     * requests loadWeek(Y, Y + 1).
     */
    private void loadYearFromMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        weekHelper.loadWeek(year, year + 1);
    }

    /**
     * The title comes from the current date, not from startYear. Registration for change events
     * follows the load, so event handling starts only once a range has been requested.
     */
    public void loadRange(int startYear, int endYear) {
        if (paused)
            return;
        titleLive.setValue(DateUtils.formatYearMonth(new Date()));
        weekHelper.loadWeek(startYear, endYear);
        EventBusHelper.registerSafely(this);

    }

    /**
     * Index 1 always reloads. Indexes 2, 3 and 4 reload only when the matching setting includes
     * that kind of item, and any other index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChange(ValueEvent event) {
        if (event.getIndex() == 1) {
            loadYearFromMillis(event.getTimestamp());
        } else if (event.getIndex() == 2 && settings.isContainSolarAnniversary()) {
            loadYearFromMillis(event.getTimestamp());
        } else if (event.getIndex() == 3 && settings.isContainType3Events()) {
            loadYearFromMillis(event.getTimestamp());
        } else if (event.getIndex() == 4 && settings.isContainLunarAnniversary()) {
            loadYearFromMillis(event.getTimestamp());
        }
    }

    /**
     * With no thread mode this runs on the posting thread, and LiveData.setValue requires the main
     * thread. Calendar.MONTH is zero-based, hence the + 1.
     */
    @Subscribe
    public void onWeekSchedulesBackTodayEvent(WeekSchedulesBackTodayEvent event) {
        Calendar calendar = Calendar.getInstance();
        getTitleLive().setValue(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
    }

    @Override
    public void showCalendar(CalendarManager calendarManager) {
        weekLive.setValue(calendarManager);
    }

    @Override
    public void showDayCalendar(CalendarManager calendarManager) {

    }

    public LiveData<CalendarManager> getWeekLive() {
        return weekLive;
    }

    public MutableLiveData<String> getTitleLive() {
        return titleLive;
    }

    /**
     * Returns the instance kept in the owner's store, creating it with the no-argument constructor
     * on first use.
     */
    public static MonthPickerViewModel get(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(MonthPickerViewModel.class);
    }

    public void loadYear(int year) {
        weekHelper.loadWeek(year, year + 1);
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
    }
}
