/*
 * Writes one ScheduleEntity through the session held by the application object and reads it back
 * by a query on sid. Using the real session also checks that WMApplication sets that session up
 * under Robolectric.
 */
package cn.cynevik.calendar.android.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dao2.DaoSession2;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** A schedule saved through the app's own DaoSession (wm_android.db) reads back by its sid. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEntityDaoTest {

    @Test
    public void scheduleRoundTripsThroughTheAppDatabase() {
        DaoSession2 session = ((WMApplication) RuntimeEnvironment.getApplication()).getDaoSession();
        ScheduleEntityDao dao = session.getScheduleEntityDao();
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("sid-1");
        schedule.setContent("Dentist");
        dao.insert(schedule);

        // unique() returns the single match, returns null for none and throws for more than one,
        // so a duplicate sid would fail here rather than at the assertion.
        ScheduleEntity read = dao.queryBuilder()
                .where(ScheduleEntityDao.Properties.Sid.eq("sid-1")).unique();
        assertEquals("Dentist", read.getContent());
    }
}
