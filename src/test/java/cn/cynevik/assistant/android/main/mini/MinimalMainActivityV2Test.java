package cn.cynevik.assistant.android.main.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.home.MinimalHomeFragment;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.activity.TodoMainActivity;

/** The minimal main screen opens on its home page, a tab switches the page shown, and the to-do widget opens the to-do screen. */
@RunWith(RobolectricTestRunner.class)
public class MinimalMainActivityV2Test {

    /**
     * Closes every activity opened here when each test ends, so the ones built in the two tests do
     * not outlive them.
     */
    @Rule public final Screens screens = new Screens();

    @Test
    public void opensOnHomeAndTabsSwitchPages() {
        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, pager.getCurrentItem());
        // Every fragment the manager holds is checked, since it can hold pages besides home; any
        // resumed MinimalHomeFragment sets the flag.
        boolean homeShown = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            homeShown |= fragment instanceof MinimalHomeFragment && fragment.isResumed();
        }
        assertTrue(homeShown);

        tabs.getTabAt(1).select();
        // Runs any work the tab selection posted to the main looper before the pager's current
        // item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void todoWidgetOpensTheTodoScreen() {
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), MinimalMainActivityV2.class)
                .putExtra("wm_action", "cn.cynevik.action.WMAPPWIDGET")
                .putExtra("wm_from", "from_todo");
        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class, widget).setup().get();
        assertEquals(TodoMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
