/*
 * Shows a BottomListDialogFragment with a title and two items in a plain FragmentActivity. The
 * test then taps the second row's text view and checks that the item callback received position 1
 * with the item Weekly.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom list dialog shows its items, and a tap reports the item's position and text. */
@RunWith(RobolectricTestRunner.class)
public class BottomListDialogFragmentTest {

    @Test
    public void tappedItemIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        BottomListDialogFragment dialog = new BottomListDialogFragment();
        dialog.setTitle("Repeat");
        dialog.getItems().add("Daily");
        dialog.getItems().add("Weekly");
        // The callback is a Kotlin function, so the Java lambda returns Unit.INSTANCE. Each call
        // records position and item as one string, such as 1:Weekly.
        dialog.setItemCallback((position, item) -> {
            picked.add(position + ":" + item);
            return Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "");
        // Runs the pending show transaction so that the dialog and its list exist.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getDialog().findViewById(R.id.item_recycler);
        list.measure(0, 0);
        // Laying out the list in a 400 by 400 box creates view holders for both rows.
        list.layout(0, 0, 400, 400);
        // The tap goes to the row's tv_item view rather than to the row itself.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item).performClick();
        assertEquals(List.of("1:Weekly"), picked);
    }
}
