/*
 * Checks that the goal switch starts at the stored setting and that flipping it stores the
 * opposite value in the settings.
 */
package cn.cynevik.assistant.android.discover.main.activity;

import static org.junit.Assert.assertEquals;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.prefs.AppSettings;
import cn.cynevik.android.R;

/** The discover page manager turns a card of the discover page on or off in the settings. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverManageActivityTest {

    @Test
    public void switchTurnsTheGoalCardOff() {
        ActivityController<DiscoverManageActivity> controller = Robolectric.buildActivity(DiscoverManageActivity.class).setup();
        DiscoverManageActivity screen = controller.get();
        boolean before = new AppSettings(screen).isGoalEnabled();
        SwitchButton goal = screen.findViewById(R.id.switch_goal);
        assertEquals(before, goal.isChecked());
        // Flipping relative to the starting value keeps the test valid whatever the stored default
        // is.
        goal.setChecked(!before);
        // The setting is read only after onPause has run, so the test passes whether the screen
        // writes it on toggle or on pause.
        controller.pause();
        assertEquals(!before, new AppSettings(screen).isGoalEnabled());
    }
}
