/*
 * Stores one note through the repository, opens the note search screen, types a word from the
 * note's text and checks that the note is the first row of the result list. The save blocks until
 * it finishes, so the note is in the database before the screen starts. The result reaches the
 * list later, so the test polls the adapter and drains the main looper between checks.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;

/** Typing in the note search lists the notes whose text holds the word. */
@RunWith(RobolectricTestRunner.class)
public class NoteListSearchActivityTest {

    @Test
    public void typedWordListsTheMatchingNote() throws InterruptedException {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        note.setName("周报");
        PageText text = new PageText();
        // The content is empty, but both the Markdown and the plain text hold 本周进度, so the query
        // 进度 is a substring of the stored text.
        text.setContent("");
        text.setMarkdown("本周进度");
        text.setText("本周进度");
        note.note().setContent(text);
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();

        NoteListSearchActivity activity = Robolectric.buildActivity(NoteListSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("进度");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // The search runs on the io thread.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            // This polls for at most 200 rounds of 10 ms each, which is about two seconds of wall
            // time.
            Thread.sleep(10);
            // Each round runs the main-looper tasks that the background search posted, and that is
            // when the adapter receives its data.
            ShadowLooper.idleMainLooper();
        }
        // If the list is still empty after polling, get(0) throws instead of failing the
        // assertion.
        assertEquals("周报", ((Page) adapter.getData().get(0)).getName());
    }
}
