/*
 * Stores one note, opens the relation graph screen and talks to its page through the appApi
 * bridge, as the page's script would. relation_read must answer with a note list that holds the
 * note's uuid. open_note with that uuid must start the note editor for it. Both answers arrive
 * asynchronously, so the test polls while draining the main looper.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.goal.theme.JsHandler;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

/** The relation graph: its page reads the stored notes through the bridge, and a picked node opens its note. */
@RunWith(RobolectricTestRunner.class)
public class RelationActivityTest {

    @Test
    public void graphReadsTheNotesAndOpensThePickedOne() throws Exception {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        note.setName("周报");
        PageText text = new PageText();
        text.setText("周报");
        // Only a name and plain text are stored; the relation list is expected to include the note
        // regardless.
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();

        RelationActivity activity = Robolectric.buildActivity(RelationActivity.class).setup().get();
        WebView web = (WebView) ((WebViewProxy) activity.findViewById(R.id.web_view_proxy)).getChildAt(0);
        // The graph page is the same editor asset as the notes, on its nodes-canvas route with no
        // query.
        assertEquals("file:///android_asset/md/index.html#/nodes-canvas/nodes", shadowOf(web).getLastLoadedUrl());
        // The page can only reach the bridge if JavaScript is enabled.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        JsHandler bridge = (JsHandler) shadowOf(web).getJavascriptInterface("appApi");
        // cb2 is the callback name, and the screen answers by evaluating javascript:cb2(...) on
        // the WebView.
        bridge.run("relation_read", "", "cb2");
        // This polls for up to about two seconds, idling the main looper so that answers posted
        // from background work are run.
        for (int i = 0; i < 200 && shadowOf(web).getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The answer is a JSON object whose note_list holds the stored note, identified by its
        // uuid.
        assertTrue(script, script.startsWith("javascript:cb2({\"note_list\":[") && script.contains("\"uuid\":\"" + note.getUuid() + "\""));

        // The page identifies the note to open by its uuid, passed as id.
        bridge.run("open_note", "{\"id\":\"" + note.getUuid() + "\"}", "");
        Intent next = null;
        // The next started intent is polled, because the screen looks the note up before starting
        // the editor. If nothing starts, next stays null and getComponent throws.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(NoteMarkdownPageActivity.class.getName(), next.getComponent().getClassName());
        // The editor is opened with the uuid the page sent.
        assertEquals(note.getUuid(), next.getStringExtra("uuid"));
    }
}
