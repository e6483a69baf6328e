/*
 * Runs the notes tab of the minimal main screen against notes saved through the repository
 * beforehand. The tests make a notebook from the tab and find it on the move-to-notebook screen.
 * They switch to batch edit, check a note and delete it to the trash. They also list a stored note
 * and open it in the note editor. The lists fill asynchronously, so the tests wait with
 * Screens.until or a polling loop while idling the main looper, and lay lists out by hand before
 * reaching their rows.
 */
package cn.cynevik.assistant.android.notes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.mindmap.style.Revision;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.mini.MinimalMainActivityV2;
import cn.cynevik.assistant.android.notes.activity.NoteCateMultiChoiceActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;

/** The notes tab of the main screen lists the stored notes, a tap opens the note editor and a batch delete moves notes to the trash. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    @Rule public final Screens screens = new Screens();

    /** The notes tab of the minimal main screen. */
    private static NotesFragment notesTab(MinimalMainActivityV2 activity) {
        // Idling commits the pending fragment transactions, so the tab is there to be found.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotesFragment) {
                return (NotesFragment) fragment;
            }
        }
        // A null result makes the caller's requireView throw a NullPointerException.
        return null;
    }

    @Test
    public void notebookMadeInTheTabIsOfferedToMoveNotesTo() throws InterruptedException {
        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        // The new-notebook icon opens a name dialog.
        notesTab(activity).requireView().findViewById(R.id.iv_nav_new_cate).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("工作");
        dialog.findViewById(R.id.positive).performClick();
        // The dialog closes once the notebook is created.
        assertTrue(Screens.until(() -> !dialog.isShowing()));

        // Starting the move screen through its own start method gives it the intent the app would
        // send.
        NoteCateMultiChoiceActivity.start(activity, new Revision(-1L, "from_notes"));
        NoteCateMultiChoiceActivity move = Robolectric.buildActivity(NoteCateMultiChoiceActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = move.findViewById(R.id.recycler_view);
        // Each notebook is a row the list draws.
        assertTrue(Screens.until(() -> list.getChildCount() > 1
                && "工作".contentEquals(((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_name)).getText())));
    }

    /**
     * This saves a note whose name, Markdown and text are all the given name, and blocks until it
     * is stored.
     */
    private static Page savedNote(String name) {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        note.setName(name);
        PageText text = new PageText();
        text.setContent("");
        text.setMarkdown(name);
        text.setText(name);
        note.note().setContent(text);
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();
        return note;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        // A 4000-pixel height lays out the rows in this test, which
        // findViewHolderForAdapterPosition needs to return them.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void batchDeleteMovesTheCheckedNoteToTheTrash() throws InterruptedException {
        Page draft = savedNote("草稿");
        savedNote("周报");
        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        NotesFragment notes = notesTab(activity);
        RecyclerView list = notes.requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Both saved notes must be listed before batch edit starts.
        assertTrue(Screens.until(() -> adapter.getData().size() == 2));
        // 批量编辑, the first item of the title bar's menu.
        notes.requireView().findViewById(R.id.iv_right).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // The menu is laid out first, otherwise it has no holder for position 0.
        laidOut(menu).findViewHolderForAdapterPosition(0).itemView.performClick();
        int row = 0;
        while (!"草稿".equals(((Page) adapter.getData().get(row)).getName())) row++;
        // In batch edit, tapping a row's content checks that note.
        laidOut(list).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.content).performClick();
        notes.requireView().findViewById(R.id.batch_delete).performClick();
        // The delete is confirmed in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

        // Only 周报 is left in the list.
        assertTrue(Screens.until(() -> adapter.getData().size() == 1 && "周报".equals(((Page) adapter.getData().get(0)).getName())));
        WMApplication.getInstance().getDaoSession().getPageDao().detachAll();
        // detachAll makes load read the stored row, and its trash flag shows the note was moved to
        // the trash rather than removed.
        assertTrue(WMApplication.getInstance().getDaoSession().getPageDao().load(draft.getId()).getTrash());
    }

    @Test
    public void listsStoredNotesAndOpensOne() throws InterruptedException {
        savedNote("周报");

        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        NotesFragment notes = notesTab(activity);
        RecyclerView list = notes.requireView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list loads on the io thread.
        for (int i = 0; i < 200 && adapter.getData().isEmpty(); i++) {
            // This polls for up to about two seconds while idling the main looper.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, adapter.getData().size());
        assertEquals("周报", ((Page) adapter.getData().get(0)).getName());

        // This calls the tab's item handler directly with the first note, skipping the row's
        // click.
        notes.onItemClick((Page) adapter.getData().get(0), 0);
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(NoteMarkdownPageActivity.class.getName(), next.getComponent().getClassName());
        // The editor is opened with the note's row id, which is positive once the note is stored.
        assertTrue(next.getLongExtra("id", 0) > 0);
    }
}
