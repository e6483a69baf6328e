/*
 * Opens the goal share screen with a Goal in its "goal" extra. It checks the name card and its
 * white-to-black toggle, that the name shows again after the activity is recreated, and that a
 * full pass through destroy leaves WXEntryActivity's static callback list as large as it was
 * before launch.
 */
package app.goal.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.android.wxapi.WXEntryActivity;
import cn.cynevik.assistant.android.goals.activity.GoalShareActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;

/** The share preview shows the goal's card; the toggle turns its text from white to black; it shows it again once the screen is made anew, as on a rotation, and lets go of its share callback once left. */
@RunWith(RobolectricTestRunner.class)
public class GoalSharePreviewFragmentTest {

    @Test
    public void previewShowsTheGoalAndTogglesTextColour() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalShareActivity.class)
                .putExtra("goal", new Goal(1, "跑步", 1));
        // Setup runs create, start and resume, and the idle then lets posted view work fill the
        // card.
        Activity activity = Robolectric.buildActivity(GoalShareActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView name = activity.findViewById(R.id.tv_goal_name);
        assertEquals("跑步", name.getText().toString());
        // The text starts white, so the toggle's change to the other colour can be told apart.
        assertEquals(activity.getColor(R.color.white), name.getCurrentTextColor());

        activity.findViewById(R.id.toggle).performClick();
        assertEquals(activity.getColor(R.color.goal_share_color_black), name.getCurrentTextColor());
    }

    @Test
    public void previewShowsTheGoalAgainOnceTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalShareActivity.class)
                .putExtra("goal", new Goal(1, "跑步", 1));
        ActivityController<GoalShareActivity> screen = Robolectric.buildActivity(GoalShareActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // recreate tears the activity down and builds a new instance, as a rotation does, and the
        // name must survive into it.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        // screen.get() returns the new instance; the old one's views no longer count.
        TextView name = screen.get().findViewById(R.id.tv_goal_name);
        assertEquals("跑步", name.getText().toString());
    }

    @Test
    public void leavingTheScreenDropsItsShareCallback() throws Exception {
        // callbackList is a private static field, so it is read by reflection with access forced
        // open.
        Field field = WXEntryActivity.class.getDeclaredField("callbackList");
        field.setAccessible(true);
        // The size is taken before launch, because other code in the process may already hold
        // entries.
        int before = ((List<?>) field.get(null)).size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalShareActivity.class)
                .putExtra("goal", new Goal(1, "跑步", 1));
        // The activity goes through setup, pause, stop and destroy, so any callback it registered
        // should be removed by the end.
        Robolectric.buildActivity(GoalShareActivity.class, intent).setup().pause().stop().destroy();
        // An equal size shows that nothing the screen added to the list was left behind.
        assertEquals(before, ((List<?>) field.get(null)).size());
    }
}
