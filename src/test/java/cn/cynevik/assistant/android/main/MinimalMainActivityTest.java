/*
 * Checks under Robolectric that a plan stored in the app's database appears as the to-do count on
 * MinimalMainActivity. It then checks that tapping the note entry starts NotesListActivity, and
 * that building that activity from the started intent shows a resumed NotesFragment with its view.
 * The Screens rule closes both activities when the test ends.
 */
package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NotesListActivity;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

/** The minimal main screen of another version counts the to-dos, and its note entry opens the notes on their own screen. */
@RunWith(RobolectricTestRunner.class)
public class MinimalMainActivityTest {

    /**
     * Registers lifecycle callbacks before the test and finishes and destroys every activity it
     * saw created afterwards, so neither activity built here keeps running into the next test.
     */
    @Rule public final Screens screens = new Screens();

    @Test
    public void countsToDosAndOpensTheNotes() throws Exception {
        // The plan goes into the database before the activity is built, so the count the screen
        // loads already includes it. Only sid, content and create time are filled in.
        PlanEntity plan = new PlanEntity();
        plan.setSid("minimal-1");
        plan.setContent("买菜");
        plan.setCreateTime(new Date());
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);

        MinimalMainActivity activity = Robolectric.buildActivity(MinimalMainActivity.class).setup().get();
        TextView todoCount = activity.findViewById(R.id.tv_todo_count);
        // Polls for up to five seconds while idling the main looper, since the count may be set
        // only after work that follows setup. A plain assert right after setup could read the old
        // text.
        assertTrue(Screens.until(() -> "1".contentEquals(todoCount.getText())));

        activity.findViewById(R.id.cl_note).performClick();
        // Robolectric only records a started intent and does not launch its activity, so the notes
        // screen is built by hand from this intent below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesListActivity.class.getName(), next.getComponent().getClassName());
        NotesListActivity notes = Robolectric.buildActivity(NotesListActivity.class, next).setup().get();
        assertTrue(Screens.shows(notes, "NotesFragment"));
    }
}
