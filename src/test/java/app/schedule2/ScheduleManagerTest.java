/*
 * Saves one repeating schedule through ScheduleManager, queries a three-day window, and checks
 * that it is listed once per day. It then deletes the schedule and checks that a one-day query
 * returns nothing. Queries take bounds in seconds, while the entity holds milliseconds.
 */
package app.schedule2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** A saved daily schedule is listed once a day in the queried window, and a deleted one no more. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManagerTest {
    private static final long DAY = 86_400_000L;

    @Test
    public void addedDailyScheduleRepeatsInTheListUntilDeleted() {
        ScheduleManager manager = new ScheduleManager();
        long start = 1_700_000_000_000L;
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid("s1");
        entity.setContent("standup");
        entity.setUser_id(0);
        entity.setStartTime(start);
        entity.setEndTime(start + 3_600_000L);
        entity.setRepeatType(1);
        ScheduleEntity saved = manager.insertRx(entity, new ArrayList<>()).blockingFirst();

        // The bounds run from start minus one second to start plus three days minus one second,
        // both divided into seconds. That window holds the starts at start, start+DAY and
        // start+2*DAY, but not the one at start+3*DAY.
        List<ScheduleEntity> list = manager.querySchedules(0, (start - 1000L) / 1000L, (start + 3 * DAY - 1000L) / 1000L, false, true, true);
        assertEquals(3, list.size());
        // The third entry's split start is exactly two days after the first, so the entries come
        // back in start order.
        assertEquals(start + 2 * DAY, list.get(2).getStartTimeSplit());

        manager.deleteAsync(saved).blockingAwait();
        assertEquals(0, manager.querySchedules(0, start / 1000L, (start + DAY) / 1000L, false, true, true).size());
    }
}
