/*
 * Shows DeleteCategoryDialog in a bare FragmentActivity, clicks its delete-and-move option and
 * checks the action code the listener got and that the dialog is gone.
 */
package app.picker2;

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

/** Deleting a goal category: the "delete and move" choice reports 2 and closes the sheet. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCategoryDialogTest {

    @Test
    public void deleteAndMoveIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Integer> actions = new ArrayList<>();
        DeleteCategoryDialog dialog = new DeleteCategoryDialog();
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        dialog.setOnActionSelectedListener(action -> {
            actions.add(action);
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        // Idling the main looper commits the show transaction, so getDialog is non-null before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getDialog().findViewById(R.id.delete_and_move_collected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), actions);
        // Passes whether dismissal left the dialog null or only hidden.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
