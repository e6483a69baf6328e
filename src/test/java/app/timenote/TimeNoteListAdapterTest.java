/*
 * Stores a time note through the database repository, then opens the time-note activity. Using
 * `until`, it waits for the recycler view to use the tree adapter and to hold an item whose
 * reminder id equals the note's id. After a click on the mode toggle it waits for the same note
 * under the list adapter.
 */
package app.timenote;

import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.model.item.ItemInfo;
import app.model5.NoteItem;
import app.note.DatabaseNoteRepository;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteActivity;

/** The time-note screen shows a stored time note grouped by month, and in the plain list after the mode toggle. */
@RunWith(RobolectricTestRunner.class)
public class TimeNoteListAdapterTest {

    /**
     * Returns false while the view holds another adapter type, so `until` keeps waiting through
     * the swap. Items are cast to `ItemInfo` and matched by reminder id against the note's id.
     */
    private static boolean shows(RecyclerView list, Class<?> adapterType, NoteItem note) {
        if (!adapterType.isInstance(list.getAdapter())) {
            return false;
        }
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (note.getId().equals(((ItemInfo) item).getReminderId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void storedTimeNoteIsListedInBothModes() throws InterruptedException {
        NoteItem note = new NoteItem();
        note.setTitle("买菜");
        note.setDate(new Date());
        // `blockingFirst` waits for the insert to finish before the activity loads its notes.
        new DatabaseNoteRepository().insertNote(note).blockingFirst();

        TimeNoteActivity activity = Robolectric.buildActivity(TimeNoteActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(until(() -> shows(list, TimeNoteTreeAdapter.class, note)));

        // `iv_right1` is the view whose click switches the display mode.
        activity.findViewById(R.id.iv_right1).performClick();
        assertTrue(until(() -> shows(list, TimeNoteListAdapter.class, note)));
    }
}
