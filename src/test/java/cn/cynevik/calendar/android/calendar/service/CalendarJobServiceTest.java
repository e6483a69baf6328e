/*
 * Drives the festival-storing work in two ways and checks both through the same query on the app's
 * DAO session. One test calls the job service's onHandleWork directly with the holiday-batch
 * action. The other queues through CalendarWorker on the WorkManager that
 * CalendarWorkerHelperTest.useOwnWorkManager installs. The @After hook removes that delegate
 * again.
 */
package cn.cynevik.calendar.android.calendar.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import androidx.work.impl.WorkManagerImpl;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.calendar.worker.CalendarWorker;
import cn.cynevik.calendar.android.dao.LocalFestivalEntityDao;

/**
 * The calendar jobs of another version, which nothing queues (the app queues them through
 * CalendarWorkerHelper): the job service and the worker store this year's festivals.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobServiceTest {

    @After
    public void dropOwnWorkManager() {
        // Clears the delegate installed by useOwnWorkManager, so a later test does not inherit a
        // WorkManager bound to this test's application.
        WorkManagerImpl.setDelegate(null);
    }

    /**
     * True once any LocalFestivalEntity row has a Year equal to the current calendar year in the
     * default time zone; an empty table gives false.
     */
    private static boolean thisYearsFestivalsStored() {
        LocalFestivalEntityDao dao = WMApplication.getInstance().getDaoSession().getLocalFestivalEntityDao();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return dao.queryBuilder().where(LocalFestivalEntityDao.Properties.Year.eq(year)).count() > 0;
    }

    @Test
    public void jobServiceStoresThisYearsFestivals() {
        // create() runs onCreate, and onHandleWork is then called on the test thread itself, so
        // the assertion right after needs no waiting.
        CalendarJobService service = Robolectric.buildService(CalendarJobService.class).create().get();
        service.onHandleWork(new Intent().putExtra("id", CalendarJobService.ACTION_HOLIDAY_BATCH));
        assertTrue(thisYearsFestivalsStored());
    }

    @Test
    public void workerStoresThisYearsFestivals() throws Exception {
        CalendarWorkerHelperTest.useOwnWorkManager();
        // The work runs on WorkManager's executors, not on this thread, so the result is awaited
        // with Screens.until instead of being asserted once.
        CalendarWorker.enqueueTask(RuntimeEnvironment.getApplication(), 5, 0);
        assertTrue(Screens.until(CalendarJobServiceTest::thisYearsFestivalsStored));
    }
}
