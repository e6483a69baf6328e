/*
 * Covers the main screen's tab bar and pages. It checks the default tab, switching by a new
 * Intent, and the group slot whose popup swaps in another page. It also covers the relaunch into
 * the dark theme and a delayed VIP tip that comes after the state was saved. Most tests first set
 * a bar without the calendar tab, so the main looper can go idle. Taps are sent as real touch
 * events to the bar, followed by timed idling. The Rx plugins are replaced in the VIP test and
 * reset in its finally block.
 */
package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.calendar.drawer.CalendarFragment;
import app.home.morepopup.TodayPopupFragment;
import app.home.today.TodayEventsFragment;
import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import app.repeat.ScheduleListFragment;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.ThemeActivity;
import cn.cynevik.assistant.android.widget.TabPageContainer;
import cn.cynevik.assistant.android.widget.TabView;

/** The main screen opens on the today tab, switches pages when a tab is asked for, swaps the group slot's page and turns dark. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared screen setup for these tests, provided as a JUnit rule.
     */
    @Rule public final Screens screens = new Screens();

    /**
     * The bar without the calendar tab: in December and January the calendar page reloads the two
     * years it spans one after the other without end, so the main looper never goes idle.
     */
    public static void barWithoutCalendar() {
        // The calendar tab is in none of the three lists given to HomeTabConfig.
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(
                Arrays.asList(HomeTab.TODAY, HomeTab.SCHEDULE, HomeTab.REMINDER),
                Arrays.asList(HomeTab.PLAN, HomeTab.NOTE), Collections.emptyList()));
    }

    @Test
    public void opensOnTodayAndSwitchesToTheAskedTab() {
        barWithoutCalendar();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabView tabView = activity.findViewById(R.id.tab_view);
        TabPageContainer pages = activity.findViewById(R.id.tab_page_container);
        // Without a tab requested, the bar starts on the today tab and shows the today events
        // page.
        assertEquals(HomeTab.TODAY.getCode(), tabView.getSelectedTab().getTabId());
        assertTrue(pages.getSelectedTabPage() instanceof TodayEventsFragment);

        // newIntent delivers the extra through onNewIntent to the running screen, which must
        // switch to the schedule tab.
        controller.newIntent(new Intent().putExtra("selected_tab_id", HomeTab.SCHEDULE.getCode()));
        ShadowLooper.idleMainLooper();
        assertEquals(HomeTab.SCHEDULE.getCode(), tabView.getSelectedTab().getTabId());
        assertTrue(pages.getSelectedTabPage() instanceof ScheduleListFragment);
    }

    /** A finger tap on the bar's tab, as the bar's gesture detector takes it. */
    private static void tap(TabView tabView, HomeTab tab) {
        // Aims at the centre of the tab's indicator view, where a finger would land.
        View indicator = tabView.getIndicateView(tabView.findTabById(tab.getCode()));
        float x = indicator.getX() + indicator.getWidth() / 2f;
        float y = indicator.getY() + indicator.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        tabView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so the bar's gesture detector
        // takes it as a tap, not a drag or a long press.
        tabView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper 600 ms so that any delayed reaction to the tap runs.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the first TodayPopupFragment the fragment manager holds, or null once none is
     * attached.
     */
    private static TodayPopupFragment popup(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TodayPopupFragment) return (TodayPopupFragment) fragment;
        }
        return null;
    }

    @Test
    public void groupSlotShowsThePagePickedInItsPopup() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabView tabView = activity.findViewById(R.id.tab_view);
        TabPageContainer pages = activity.findViewById(R.id.tab_page_container);
        Set<Integer> pageIds = new HashSet<>();
        // HashSet.add returns false on a duplicate, so every page in the container must have its
        // own tab id.
        for (TabView.Tab tab : pages.getTabs()) assertTrue(pageIds.add(tab.getTabId()));

        // A tap on the today tab opens the group popup.
        tap(tabView, HomeTab.TODAY);
        // The group's second page is 日历; its icon picks it.
        ((RecyclerView) popup(activity).getView().findViewById(R.id.rv_today_items))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Picking a page replaces the today tab in the slot, so the bar no longer has it at all.
        assertNull(tabView.findTabById(HomeTab.TODAY.getCode()));
        assertEquals(HomeTab.CALENDAR.getCode(), tabView.getSelectedTab().getTabId());
        assertTrue(pages.getSelectedTabPage() instanceof CalendarFragment);

        // The popup opens at most once in half a second of real time.
        Thread.sleep(600);
        tap(tabView, HomeTab.CALENDAR);
        // Tapping the calendar tab that now fills the slot must open the popup again.
        assertNotNull(popup(activity));
    }

    @Test
    public void darkThemeRelaunchesTheMainScreenDark() {
        barWithoutCalendar();
        MainActivity light = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to dark on the theme screen only changes a stored setting; the open main
        // screen learns of it on its next resume.
        Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(R.id.iv_mode_dark).performClick();
        // Pausing and resuming the light screen by hand makes it notice the change and start a new
        // main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(light);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(light);
        ShadowLooper.idleMainLooper();

        Intent relaunch = shadowOf(light).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        // The dark bar colour and a black window background show the new screen came up in the
        // dark theme.
        assertEquals(0xFF1C1C1E, ((ColorDrawable) dark.findViewById(R.id.tab_view_container).getBackground()).getColor());
        assertEquals(0xFF000000, ((ColorDrawable) dark.getWindow().getDecorView().getBackground()).getColor());
    }

    /** The VIP tip comes two seconds after the start; a user who has left by then meets no crash. */
    @Test
    public void leavingBeforeTheVipTipIsDue() {
        barWithoutCalendar();
        // With the TestScheduler standing in for computation work, the two-second delay passes
        // only when the test advances it.
        TestScheduler clock = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // A dialog shown after the screen saved its state fails with IllegalStateException.
        RxJavaPlugins.setErrorHandler(e -> {
            if (e.getCause() instanceof IllegalStateException) errors.add(e.getCause());
        });
        try {
            // The screen is paused and its state saved before the tip is due, as when the user
            // leaves early.
            Robolectric.buildActivity(MainActivity.class).setup().pause().saveInstanceState(new Bundle());
            // Moving the clock two seconds fires the tip's delay.
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            // The collected errors make up the failure message, so a failure shows the exception.
            assertTrue(errors.toString(), errors.isEmpty());
        } finally {
            // Restores the normal schedulers and error handler even when the assertion fails.
            RxJavaPlugins.reset();
        }
    }
}
