/*
 * Saves a schedule through ScheduleManager, opens today search with a key taken from its text, and
 * polls the results adapter until data arrives. The list is expected to hold two entries, the
 * second carrying the saved schedule as its payload.
 */
package cn.cynevik.assistant.android.today.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.model8.SearchSortOption;
import calendar.home.TodaySearchAdapter;

import app.schedule2.ScheduleManager;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** Today search opened with a key lists the saved schedule that matches it. */
@RunWith(RobolectricTestRunner.class)
public class TodaySearchActivityTest {

    @Test
    public void keyFindsTheSavedSchedule() throws Exception {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid("search-1");
        entity.setContent("牙医复诊");
        entity.setStartTime(System.currentTimeMillis());
        entity.setEndTime(System.currentTimeMillis() + 60_000L);
        // blockingFirst waits for the insert to emit, so the schedule is stored before the search
        // screen opens.
        new ScheduleManager().insertRx(entity, new ArrayList<>()).blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodaySearchActivity.class).putExtra("key", "牙医");
        TodaySearchActivity activity = Robolectric.buildActivity(TodaySearchActivity.class, intent).setup().get();
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        List<SearchSortOption> found = ((TodaySearchAdapter) results.getAdapter()).getData();
        // The search completes off the main thread; this polls up to 100 times, 50 ms apart, about
        // five seconds in all, draining the main looper each time, and stops as soon as the
        // adapter has data.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            found = ((TodaySearchAdapter) results.getAdapter()).getData();
        }
        assertEquals(2, found.size());
        // The entry at index 1 carries the schedule as its payload; index 0 holds another entry.
        assertEquals("牙医复诊", ((ScheduleEntity) found.get(1).getPayload()).getContent());
    }
}
