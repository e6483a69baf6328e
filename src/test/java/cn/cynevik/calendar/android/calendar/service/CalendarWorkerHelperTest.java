package cn.cynevik.calendar.android.calendar.service;

import static org.junit.Assert.assertTrue;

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

    @Test
    public void localFestivalJobStoresThisYearsFestivals() throws Exception {
        LocalFestivalEntityDao dao = WMApplication.getInstance().getDaoSession().getLocalFestivalEntityDao();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        CalendarWorkerHelper.enqueueByType(RuntimeEnvironment.getApplication(), 5, 0);
        for (int i = 0; i < 200 && dao.queryBuilder().where(LocalFestivalEntityDao.Properties.Year.eq(year)).count() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(dao.queryBuilder().where(LocalFestivalEntityDao.Properties.Year.eq(year)).count() > 0);
    }
}
