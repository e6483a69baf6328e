/*
 * Drives the note editor screen as the app starts it: a static open method starts an intent, and
 * the screen is built from that intent. The tests then act as the web editor by calling the bridge
 * registered as appApi. The screen's answers are read back as the last URL and script that the
 * WebView shadow recorded, and the stored result is read from the greenDAO page table. One test
 * runs the real editor page's script in Rhino, against a small browser object, so that a mind map
 * can be saved and rendered again. The tests read the page table with unique(), so each of them
 * assumes the database holds a single page.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.note.webbridge.NoteEditorBridge;
import app.base.util.UserSession;
import app.note2.NoteSettings;
import app.prefs2.AppPreferences;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;
import cn.cynevik.calendar.android.dao.PageDao;
import io.reactivex.schedulers.Schedulers;

/** The note editor page: new notes, Markdown notes and mind maps are stored, and the web editor's calls save, read and style them. */
@RunWith(RobolectricTestRunner.class)
public class NoteMarkdownPageActivityTest {

    /**
     * This is set by openFromNextIntent, and by the locked-note and recreate tests directly.
     * runEditorPage reads the editor page from this activity's assets.
     */
    private NoteMarkdownPageActivity activity;
    /**
     * This is the real WebView, the first child of the screen's WebViewProxy. Its shadow records
     * the loaded URL and the last script evaluated, and those are the screen's output to the page.
     */
    private WebView webView;

    /** Starts the screen from the intent the app sends and returns the editor page's bridge. */
    private NoteEditorBridge openFromNextIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so each call uses up the intent
        // from one preceding open call.
        activity = Robolectric.buildActivity(NoteMarkdownPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        webView = (WebView) ((WebViewProxy) activity.findViewById(R.id.web_view)).getChildAt(0);
        // The note loads on the io thread; the editor page is loaded once it is there.
        assertTrue(until(() -> shadowOf(webView).getLastLoadedUrl() != null));
        // This is the object the screen registered under appApi, the name the page's script uses
        // for its calls.
        return (NoteEditorBridge) shadowOf(webView).getJavascriptInterface("appApi");
    }

    /** What the page's script needs of a browser: its text box and view, the address and the timers. */
    private static final String BROWSER = "var window = this, location = {hash: '#/note'}, document = {body: {style: {}}, getElementById: function (id) { return id == 'e' ? box : view; }};"
            + "var box = {style: {}, value: '', selectionStart: 0, focus: function () {}, setSelectionRange: function (a) { this.selectionStart = a; }}, view = {style: {}, innerHTML: ''};"
            + "function URLSearchParams() { this.get = function () { return null; }; } function setTimeout() {} function clearTimeout() {}\n";

