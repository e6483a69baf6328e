package app.calendar.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.view.View;
import android.widget.OverScroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.calendar.pager.ListPagerAdapter;
import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import app.schedule2.ScheduleManager;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** The calendar tab shows the month's days and lists the selected day's schedules, with their times, below them; a fling of the list stops at its last item. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Rule public final Screens screens = new Screens();

    private static void addToday(String content, int hour) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("sid-" + content);
        schedule.setContent(content);
        schedule.setStartTime(start.getTimeInMillis());
        schedule.setEndTime(start.getTimeInMillis() + 3_600_000L);
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
    }

    private static MainActivity calendarTab() {
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR),
                Collections.singletonList(HomeTab.PLAN), Collections.emptyList()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabView) main.findViewById(R.id.tab_view)).setSelectedTabById(HomeTab.CALENDAR.getCode());
        return main;
    }

    @Test
    public void monthGridShowsAndTodaysListDrawsItsScheduleWithItsTimes() throws Exception {
        addToday("午餐会", 12);
        MainActivity main = calendarTab();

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

    @Test
    public void aFlungDayListRunsOnTheScrollerThatStopsItAtTheLastItem() throws Exception {
        for (int hour = 6; hour < 22; hour++) addToday("会议" + hour, hour);
        MainActivity main = calendarTab();
        ViewPager pager = main.findViewById(R.id.list_pager);
        RecyclerView list = ((ListPagerAdapter) pager.getAdapter()).getRecyclerView(pager.getCurrentItem());
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(until(() -> list.getAdapter().getItemCount() > 16 && rows.findLastCompletelyVisibleItemPosition() >= 0));
        int last = list.getAdapter().getItemCount() - 1;
        assertTrue(rows.findLastCompletelyVisibleItemPosition() < last);

        list.fling(0, 8000);
        // The list holds the scroller that the fling runs on, which it stops once the last item shows whole.
        OverScroller scroller = ReflectionHelpers.getField(list, "scroller");
        assertFalse(scroller.isFinished());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(scroller.isFinished());
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        assertEquals(last, rows.findLastCompletelyVisibleItemPosition());
    }
}
