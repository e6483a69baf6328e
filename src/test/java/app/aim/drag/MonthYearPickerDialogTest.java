/*
 * Each test shows the picker in a fresh activity, presses one button and collects what the
 * selection listener receives. pick returns those pairs only after asserting that the dialog is no
 * longer showing.
 */
package app.aim.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The aim duration picker: OK hands the wheels' year and month to the listener, Cancel nothing. */
@RunWith(RobolectricTestRunner.class)
public class MonthYearPickerDialogTest {

    private List<int[]> pick(int button) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<int[]> picked = new ArrayList<>();
        MonthYearPickerDialog dialog = new MonthYearPickerDialog();
        dialog.setSelectionListener((years, months) -> {
            picked.add(new int[]{years, months});
            // The listener is a Kotlin function type, so the lambda must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "duration");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either button must close the dialog; a dismissed fragment may have no dialog left, hence
        // the null check.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        return picked;
    }

    @Test
    public void okReportsTheWheelsStartingValues() {
        List<int[]> picked = pick(R.id.ok);
        assertEquals(1, picked.size());
        // Untouched wheels give zero years and one month, their starting values.
        assertEquals(0, picked.get(0)[0]);
        assertEquals(1, picked.get(0)[1]);
    }

    @Test
    public void cancelOnlyCloses() {
        assertEquals(0, pick(R.id.cancel).size());
    }
}
