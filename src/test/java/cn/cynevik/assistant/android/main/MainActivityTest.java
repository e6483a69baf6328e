package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.home.today.TodayEventsFragment;
import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import app.repeat.ScheduleListFragment;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.TabPageContainer;
import cn.cynevik.assistant.android.widget.TabView;

/** The main screen opens on the today tab and switches pages when a tab is asked for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule public final Screens screens = new Screens();

    /**
     * The bar without the calendar tab: in December and January the calendar page reloads the two
     * years it spans one after the other without end, so the main looper never goes idle.
     */
    public static void barWithoutCalendar() {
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
        assertEquals(HomeTab.TODAY.getCode(), tabView.getSelectedTab().getTabId());
        assertTrue(pages.getSelectedTabPage() instanceof TodayEventsFragment);

        controller.newIntent(new Intent().putExtra("selected_tab_id", HomeTab.SCHEDULE.getCode()));
        ShadowLooper.idleMainLooper();
        assertEquals(HomeTab.SCHEDULE.getCode(), tabView.getSelectedTab().getTabId());
        assertTrue(pages.getSelectedTabPage() instanceof ScheduleListFragment);
    }
}
