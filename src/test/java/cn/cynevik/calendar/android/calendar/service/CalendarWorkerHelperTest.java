package cn.cynevik.calendar.android.calendar.service;

import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.LocalFestivalEntityDao;

/** The local-festival job, queued the way the app queues it, fills this year's festivals into the DB. */
@RunWith(RobolectricTestRunner.class)
public class CalendarWorkerHelperTest {

    /**
     * WorkManager is built once per process, for the app of the test that first queued a job; if
     * that test ended before its first scheduling pass, WorkManager took itself for a secondary
     * process and runs nothing more. Jobs of this test run on one built for its own app.
     */
    public static void useOwnWorkManager() {
        Configuration configuration = WMApplication.getInstance().getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(WMApplication.getInstance(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void dropOwnWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void localFestivalJobStoresThisYearsFestivals() throws Exception {
        LocalFestivalEntityDao dao = WMApplication.getInstance().getDaoSession().getLocalFestivalEntityDao();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        useOwnWorkManager();
        CalendarWorkerHelper.enqueueByType(RuntimeEnvironment.getApplication(), 5, 0);
        for (int i = 0; i < 200 && dao.queryBuilder().where(LocalFestivalEntityDao.Properties.Year.eq(year)).count() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(dao.queryBuilder().where(LocalFestivalEntityDao.Properties.Year.eq(year)).count() > 0);
    }
}
