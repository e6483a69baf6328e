/*
 * Walks the guide from its first step to the main screen. The guide opens on the home tabs step,
 * whose rows must carry the default labels in order. Next step swaps in the style step, and
 * finished leads to the main screen. The main screen is started after a delay, so the test polls
 * in real time for the started Intent. Afterwards the guide must be finishing and the settings
 * must no longer ask for the guide.
 */
package cn.cynevik.assistant.android.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.guide.HomeTabsGuideFragment;
import app.guide.StyleGuideFragment;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;

/** The guide starts with the home tabs step (the default bar, each row labelled), goes on to the style step and ends on the main screen, closing itself. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void stepsThroughToTheMainScreen() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTabsGuideFragment);
        RecyclerView rows = activity.findViewById(R.id.rv_settings);
        // One label per row, in adapter order, for positions 0 to 4.
        String[] labels = {"今天", "待办", "笔记", "更多（消息、打卡、小目标）", "添加"};
        for (int i = 0; i < labels.length; i++) {
            // Rows are read by position, so a reordered default bar fails here as well as a
            // renamed row.
            assertEquals(labels[i], ((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }

        activity.findViewById(R.id.tv_next_step).performClick();
        // Idling lets the fragment transaction for the next step commit before the container is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StyleGuideFragment);

        activity.findViewById(R.id.tv_finished).performClick();
        Intent next = null;
        // Polls at most 100 times, 50 ms apart, so about five seconds of real time, idling the
        // looper each round until a started Intent appears.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The finished step must also store that the guide no longer needs to show.
        assertFalse(new AppSettings(activity).shouldShowGuide());
    }
}
