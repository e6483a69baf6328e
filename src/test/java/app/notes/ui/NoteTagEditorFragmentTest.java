/*
 * Covers three paths of tag editing. The title bar button opens the tag dialog, and saving a name
 * adds a NoteTag row. NoteTagDialog.create with an existing tag opens in edit mode with its name
 * filled in, and tapping a listed tag links it to a stored note. Notes are saved through
 * NotesRepositoryDelegate first, and the editor is built from the intent its start helper
 * launched, so each test works on a note already in the database.
 */
package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.base.util.UserSession;
import app.goal.cache.NoteTags;
import app.goal.cache.PageTags;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteDetailTagEditorActivity;
import cn.cynevik.assistant.android.notes.dialog.NoteTagDialog;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import app.dao2.DaoSession2;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The note's tag editor lists the user's tags, and tapping one tags the stored note; its tag dialog is titled for making or editing a tag. */
@RunWith(RobolectricTestRunner.class)
public class NoteTagEditorFragmentTest {

    /**
     * Saves a note with empty text for the current user and blocks until the save emits, so the
     * note is stored before the editor looks it up by id.
     */
    private static Page storedNote() {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        PageText text = new PageText();
        text.setText("");
        note.note().setContent(text);
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();
        return note;
    }

    /** Opens the note's tag editor, as the note's page does. */
    private static NoteDetailTagEditorActivity openEditor(Page note) {
        Activity detail = Robolectric.setupActivity(Activity.class);
        // Robolectric records the started intent instead of launching it; the next statement
        // builds the editor from that intent, carrying whatever start put in it.
        NoteDetailTagEditorActivity.start(detail, note.getId());
        NoteDetailTagEditorActivity activity = Robolectric.buildActivity(NoteDetailTagEditorActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void titleBarButtonMakesANewTag() throws InterruptedException {
        NoteDetailTagEditorActivity activity = openEditor(storedNote());
        TextView add = activity.findViewById(R.id.tv_right);
        assertEquals("新建标签", add.getText().toString());
        add.performClick();
        ShadowLooper.idleMainLooper();
        // getLatestDialog returns the dialog shown last, here the one the button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新建标签", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("学习");
        dialog.findViewById(R.id.tv_positive).performClick();
        DaoSession2 session = WMApplication.getInstance().getDaoSession();
        // Polled rather than checked once, because the click's save is not awaited.
        assertTrue(until(() -> session.getNoteTagDao().loadAll().stream().anyMatch(tag -> "学习".equals(tag.getName()))));
    }

    @Test
    public void editDialogIsTitledForEditingAndHoldsTheTagsName() {
        NoteTag tag = new NoteTag();
        tag.setName("工作");
        tag.setColor(NoteTags.TagColor.GREEN.getCode());
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        NoteTagDialog dialog = NoteTagDialog.create(host, host, tag);
        assertEquals("编辑标签", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("工作", ((EditText) dialog.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void tappedTagIsSavedOnTheNote() {
        // Io work runs on the calling thread, so the link written after the tap is stored before
        // the page is reloaded.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        DaoSession2 session = WMApplication.getInstance().getDaoSession();
        Page note = storedNote();
        NoteTags.createTagForCurrentUser(session.getNoteTagDao(), "工作", NoteTags.TagColor.GREEN);
        NoteDetailTagEditorActivity activity = openEditor(note);
        RecyclerView list = activity.findViewById(R.id.rv_note_tag_list);
        // RecyclerView binds no rows until measured and laid out; the 1080 by 1920 box gives room
        // for rows to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Keeps the row whose name view shows the tag, skipping rows without a name view; if none
        // matches, row stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_note_tag_name);
            if (name != null && "工作".contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        ShadowLooper.idleMainLooper();

        // Loads the page from its DAO and resolves its tags through the tag DAO, so the count
        // reflects what the tap stored.
        List<NoteTag> tags = PageTags.getTags(session.getPageDao().load(note.getId()), session.getNoteTagDao());
        RxJavaPlugins.reset();
        assertEquals(1, tags.size());
        assertEquals("工作", tags.get(0).getName());
    }
}
