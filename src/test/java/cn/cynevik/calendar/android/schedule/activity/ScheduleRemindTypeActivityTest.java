/*
 * Opens the schedule remind-type picker with a RemindType of type 1 under the "model" extra. The
 * list is laid out by hand so that position 2 has a view, and that view is clicked. The screen
 * must then be finishing with RESULT_OK and a result intent whose "model" extra is a RemindType of
 * type 3. So, in this list, position 2 stands for type 3.
 */
package cn.cynevik.calendar.android.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.schedule.model.RemindType;
import cn.cynevik.android.R;

/** The single remind-type picker hands the picked type back as its result and closes. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRemindTypeActivityTest {

    @Test
    public void pickedTypeIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleRemindTypeActivity.class)
                .putExtra("model", new RemindType("", 1));
        Activity activity = Robolectric.buildActivity(ScheduleRemindTypeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out gives the list item views; without this,
        // findViewHolderForAdapterPosition(2) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's "model" extra is read back as a Parcelable RemindType, the same key the
        // screen was given.
        RemindType picked = shadowOf(activity).getResultIntent().getParcelableExtra("model");
        assertEquals(3, picked.getType());
    }
}
