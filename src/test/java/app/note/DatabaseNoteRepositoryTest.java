/*
 * Saves two notes through DatabaseNoteRepository and reads them back by its list, text search and
 * id lookup, blocking on each call's first emission so every step sees the previous write.
 */
package app.note;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import app.model5.NoteItem;

/** Time notes saved through the repository come back newest first and by a search of their text. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseNoteRepositoryTest {

    @Test
    public void savedTimeNotesAreListedAndFound() {
        DatabaseNoteRepository repository = new DatabaseNoteRepository();
        NoteItem older = new NoteItem();
        older.setTitle("buy milk");
        // One second apart, so newest first puts the 2,000 ms note ahead of the 1,000 ms one.
        older.setDate(new Date(1_000L));
        NoteItem newer = new NoteItem();
        newer.setTitle("call mum");
        newer.setDate(new Date(2_000L));
        repository.insertNote(older).blockingFirst();
        repository.insertNote(newer).blockingFirst();

        List<NoteItem> listed = repository.getList(true).blockingFirst();
        assertEquals("call mum", listed.get(0).getTitle());
        assertEquals(2, listed.size());
        // Only the older note's title holds "milk", so the search returns one note.
        List<NoteItem> found = repository.searchNotes("milk").blockingFirst();
        assertEquals(1, found.size());
        assertEquals(older.getId(), repository.getNoteById(older.getId()).blockingFirst().getId());
    }
}
