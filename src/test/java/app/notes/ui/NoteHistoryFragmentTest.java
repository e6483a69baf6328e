/*
 * Stores a PageDelta for page 42, starts NoteHistoryPageActivity through its start helper and
 * builds it from the intent that helper launched. After checking the recover list URL, the test
 * calls the bridge's recover_note action with new server text and version 7, then reloads the
 * stored delta.
 */
package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.note.webbridge.PageWebBridge;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteHistoryPageActivity;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A note's history page opens the recover list for the note, and a recovered version replaces the stored text. */
@RunWith(RobolectricTestRunner.class)
public class NoteHistoryFragmentTest {

    @Test
    public void recoveredVersionResetsTheNoteDelta() {
        // Io work runs on the calling thread, so the recovery's database write finishes inside the
        // bridge call; reset follows before the assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PageDelta delta = new PageDelta();
        delta.setUserId(UserSession.getUserIdLong());
        delta.setPageId(42);
        delta.setServer("旧");
        WMApplication.getInstance().getDaoSession().getPageDeltaDao().insert(delta);
        Activity note = Robolectric.setupActivity(Activity.class);
        NoteHistoryPageActivity.start(note, 3, 42, false);

        NoteHistoryPageActivity activity = Robolectric.buildActivity(NoteHistoryPageActivity.class,
                shadowOf(note).getNextStartedActivity()).setup().get();
        // The proxy's first child is the WebView, whose shadow records the loaded URL and the
        // registered JavaScript interfaces.
        WebView web = (WebView) ((WebViewProxy) activity.findViewById(R.id.web_view)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/md/index.html#/recover/list?") && url.contains("&page_id=42&is_conflict=0"));

        ((PageWebBridge) shadowOf(web).getJavascriptInterface("appApi")).run("recover_note",
                "{\"note_delta\":{\"user_id\":" + UserSession.getUserIdLong() + ",\"page_id\":\"42\",\"server\":\"新\",\"version\":7}}", "");
        // Runs any main-thread work queued by the bridge call before the stored row and the
        // finishing state are read.
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();

        // Loaded by the id the DAO gave the row at insert, so the check reads that same row.
        PageDelta stored = WMApplication.getInstance().getDaoSession().getPageDeltaDao().load(delta.getId());
        assertEquals("新", stored.getClient());
        assertEquals(7L, stored.getVersion());
        assertTrue(activity.isFinishing());
    }
}
