/*
 * Drives a share between two users on the StandIn rule. The owner's note text is saved through the
 * editor's JavaScript bridge, and the test waits until sync has given the stored page a server
 * page id and cleared its modified flag, because that id goes into the SyncState model passed to
 * the add-member screen. The member is added by phone number, the detail screen copies a link to
 * the clipboard, and the member's session opens the link through SchemeActivity, accepts and reads
 * the note. Last, the owner's session rebuilds the detail screen to recount members.
 */
package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.next;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mindmap.style.SyncState;
import app.note.webbridge.NoteEditorBridge;
import app.sync.CloudSyncTest;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.SchemeActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteShareAddMemberV2Activity;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;
import cn.cynevik.calendar.android.dao.PageDao;
import server.StandIn;
import server.User;

/**
 * Through the server stand-in: the owner shares a note with a member found by phone number and
 * copies its link; the member opens the link, accepts and opens the note, and stays among the
 * note's members.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteShareTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    /** The share screens' model of the owner's note, as the note page hands it on. */
    private static SyncState note(long pageId, User owner, String title) {
        // A Parcel is read back in write order, so these writes must follow the field order and
        // types SyncState's CREATOR reads; writeValue also puts a type tag before its long, unlike
        // writeLong.
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(0L);
        parcel.writeLong(pageId);
        parcel.writeLong(owner.id);
        parcel.writeString(null);
        parcel.writeString(title);
        parcel.writeByte((byte) 0);
        // Rewinds to the first written value; without it createFromParcel would start reading past
        // the end of the data.
        parcel.setDataPosition(0);
        return SyncState.CREATOR.createFromParcel(parcel);
    }

    private static boolean members(Activity detail, String label) {
        // contentEquals compares the label's CharSequence, styled or not, with the expected text.
        return label.contentEquals(((TextView) detail.findViewById(R.id.tv_member_label)).getText());
    }

    @Test
    public void memberAcceptsASharedNoteFromItsLink() throws Exception {
        User ann = standIn.user("13800000001", "Ann");
        User bob = standIn.user("13800000002", "Bob");
        CloudSyncTest.startProcess();
        StandIn.logIn(ann);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteMarkdownPageActivity.openNote(home, "笔记");
        WebView editor = (WebView) ((WebViewProxy) next(home).findViewById(R.id.web_view)).getChildAt(0);
        assertTrue(until(() -> shadowOf(editor).getJavascriptInterface("appApi") != null));
        ((NoteEditorBridge) shadowOf(editor).getJavascriptInterface("appApi")).run("note_editor_save", "{\"markdown\":\"# 旅行计划\\n带护照\",\"text\":\"旅行计划\\n带护照\"}", "saved");
        PageDao pages = WMApplication.getInstance().getDaoSession().getPageDao();
        // The note reaches the server by the owner's sync.
        assertTrue(until(() -> { pages.detachAll(); return pages.queryBuilder().unique().getPageId() > 0 && !pages.queryBuilder().unique().getModified(); }));
        // The server page id, not the local row id, is what the share model carries.
        long pageId = pages.queryBuilder().unique().getPageId();
        Activity add = Robolectric.buildActivity(NoteShareAddMemberV2Activity.class,
                new Intent().putExtra("model", note(pageId, ann, "旅行计划"))).setup().get();
        ((EditText) add.findViewById(R.id.et_input)).setText("13800000002");
        add.findViewById(R.id.tv_input_ok).performClick();
        assertTrue(until(() -> "（1）".contentEquals(((TextView) add.findViewById(R.id.tv_selected_count)).getText())));
        add.findViewById(R.id.tv_right).performClick();
        Activity detail = next(add);
        assertEquals("旅行计划", ((TextView) detail.findViewById(R.id.tv_note_title)).getText().toString());
        // Two counted members: the owner and the one just added.
        assertTrue(until(() -> members(detail, "当前成员（2/10）")));
        detail.findViewById(R.id.fl_bottom_bar_copy).performClick();
        // The copy button leaves the share link on the system clipboard; its first item's text is
        // the URI the member opens below.
        String link = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();

        // The link is opened in the member's session, so the invitation is shown to the invited
        // user.
        StandIn.logIn(bob);
        Activity main = next(Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get());
        Activity invitation = next(main);
        assertEquals("Ann", ((TextView) invitation.findViewById(R.id.tv_sender_name)).getText().toString());
        assertEquals("旅行计划", ((TextView) invitation.findViewById(R.id.tv_note_title)).getText().toString());
        invitation.findViewById(R.id.tv_accept).performClick();
        // The accept answer comes back later, so the confirm button is waited for before it is
        // clicked.
        assertTrue(until(() -> invitation.findViewById(R.id.tv_accept_ok).getVisibility() == View.VISIBLE));
        // Accepted, the note comes down by Bob's sync and opens with its text.
        invitation.findViewById(R.id.tv_accept_ok).performClick();
        WebView opened = (WebView) ((WebViewProxy) next(invitation).findViewById(R.id.web_view)).getChildAt(0);
        assertTrue(until(() -> shadowOf(opened).getJavascriptInterface("appApi") != null));
        ((NoteEditorBridge) shadowOf(opened).getJavascriptInterface("appApi")).run("note_editor_read", "", "onRead");
        // The read is answered through the onRead callback name passed above; the evaluated script
        // must carry the body line the owner saved.
        assertTrue(until(() -> String.valueOf(shadowOf(opened).getLastEvaluatedJavascript()).contains("带护照")));

        // Accepted, Bob stays among the note's members (one who refuses leaves the list).
        StandIn.logIn(ann);
        Intent shared = detail.getIntent();
        // Rebuilt from the detail screen's own intent, so it loads the same note's members again,
        // now under the owner's session.
        Activity again = Robolectric.buildActivity(detail.getClass(), shared).setup().get();
        assertTrue(until(() -> members(again, "当前成员（2/10）")));
    }
}