    /** Runs the editor page's script against the screen's bridge until the page holds the note the screen answers with. */
    private Scriptable runEditorPage(NoteEditorBridge bridge) throws Exception {
        String html;
        try (InputStream in = activity.getAssets().open("md/index.html")) {
            // The page is read as UTF-8 because its text holds non-ASCII strings that the script
            // must keep.
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The standard objects form the page's global scope. This requires a Rhino Context already
        // entered on this thread, which the calling test does with Context.enter.
        Scriptable page = Context.getCurrentContext().initStandardObjects();
        // The bridge is exposed under appApi, the same name the WebView uses, so the page's calls
        // reach the screen as they would in the app.
        ScriptableObject.putProperty(page, "appApi", Context.javaToJS(bridge, page));
        // The code after BROWSER runs from the end of the first <script> tag (+8 is the length of
        // "<script>") up to the first </script>. For "<script>go()</script>" the evaluated code is
        // "go()", so the page must hold a single inline script.
        Context.getCurrentContext().evaluateString(page, BROWSER + html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")), "index.html", 1, null);
        // This waits until the screen has answered the page's startup call, whose callback is
        // named cb1, by evaluating a script on the WebView.
        assertTrue(until(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:cb1(")));
        // substring(11) drops the 11 characters of "javascript:". The remaining cb1(...) call runs
        // in the page scope, which hands the screen's note to the page.
        Context.getCurrentContext().evaluateString(page, shadowOf(webView).getLastEvaluatedJavascript().substring(11), "reply", 1, null);
        return page;
    }

    @Test
    public void mindMapNodeColoursAreThereOnReopening() throws Exception {
        // Optimization level -1 makes Rhino interpret the scripts rather than compile them to
        // classes. The context is tied to this thread, which is why the finally block must exit
        // it.
        Context.enter().setOptimizationLevel(-1);
        try {
            // The null page argument creates a new mind map, which is the only row in the page
            // table afterwards.
            NoteMarkdownPageActivity.openMindMapWithPage(RuntimeEnvironment.getApplication(), "笔记", null);
            Scriptable page = runEditorPage(openFromNextIntent());
            // This acts as a user: it writes a two-level outline into the text box, colours the
            // current node, and calls the page's save, which goes through the bridge to the
            // screen.
            Context.getCurrentContext().evaluateString(page, "box.value = '- 项目\\n\\t- 需求'; mind_map_editor.cbs.changeColor('now', 'bg', 3); note_editor_save_js();", "edit", 1, null);
            PageDao dao = WMApplication.getInstance().getDaoSession().getPageDao();
            // unique() expects exactly one row, the new mind map, and its id is used to reopen it.
            long id = dao.queryBuilder().unique().getId();
            // The saved name becomes 项目, the outline's first item, and that shows the save has
            // reached the database.
            assertTrue(until(() -> "项目".equals(storedName(dao))));

            // Reopening by id starts a second screen. runEditorPage then rebinds activity and
            // webView to that screen.
            NoteMarkdownPageActivity.openNoteWithId(RuntimeEnvironment.getApplication(), id, "笔记");
            Object shown = Context.getCurrentContext().evaluateString(runEditorPage(openFromNextIntent()), "view.innerHTML", "view", 1, null);
            // The HTML itself is the failure message, so a mismatch shows what was rendered. The
            // span for node 0 must carry the background style for the colour saved above.
            assertTrue(String.valueOf(shown), String.valueOf(shown).contains("<span data-k=\"0\" style=\"background:hsl(111,60%,85%);\">"));
        } finally {
            // This detaches the Rhino context even when an assertion fails, so the next test on
            // this thread starts clean.
            Context.exit();
        }
    }

    /** The name in the database row, not in the entity the screen holds. */
    private static String storedName(PageDao dao) {
        // detachAll clears greenDAO's identity scope, so the query below builds a fresh entity
        // from the row.
        dao.detachAll();
        // unique() expects exactly one page in the table.
        return dao.queryBuilder().unique().getName();
    }

    @Test
    public void newNoteIsStoredAndTheEditorSavesItsText() throws InterruptedException {
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        NoteEditorBridge bridge = openFromNextIntent();
        PageDao dao = WMApplication.getInstance().getDaoSession().getPageDao();
        // The screen stores the new note before it loads the editor page, so one row exists once
        // openFromNextIntent returns.
        dao.detachAll();
        List<Page> pages = dao.loadAll();
        assertEquals(1, pages.size());
        // A new note opens the editor page on its #/note route.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/md/index.html#/note"));

        // The arguments are the method name, its JSON argument and the callback name. The JSON
        // holds the three forms the editor sends: content, Markdown and plain text.
        bridge.run("note_editor_save", "{\"content\":\"[]\",\"markdown\":\"# 购物\\n牛奶\",\"text\":\"购物\\n牛奶\"}", "saved");
        // The save runs asynchronously, so the test waits until the stored name becomes 购物.
        assertTrue(until(() -> "购物".equals(storedName(dao))));

        // The note is read through the repository rather than the DAO, so the Markdown is checked
        // in the form the app loads it.
        Page saved = new NotesRepositoryDelegate().loadPageByKey(pages.get(0).getId(), null)
                .subscribeOn(Schedulers.io()).blockingFirst();
        // The Markdown comes back unchanged, including the heading mark and the newline.
        assertEquals("# 购物\n牛奶", saved.note().getContent().getMarkdown());
    }

    /** The editor page ships in the assets and holds every function the app calls and calls back every bridge method the screen waits for. */
    @Test
    public void editorPageIsAnAssetWithEveryCallOfTheApp() throws Exception {
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        openFromNextIntent();
        // The loaded URL is the only link between the screen and the page it names.
        String url = shadowOf(webView).getLastLoadedUrl();
        String page;
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length(), url.indexOf('#')))) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The route is the text between '#' and '?', such as /note, and the page must check for
        // it. The URL must contain a '?' after the '#', or substring throws.
        assertTrue(page.contains("route == '" + url.substring(url.indexOf('#') + 1, url.indexOf('?')) + "'"));
        // These are the functions the screen evaluates on the page, each of which must be declared
        // as "function name(".
        for (String name : ("save_editor_state_js note_editor_save_js get_note_outline_list_js set_note_outline_scroll_js "
                + "note_editor_get_link_info_js note_editor_arrow_js note_editor_insert_text note_editor_export_js "
                + "note_editor_change_history_js note_editor_edit_formula_js note_editor_replace_image_js note_editor_switch_edit_js "
                + "note_editor_change_font_size_js note_editor_note_readonly_js note_insert_reciprocal_link_js note_select_style_js "
                + "note_data_changed_js note_delta_changed_js note_delta_get_js onReceiveEvent note_editor_get_note_list_js "
                + "note_editor_switch_mode_js note_editor_change_tab_space update_relation_js").split(" ")) {
            // The function name is the assertion message, so a failure names the missing function.
            assertTrue(name, page.contains("function " + name + "("));
        }
        // These are the mind map editor's callbacks, found as object-literal entries of the form
        // "name: function".
        for (String member : ("mindMapAdaptScreen getParentList insertNodeToLast mindMapToCenter reductionMindMapScale switchMode "
                + "toggleMindMapDirection toggleMindMapLineMode followBranchStyle changeType focusEdit indent upward downward outdent "
                + "removeNode changeColor softWrap insertEmptyNode changeBorderMode changeRootStyle changeShowBorder").split(" ")) {
            assertTrue(member, page.contains(member + ": function"));
        }
        // These are the bridge methods the page must call, written as call('name'.
        for (String callback : ("note_editor_get_config note_editor_save note_editor_history note_editor_keyboard note_editor_style "
                + "note_editor_switch_mode_callback get_note_outline_list_callback note_editor_export note_editor_link_info_callback "
                + "mind_map_update_property mind_map_switch_mode_callback page_get_config recover_get_note_files relation_read open_note").split(" ")) {
            assertTrue(callback, page.contains("call('" + callback + "'"));
        }
    }

    @Test
    public void storedNoteIsReadByTheEditor() throws InterruptedException {
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        // A save with only plain text is enough to give the note its name.
        openFromNextIntent().run("note_editor_save", "{\"text\":\"会议纪要\"}", "saved");
        PageDao dao = WMApplication.getInstance().getDaoSession().getPageDao();
        assertTrue(until(() -> "会议纪要".equals(storedName(dao))));
        long id = dao.queryBuilder().unique().getId();

        // This reopens the stored note by its row id, which runs through the load-by-id path
        // rather than creating a note.
        NoteMarkdownPageActivity.openNoteWithId(RuntimeEnvironment.getApplication(), id, "笔记");
        // onRead is the callback name the screen must use in its answer.
        openFromNextIntent().run("note_editor_read", "", "onRead");
        // This waits for any evaluated script. The next assertion checks that the script is the
        // onRead answer carrying the stored title.
        assertTrue(until(() -> shadowOf(webView).getLastEvaluatedJavascript() != null));

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:onRead(") && script.contains("\"title\":\"会议纪要\""));
    }

    @Test
    public void lockedNoteOpensWithItsReadPassword() throws InterruptedException {
        // This sets the note read password that the unlock dialog must accept.
        AppPreferences.INSTANCE.setNoteReadPassword("2468", "");
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        // A locked note opens behind the lock layout instead of showing its text.
        note.setLocked(true);
        PageText text = new PageText();
        text.setMarkdown("账本");
        note.note().setContent(text);
        // The save blocks, so the note has its id before the screen is opened with it.
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();

        NoteMarkdownPageActivity.openNoteWithId(RuntimeEnvironment.getApplication(), note.getId(), "笔记");
        // The screen is built directly, without openFromNextIntent's wait for an editor URL,
        // because this test waits for the lock layout instead.
        activity = Robolectric.buildActivity(NoteMarkdownPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The note loads asynchronously, and the lock layout is shown once it is there.
        assertTrue(until(() -> activity.findViewById(R.id.note_locked_layout).getVisibility() == View.VISIBLE));
        activity.findViewById(R.id.note_locked_open).performClick();
        // The open button's dialog is the most recent one, and it holds the password field and two
        // buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.negative)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input)).setText("2468");
        TextView confirm = dialog.findViewById(R.id.positive);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // The correct password hides the lock layout.
        assertTrue(until(() -> activity.findViewById(R.id.note_locked_layout).getVisibility() == View.GONE));
    }

    @Test
    public void markdownModeIsKeptForTheNote() throws InterruptedException {
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        NoteEditorBridge bridge = openFromNextIntent();
        // This is the id of the only page, the new note, under which the screen stores the note's
        // mode.
        long id = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder().unique().getId();

        activity.findViewById(R.id.iv_mode).performClick();
        // The mode key asks the page to switch to mode 1 without a reload. It does not change the
        // stored mode yet.
        assertEquals("javascript:note_editor_switch_mode_js('{\"mode\":1,\"reload\":0}')", shadowOf(webView).getLastEvaluatedJavascript());
        // Only the page's callback confirming the switch makes the screen store the mode for this
        // note.
        bridge.run("note_editor_switch_mode_callback", "{\"mode\":1}", "");
        // NoteSettings is read afresh on every check, so the wait ends once the mode is stored as
        // MODE_MARKDOWN.
        assertTrue(until(() -> new NoteSettings(RuntimeEnvironment.getApplication()).getDetailMode(id) == Page.MODE_MARKDOWN));
    }

    @Test
    public void newMindMapKeepsItsLayoutAndItsToolbarAddsNodes() throws InterruptedException {
        NoteMarkdownPageActivity.openMindMapWithPage(RuntimeEnvironment.getApplication(), "笔记", null);
        NoteEditorBridge bridge = openFromNextIntent();
        PageDao dao = WMApplication.getInstance().getDaoSession().getPageDao();
        // A new mind map is stored as an outline page.
        assertEquals(Page.TYPE_OUTLINE, dao.queryBuilder().unique().getType());

        // The update carries only the direction.
        bridge.run("mind_map_update_property", "{\"direction\":2}", "");
        assertTrue(until(() -> {
            dao.detachAll();
            String property = dao.queryBuilder().unique().getProperty();
            // The stored property must hold the mind-map mode next to the new direction, so the
            // update adds to the property instead of replacing it.
            return property.contains("\"mode\":\"mind-map\"") && property.contains("\"direction\":2");
        }));

        bridge.run("mind_map_show_toolbar", "", "");
        // The toolbar is shown asynchronously, after the bridge call.
        assertTrue(until(() -> activity.findViewById(R.id.note_toolbar).getVisibility() == View.VISIBLE));
        RecyclerView keys = activity.findViewById(R.id.rv_menu_container);
        keys.measure(0, 0);
        // RecyclerView only creates child views during layout, so the measure and layout calls
        // here are needed. A 2400-pixel width lays out the keys this test reaches by index.
        keys.layout(0, 0, 2400, 120);
        // The child index depends on the toolbar's key order, so reordering the keys breaks this
        // line.
        keys.getChildAt(5).findViewById(R.id.menu_item).performClick(); // the child-node key
        // The child-node key is handled directly as a mind map editor call on the current node.
        assertEquals("javascript:mind_map_editor.cbs.insertEmptyNode('now', 'child')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void editorToolbarMovesTheCursorAndAddsATable() throws InterruptedException {
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        NoteEditorBridge bridge = openFromNextIntent();

        // A keyboard-shown report from the page makes the screen show its editing toolbar.
        bridge.run("note_editor_keyboard", "{\"show\":1}", "");
        assertTrue(until(() -> activity.findViewById(R.id.note_toolbar).getVisibility() == View.VISIBLE));
        RecyclerView keys = activity.findViewById(R.id.rv_menu_container);
        keys.measure(0, 0);
        keys.layout(0, 0, 2400, 120);
        // The arrow key is found by counting from the end of the laid-out keys.
        keys.getChildAt(keys.getChildCount() - 1).findViewById(R.id.menu_item).performClick(); // the right-arrow key
        assertEquals("javascript:note_editor_arrow_js('{\"type\":\"right\"}')", shadowOf(webView).getLastEvaluatedJavascript());
        // The table key is found five keys from the end, so its position is also tied to the key
        // order.
        keys.getChildAt(keys.getChildCount() - 5).findViewById(R.id.menu_item).performClick(); // the table key
        assertEquals("javascript:note_select_style_js({'style': 'table'})", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** The link dialog, open when the screen is made again, still links the note it makes into the open note. */
    @Test
    public void linkDialogKeptOverARecreatedScreenStillLinksTheNewNote() throws InterruptedException {
        // The controller is kept so that the same screen can be recreated later.
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        ActivityController<NoteMarkdownPageActivity> controller = Robolectric.buildActivity(NoteMarkdownPageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // This is the first instance's bridge. The dialog is requested through it before the
        // screen is made again.
        NoteEditorBridge bridge = (NoteEditorBridge) shadowOf((WebView) ((WebViewProxy) controller.get().findViewById(R.id.web_view)).getChildAt(0)).getJavascriptInterface("appApi");
        bridge.run("show_insert_reciprocal_link_dialog", "{\"isBlock\":1}", "");
        // Idling lets the dialog fragment be committed before the screen is recreated, so the
        // fragment manager has a dialog to restore.
        ShadowLooper.idleMainLooper();

        // recreate() replaces the activity, and the restored page fragment brings back its child
        // dialog tagged add_note_link.
        activity = controller.recreate().get();
        // webView must point at the new screen's WebView, because the insert call is expected
        // there.
        webView = (WebView) ((WebViewProxy) activity.findViewById(R.id.web_view)).getChildAt(0);
        assertTrue(until(() -> shadowOf(webView).getLastLoadedUrl() != null));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Dialog dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("add_note_link")).getDialog();
        // Creating a note from the restored dialog must still link it into the open note.
        dialog.findViewById(R.id.item_create_note).performClick();
        assertTrue(until(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:note_insert_reciprocal_link_js(")));
        // isBlock comes from the request made before recreation, so this shows that the dialog's
        // arguments outlived the old screen.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("'isBlock':1"));
    }
}
