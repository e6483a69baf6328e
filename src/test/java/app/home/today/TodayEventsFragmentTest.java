/*
 * Tests that the today list on MainActivity shows items that were stored before the activity was
 * built. One test inserts a to-do directly through the DAO session. The other inserts a timed
 * schedule and an all-day schedule through the schedule helper. Each test then polls with
 * Screens.until until the today events list shows the expected texts, since the list may fill
 * after setup returns.
 */
package app.home.today;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.schedule2.ScheduleManager;
import app.util.DateUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.MainActivityTest;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** The today page of the main screen lists the to-dos and schedules of today. */
@RunWith(RobolectricTestRunner.class)
public class TodayEventsFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void listsTodaysToDo() throws Exception {
        // Noon of the current day, so the to-do's notify time falls on today whenever the test
        // runs; minutes and seconds keep their current values.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        PlanEntity plan = new PlanEntity();
        plan.setSid("today-1");
        plan.setContent("午饭约会");
        plan.setCreateTime(new Date());
        plan.setNotify(1);
        plan.setNotifyTime(noon.getTimeInMillis());
        // The to-do is written straight to the database, before the activity that reads it exists.
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);

        // Called before MainActivity is built, so whatever it stores is in place when the activity
        // starts.
        MainActivityTest.barWithoutCalendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv_today_events);
        assertTrue(Screens.until(() -> Screens.showsTexts(list, "午饭约会")));
    }

    /**
     * Stores one schedule through ScheduleManager.insertRx with an empty second list.
     * blockingFirst waits for the first emission, so the row exists before the activity loads. The
     * sid is built from the content, so each content should be unique within a test.
     */
    private static void schedule(String content, boolean allDay, long start, long end) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid("sid-" + content);
        entity.setContent(content);
        entity.setAllDay(allDay);
        entity.setStartTime(start);
        entity.setEndTime(end);
        new ScheduleManager().insertRx(entity, new ArrayList<>()).blockingFirst();
    }

    @Test
    public void listsTodaysSchedulesTimedAndAllDay() throws Exception {
        long dayStart = DateUtils.getTodayStartMillis();
        // Timed schedule from 00:01 to 01:01 today: 60,000 ms is one minute and 3,660,000 ms is 61
        // minutes after the day start.
        schedule("牙医复诊", false, dayStart + 60_000L, dayStart + 3_660_000L);
        // All-day schedule running from today's start to today's end.
        schedule("公司年会", true, dayStart, DateUtils.getEndOfDayMillis(dayStart));

        MainActivityTest.barWithoutCalendar();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = activity.findViewById(R.id.rv_today_events);
        // The timed one at its start.
        assertTrue(Screens.until(() -> Screens.showsTexts(list, "牙医复诊", "00:01", "公司年会")));
    }
}
