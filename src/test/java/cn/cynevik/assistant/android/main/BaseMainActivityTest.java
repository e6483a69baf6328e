/*
 * Checks that a main screen started with widget extras for a reminder goes straight on to that
 * reminder's detail. The home bar is set without the calendar tab first, so the main looper can go
 * idle.
 */
package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;

/** A tap on a widget's reminder, handed on by the start, opens that reminder's detail. */
@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {

    /**
     * Shared screen setup for this test, provided as a JUnit rule.
     */
    @Rule public final Screens screens = new Screens();

    @Test
    public void widgetReminderOpensItsDetail() {
        // Leaves the calendar page out of the bar; its reloads around the turn of the year would
        // keep the main looper from going idle.
        MainActivityTest.barWithoutCalendar();
        // The widget action, item type 4 and item id 12; with type 4 the test expects the reminder
        // detail to open.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("wm_action", "cn.cynevik.action.WMAPPWIDGET")
                .putExtra("item_type", 4)
                .putExtra("item_id", 12L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, widget).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReminderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The item id must come through as the reminder_id extra; the 0 default would show it
        // missing.
        assertEquals(12L, next.getLongExtra("reminder_id", 0L));
    }
}
