package cn.cynevik.assistant.android.notes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.mini.MinimalMainActivityV2;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;

/** The notes tab of the main screen lists the stored notes and a tap opens the note editor. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void listsStoredNotesAndOpensOne() throws InterruptedException {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        note.setName("周报");
        PageText text = new PageText();
        text.setContent("");
        text.setMarkdown("周报");
        text.setText("周报");
        note.note().setContent(text);
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();

        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        ShadowLooper.idleMainLooper();
        NotesFragment notes = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotesFragment) {
                notes = (NotesFragment) fragment;
            }
        }
        RecyclerView list = notes.requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list loads on the io thread.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, adapter.getData().size());
        assertEquals("周报", ((Page) adapter.getData().get(0)).getName());

        notes.onItemClick((Page) adapter.getData().get(0), 0);
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(NoteMarkdownPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra("id", 0) > 0);
    }
}
