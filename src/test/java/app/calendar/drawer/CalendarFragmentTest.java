package app.calendar.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import app.schedule2.ScheduleManager;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** The calendar tab shows the month's days and lists the selected day's schedules, with their times, below them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void monthGridShowsAndTodaysListDrawsItsScheduleWithItsTimes() throws Exception {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 12);
        start.set(Calendar.MINUTE, 0);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("sid-午餐会");
        schedule.setContent("午餐会");
        schedule.setStartTime(start.getTimeInMillis());
        schedule.setEndTime(start.getTimeInMillis() + 3_600_000L);
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR),
                Collections.singletonList(HomeTab.PLAN), Collections.emptyList()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabView) main.findViewById(R.id.tab_view)).setSelectedTabById(HomeTab.CALENDAR.getCode());

        View grid = main.findViewById(R.id.calendar);
        assertTrue(until(() -> grid.getHeight() > 0));
        ArrayList<View> rows = new ArrayList<>();
        assertTrue(until(() -> {
            main.findViewById(R.id.list_pager).findViewsWithText(rows, "午餐会", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }));
        rows.clear();
        main.findViewById(R.id.list_pager).findViewsWithText(rows, "下午 12:00-13:00", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }
}
