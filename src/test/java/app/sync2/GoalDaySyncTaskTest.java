/*
 * Inserts a local goal day for user 7, server goal 5 and belong time 1000 ms with a sid and an
 * image. It then applies a pull reply whose single item has the same goal id, belong time and user
 * id, plus record id 9. Reloaded from the database, the row must hold the server's record id and
 * keep its sid and image.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalDayDao;

/** A pulled server copy of a goal day that has no local edits keeps the day's local sid and image. */
@RunWith(RobolectricTestRunner.class)
public class GoalDaySyncTaskTest {

    @Test
    public void pullOfAnUnmodifiedDayKeepsItsSidAndImage() throws Exception {
        GoalDayDao dao = WMApplication.getInstance().getDaoSession().getGoalDayDao();
        GoalDay day = new GoalDay();
        day.setUser_id(7);
        day.setServer_goal_id(5);
        day.setBelong_time(new Date(1000L));
        day.setSid("s1");
        day.setImage("day.jpg");
        dao.insert(day);

        // The pulled item names neither sid nor image, so both must survive the merge untouched.
        new GoalDaySyncTask().applyPull(new JSONObject("{\"body\":{\"status\":1,\"data\":[{\"goal_id\":5,"
                + "\"belong_time\":1000,\"user_id\":7,\"record_id\":9,\"modify_id\":3}]}}"), 0);

        // Clearing the DAO's identity scope makes `load` read the row from the database instead of
        // returning the cached `day` object.
        dao.detachAll();
        GoalDay stored = dao.load(day.getId());
        assertEquals(9L, stored.getRecord_id());
        assertEquals("s1", stored.getSid());
        assertEquals("day.jpg", stored.getImage());
    }
}
