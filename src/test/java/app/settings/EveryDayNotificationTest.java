package app.settings;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.calendar.reminder.ReminderViewModel;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The daily notification screen's times, through its view model: a time added keeps the stored ones. */
@RunWith(RobolectricTestRunner.class)
public class EveryDayNotificationTest {

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void timeAddedBeforeTheStoredTimesLoadKeepsThem() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ReminderViewModel first = new ReminderViewModel();
        ShadowLooper.idleMainLooper();
        first.addReminder(8, 0);
        // The screen opened again: a time is added before the stored ones have come back.
        ReminderViewModel again = new ReminderViewModel();
        again.addReminder(20, 0);
        ShadowLooper.idleMainLooper();

        ReminderViewModel stored = new ReminderViewModel();
        ShadowLooper.idleMainLooper();
        assertTrue(stored.containsReminder(8, 0));
        assertTrue(stored.containsReminder(20, 0));
    }
}
