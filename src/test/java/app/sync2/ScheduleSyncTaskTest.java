/*
 * Applies one pulled schedule whose modified time (1000) and updated time (2000) differ, then
 * loads the stored row. The two values are checked separately, so swapped columns would fail.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** A pulled schedule is stored with the server's modified and updated times, each in its own column. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSyncTaskTest {

    @Test
    public void pullStoresTheModifiedAndUpdatedTimes() throws Exception {
        new ScheduleSyncTask().applyPull(new JSONObject("{\"body\":{\"status\":1,\"data\":[{\"schedule_id\":42,"
                + "\"user_id\":7,\"content\":\"周会\",\"modified_on\":1000,\"updated_on\":2000,\"modify_id\":3}]}}"), 0);

        ScheduleEntity row = WMApplication.getInstance().getDaoSession().getScheduleEntityDao().loadAll().get(0);
        // The modified time comes back as a `Date` and the updated time as plain milliseconds.
        assertEquals(1000L, row.getModified_on().getTime());
        assertEquals(2000L, row.getUpdateTime());
    }
}
