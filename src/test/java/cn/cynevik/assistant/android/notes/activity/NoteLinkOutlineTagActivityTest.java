/*
 * Tests the links and outline tabs of NoteLinkOutlineTagActivity, using notes saved through
 * NotesRepositoryDelegate and a Relation row that links one note to another. Nothing here makes
 * loading run inline, so linkRow and the rename test poll: each pass sleeps 10 ms and idles the
 * main looper, up to 300 passes, about three seconds. The activity is started from the intent that
 * NoteLinkOutlineTagActivity.start builds, with the outline passed as a JSON string; "[]" gives no
 * headings.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.calendar.android.dao.PageDao;

/** The links tab lists the notes a note links to and opens them; the outline tab hands a tapped heading's index back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class NoteLinkOutlineTagActivityTest {

    /**
     * Builds a note for the logged-in user with its name as its text, saves it and blocks for the
     * saved Page, whose id and uuid the callers then use.
     */
    private static Page storeNote(String name) {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        note.setName(name);
        PageText text = new PageText();
        text.setText(name);
        note.note().setContent(text);
        return new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();
    }

    private Page linked;

    /** Opens the links tab of a note 目标 that links to the note 计划, kept in linked. */
    private ActivityController<NoteLinkOutlineTagActivity> openLinkedNote() {
        Page note = storeNote("目标");
        linked = storeNote("计划");
        // The Relation runs from node 目标 to edge 计划 and refers to both notes by uuid, not by row
        // id.
        Relation link = new Relation();
        link.setUserId(note.getUserId());
        link.setNodeId(note.getUuid());
        link.setEdgeId(linked.getUuid());
        WMApplication.getInstance().getDaoSession().getRelationDao().insert(link);
        // The controller is returned after setup() so a test can recreate the activity.
        return Robolectric.buildActivity(NoteLinkOutlineTagActivity.class,
                NoteLinkOutlineTagActivity.start(RuntimeEnvironment.getApplication(), note.getId(), "[]")).setup();
    }

    private static View linkRow(NoteLinkOutlineTagActivity activity, String text) throws InterruptedException {
        RecyclerView links = activity.findViewById(R.id.rv_list);
        View row = null;
        // Each pass lays the list out at 1080 by 1920 so rows can bind; the loop stops at the
        // first match or after 300 passes, when row stays null.
        for (int i = 0; i < 300 && row == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            links.measure(0, 0);
            links.layout(0, 0, 1080, 1920);
            for (int c = 0; c < links.getChildCount(); c++) {
                TextView name = links.getChildAt(c).findViewById(R.id.tv_name);
                // contentEquals compares against whatever CharSequence the row shows, styled or
                // not.
                if (name != null && text.contentEquals(name.getText())) {
                    row = links.getChildAt(c);
                }
            }
        }
        return row;
    }

    @Test
    public void linkedNoteIsListedAndOpens() throws InterruptedException {
        NoteLinkOutlineTagActivity activity = openLinkedNote().get();
        linkRow(activity, "计划").performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteMarkdownPageActivity.class.getName(), opened.getComponent().getClassName());
        // The link opens the linked note in the Markdown page, with its row id as the id extra.
        assertEquals((long) linked.getId(), opened.getLongExtra("id", 0));
    }

    @Test
    public void renameConfirmedAfterRotationIsStored() throws InterruptedException {
        ActivityController<NoteLinkOutlineTagActivity> opened = openLinkedNote();
        linkRow(opened.get(), "计划").performLongClick();
        // The long click shows a popup window whose content is a ListView menu.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 is the menu's second entry, the one that opens the rename dialog.
        menu.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        // Recreating the activity, as on rotation, must bring the rename dialog back with the old
        // name filled in.
        opened.recreate();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        assertEquals("计划", input.getText().toString());
        input.setText("新计划");
        // The new name is stored off the main thread, so the loop below polls the row as linkRow
        // does.
        dialog.findViewById(R.id.tv_positive).performClick();

        PageDao pages = WMApplication.getInstance().getDaoSession().getPageDao();
        for (int i = 0; i < 300 && !"新计划".equals(pages.load(linked.getId()).getName()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("新计划", pages.load(linked.getId()).getName());
    }

    @Test
    public void tappedHeadingIsReturned() {
        // Each heading gives its index in the text (idx), its text, its level and whether it is
        // the current one.
        String outline = "[{\"idx\":0,\"text\":\"目标\",\"lev\":1,\"active\":true},"
                + "{\"idx\":4,\"text\":\"步骤\",\"lev\":2,\"active\":false}]";
        Page note = storeNote("目标");
        NoteLinkOutlineTagActivity activity = Robolectric.buildActivity(NoteLinkOutlineTagActivity.class,
                NoteLinkOutlineTagActivity.start(RuntimeEnvironment.getApplication(), note.getId(), outline)).setup().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // After switching to the second tab, the outline one, without animation, idling lets its
        // page build.
        ShadowLooper.idleMainLooper();

        RecyclerView headings = activity.findViewById(R.id.rv_outline);
        // The list needs a measure and layout pass before its rows exist as children.
        headings.measure(0, 0);
        headings.layout(0, 0, 1080, 1920);
        assertEquals(2, headings.getAdapter().getItemCount());
        TextView second = headings.getChildAt(1).findViewById(R.id.tv_text);
        assertEquals("步骤", second.getText().toString());
        headings.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The tapped heading's idx 4 comes back as outline_index, not its list position 1; the
        // default -1 would mean the extra is missing.
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("outline_index", -1));
    }
}
