/*
 * Sets the dialog's own Calendar to 07:05 before showing it, then checks its time label and that
 * OK gives that time to the listener.
 */
package app.picker2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hour and minute picker opens on the time it is given and OK hands that time on as "HH", "mm". */
@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    public void okReportsTheTimeItOpenedOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        TimePickerDialog dialog = new TimePickerDialog();
        // Starting from epoch 0 fixes every field other than the hour and minute set next.
        dialog.getCalendar().setTimeInMillis(0);
        dialog.getCalendar().set(Calendar.HOUR_OF_DAY, 7);
        dialog.getCalendar().set(Calendar.MINUTE, 5);
        dialog.setOnTimeSetListener((hour, minute) -> {
            // The hour and minute arrive as padded strings, so 7 and 5 join as "07:05".
            picked.add(hour + ":" + minute);
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        // Idling commits the show transaction and creates the dialog's views before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:05", ((TextView) dialog.getDialog().findViewById(R.id.tv_time)).getText().toString());
        dialog.getDialog().findViewById(R.id.ok).performClick();
        // One entry only: OK reported once, with the time unchanged.
        assertEquals(List.of("07:05"), picked);
    }
}
