/*
 * Builds a MenuPopup with two items, shows it on an anchor view, and lays out its list. It then
 * taps the second row and checks that the listener received id 1 and that the popup closed.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A popup menu lists its items, and a tap on one reports that item's id and closes the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {

    @Test
    public void tappedItemIsReportedAndMenuCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup needs an anchor that is attached to a window, so a bare view becomes the
        // activity's content.
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<Integer> picked = new ArrayList<>();
        // Two items with ids 0 and 1. build is called before setListener, and the listener records
        // the id of each tapped item.
        MenuPopup menu = new MenuPopup(activity).addItem(0, "Edit", R.drawable.ic_menu_listedit_onlight)
                .addItem(1, "Delete", R.drawable.ic_menu_delete_onlight).build()
                .setListener(item -> picked.add(item.getId()));
        menu.show(anchor);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = menu.getContentView().findViewById(R.id.recycler_view);
        // Laying out the list in a 400 by 400 box creates view holders for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of(1), picked);
        // Tapping position 1 reported id 1, and after the tap the popup is no longer showing.
        assertFalse(menu.isShowing());
    }
}
