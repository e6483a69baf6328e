/*
 * Robolectric tests that put the main activity on its calendar tab and check what the tab draws.
 * Schedules are inserted through ScheduleManager before the activity is built, so the tab's first
 * load of today already finds them. The phone's calendar is an in-process content provider
 * registered under the calendar authority. Screens.until polls a condition while the UI settles,
 * and slide steps the drawer's animation frame by frame. Every test reaches the tab through
 * calendarTab, which stores the tab setting before building the activity.
 */
package app.calendar.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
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
import org.robolectric.RuntimeEnvironment;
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
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.widget.TabPageContainer;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** The calendar tab shows the month's days and lists the selected day's schedules, with their times, below them, and the phone's events once its drawer turns them on and closes; a fling of the list stops at its last item. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /**
     * JUnit applies this rule around every test; the tests also call Screens' static helpers until
     * and showsTexts.
     */
    @Rule public final Screens screens = new Screens();

    /**
     * Inserts a one-hour schedule today that starts on the given hour at minute zero; seconds and
     * milliseconds keep the current time's values. The sid is built from the content, so two calls
     * with the same content give the same sid.
     */
    private static void addToday(String content, int hour) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("sid-" + content);
        schedule.setContent(content);
        schedule.setStartTime(start.getTimeInMillis());
        // 3,600,000 ms is one hour, so hour 12 gives 12:00 to 13:00, the span the first test reads
        // back.
        schedule.setEndTime(start.getTimeInMillis() + 3_600_000L);
        // blockingFirst waits for the insert to emit, so the row is stored before the caller
        // builds the activity.
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
    }

    /** The device's calendar: one event, 体检, from nine to ten today. */
    public static class PhoneCalendar extends ContentProvider {
        /**
         * Answers every query the same way, whatever uri, selection, arguments or order are asked
         * for.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            Calendar nine = Calendar.getInstance();
            nine.set(Calendar.HOUR_OF_DAY, 9);
            nine.set(Calendar.MINUTE, 0);
            long start = nine.getTimeInMillis(), end = start + 3_600_000L;
            // The cursor takes the caller's projection as its columns. MatrixCursor.addRow throws
            // unless the eleven values below match that projection in count, so the row's order
            // must follow the columns the app asks for.
            MatrixCursor events = new MatrixCursor(columns);
            events.addRow(new Object[]{1L, "体检", 0, start, end, start, end, "", "", nine.getTimeZone().getID(), null});
            return events;
        }

        /**
         * Returning true reports the provider as loaded. The write methods below change nothing:
         * insert returns no uri, and delete and update report zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the frames of the drawer's slide, which Robolectric does not draw. */
    private static void slide(MainActivity main) {
        // The drawer view's parent is the layout that drives the slide through computeScroll.
        View drawerLayout = (View) main.findViewById(R.id.drawer_left).getParent();
        // 60 frames of 16 ms each, close to a second, move an open or a close to its end. Each
        // frame advances the scroll and then runs the main-looper tasks due within those 16 ms.
        for (int frame = 0; frame < 60; frame++) {
            drawerLayout.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static MainActivity calendarTab() {
        // Stored before the activity is built, because the setting has to be in place when the
        // activity sets up its tabs.
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR),
                Collections.singletonList(HomeTab.PLAN), Collections.emptyList()));
        // setup runs the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabView) main.findViewById(R.id.tab_view)).setSelectedTabById(HomeTab.CALENDAR.getCode());
        return main;
    }

    @Test
    public void monthGridShowsAndTodaysListDrawsItsScheduleWithItsTimes() throws Exception {
        addToday("午餐会", 12);
        MainActivity main = calendarTab();

        View grid = main.findViewById(R.id.calendar);
        // Waits until the month grid has been laid out with a height.
        assertTrue(until(() -> grid.getHeight() > 0));
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText fills rows in place; the condition holds once any view in the list
        // pager shows the schedule's content.
        assertTrue(until(() -> {
            main.findViewById(R.id.list_pager).findViewsWithText(rows, "午餐会", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }));
        // Cleared so the count below counts only time labels. The noon schedule from addToday,
        // with its one-hour end, must appear exactly once as 下午 12:00-13:00.
        rows.clear();
        main.findViewById(R.id.list_pager).findViewsWithText(rows, "下午 12:00-13:00", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
    }

    @Test
    public void phoneEventsTurnedOnInTheDrawerShowInTheDayListOnceItCloses() throws Exception {
        // The permission is granted and the provider registered before calendarTab, so the phone's
        // calendar can already be read when the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.buildContentProvider(PhoneCalendar.class).create(CalendarContract.AUTHORITY);
        // As the start's privacy consent does.
        WMApplication.getInstance().startServices();
        MainActivity main = calendarTab();
        ((TabPageContainer) main.findViewById(R.id.tab_page_container)).getSelectedTabPage().requireView().findViewById(R.id.iv_open_drawer).performClick();
        // Opens the drawer that the click started sliding.
        slide(main);
        assertTrue(main.isDrawerOpen());
        View drawer = main.findViewById(R.id.drawer_left);
        // Laid out whole, the drawer's list shows its last section, the phone's calendar.
        assertTrue(Screens.showsTexts(drawer, "手机日程"));
        ArrayList<View> rows = new ArrayList<>();
        // The first view that shows the section title; its parent row is clicked to turn the
        // phone's events on.
        drawer.findViewsWithText(rows, "手机日程", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        // The drawer lays itself out again at its own width.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back closes the open drawer; slide then runs the close to its end.
        main.onBackPressed();
        slide(main);
        assertFalse(main.isDrawerOpen());

        rows.clear();
        // The day list is polled until the provider's event title appears in it.
        assertTrue(until(() -> {
            main.findViewById(R.id.list_pager).findViewsWithText(rows, "体检", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }));
    }

    @Test
    public void aFlungDayListRunsOnTheScrollerThatStopsItAtTheLastItem() throws Exception {
        // Sixteen schedules, at hours 6 to 21, give more rows than one screen holds.
        for (int hour = 6; hour < 22; hour++) addToday("会议" + hour, hour);
        MainActivity main = calendarTab();
        ViewPager pager = main.findViewById(R.id.list_pager);
        // The list on the pager's current page, today's.
        RecyclerView list = ((ListPagerAdapter) pager.getAdapter()).getRecyclerView(pager.getCurrentItem());
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // More than 16 means at least 17 items, so the adapter holds at least one row besides the
        // sixteen schedules. The check also waits until some row is laid out whole.
        assertTrue(until(() -> list.getAdapter().getItemCount() > 16 && rows.findLastCompletelyVisibleItemPosition() >= 0));
        int last = list.getAdapter().getItemCount() - 1;
        // Before the fling the last item is not wholly visible, so the list has room to scroll.
        assertTrue(rows.findLastCompletelyVisibleItemPosition() < last);

        // A vertical fling at 8000 pixels per second toward the end of the list.
        list.fling(0, 8000);
        // The list holds the scroller that the fling runs on, which it stops once the last item shows whole.
        OverScroller scroller = ReflectionHelpers.getField(list, "scroller");
        assertFalse(scroller.isFinished());
        // Ten seconds of main-looper time run the fling to its stop.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(scroller.isFinished());
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        assertEquals(last, rows.findLastCompletelyVisibleItemPosition());
    }
}
