package app.drawer;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The schedule screen puts its calendar drawer in the side drawer. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDrawerFragmentTest {

    @Test
    public void scheduleScreenShowsTheDrawer() {
        FragmentActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment drawer = activity.getSupportFragmentManager().findFragmentByTag("drawer");
        assertTrue(drawer instanceof CalendarDrawerFragment);
        assertTrue(drawer.isResumed());
    }
}
