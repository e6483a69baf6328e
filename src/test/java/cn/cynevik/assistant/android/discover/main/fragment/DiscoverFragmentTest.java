/*
 * Hosts the discover fragment in a bare activity and finds the time-note row in its adapter data.
 * It clicks that row and checks that the next started activity is the time-note screen.
 */
package cn.cynevik.assistant.android.discover.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.model.ListItem;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteActivity;

/** The discover tab lists its entries; the time-note entry opens the time notes. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Test
    public void timeNoteEntryOpensTheTimeNotes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DiscoverFragment()).commitNow();
        ShadowLooper.idleMainLooper();
        RecyclerView entries = host.findViewById(R.id.recycler_view);
        // Measuring and laying out gives the list a 1000 by 3000 area, so its rows get view
        // holders that findViewHolderForAdapterPosition can return.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 3000);
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) entries.getAdapter()).getData();
        // Stays -1 if no row has item type 1 and sort order 4; then no view holder is found and
        // the click throws. When several rows match, the last one wins.
        int timeNotes = -1;
        for (int i = 0; i < rows.size(); i++) {
            ListItem row = (ListItem) rows.get(i);
            if (row.getItemType() == 1 && row.getSortOrder() == 4) timeNotes = i;
        }
        entries.findViewHolderForAdapterPosition(timeNotes).itemView.performClick();
        assertEquals(TimeNoteActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
