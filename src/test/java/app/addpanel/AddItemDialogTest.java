/*
 * Opens the add panel over a bare activity with the plan kind as the current one. It then checks
 * one row's label, two tab indicators and the kind the listener receives after a tap.
 */
package app.addpanel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.android.R;

/** The home add panel lists its six kinds by name, marks the one of the tab it was opened from and reports the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class AddItemDialogTest {

    @Test
    public void rowsAreNamedAndTheTappedKindIsReported() {
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        List<AddItemDialog.ItemType> picked = new ArrayList<>();
        // The second argument is the kind whose indicator shows, so PLAN should make
        // indicator_plan visible and leave indicator_note gone.
        AddItemDialog dialog = new AddItemDialog(home, AddItemDialog.ItemType.PLAN);
        dialog.setOnItemSelectedListener((d, type) -> picked.add(type));
        dialog.show();

        // The schedule row is a group whose first child holds its label text.
        TextView label = (TextView) ((ViewGroup) dialog.findViewById(R.id.item_schedule)).getChildAt(0);
        assertEquals("新建日程", label.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.indicator_plan).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.indicator_note).getVisibility());
        dialog.findViewById(R.id.item_schedule).performClick();
        // Exactly one callback, carrying SCHEDULE, is expected from the single tap.
        assertEquals(List.of(AddItemDialog.ItemType.SCHEDULE), picked);
    }
}
