/*
 * Exercises the note detail, edit and add screens and a toolbar demo screen, reading results
 * straight from NoteDetailDao. Before each test RxJava's io scheduler becomes trampoline so
 * database work runs inline, and after each it is reset. storeNote writes a note whose plain
 * content and format JSON carry the same text, and click resets the click debounce before every
 * press, then idles the looper so the effects of each click are in place when the test reads them.
 */
package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import butterknife.internal.ClickDebounce;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The rich-text note screens show a stored note, edit it with the format toolbar and store new ones. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    @Rule public final Screens screens = new Screens();

    /**
     * The DAO comes from the application's session when the test instance is created.
     */
    private final NoteDetailDao dao = WMApplication.getInstance().getDaoSession().getNoteDetailDao();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private long storeNote(String text) {
        NoteDetail note = new NoteDetail();
        note.setContent(text);
        note.setSubTitle(text);
        // The format JSON is a list of text runs, each with paragraph and character style maps;
        // the run's text ends in a newline, which the editor then shows too.
        note.setFormatJson("[{\"text\":\"" + text + "\\n\",\"paragraph\":{},\"character\":{}}]");
        note.setModifiedOnCreate();
        // insert returns the new row id, which the tests pass to the screens to open the note.
        return dao.insert(note);
    }

    private static void click(View view) {
        // Without the reset, a second click soon after the first could be ignored by the debounce.
        ClickDebounce.reset();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailShowsTheNoteAndSavesAnEdit() {
        long id = storeNote("买牛奶");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("id", id);
        NoteDetailActivity activity = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText editor = activity.findViewById(R.id.rich_editor);
        assertEquals("买牛奶\n", editor.getText().toString());
        // tv_right, the save action, stays hidden until the editor is tapped into editing.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_right).getVisibility());

        click(editor);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_right).getVisibility());
        // Inserting at 3 puts the new text right after the three characters of 买牛奶.
        editor.getText().insert(3, "和面包");
        click(activity.findViewById(R.id.tv_right));

        // After saving, content and format JSON both carry the edit and the save action hides
        // again.
        NoteDetail stored = dao.load(id);
        assertEquals("买牛奶和面包\n", stored.getContent());
        // The JSON is the assertion message, so a failure shows what was stored.
        assertTrue(stored.getFormatJson(), stored.getFormatJson().contains("买牛奶和面包"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void editBoldsTheSelectionFromTheFontToolbar() {
        long id = storeNote("买牛奶");
        NoteEditActivity.start(Robolectric.buildActivity(NoteCategoryListActivity.class).get(), id);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoteEditActivity activity = Robolectric.buildActivity(NoteEditActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        EditText editor = activity.findViewById(R.id.rich_editor);
        // The edit screen shows its format toolbar as soon as it opens.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rte_toolbar_container).getVisibility());

        // Selects only the third character, from index 2 up to 3.
        editor.setSelection(2, 3);
        click(activity.findViewById(R.id.rt_item_font));
        // Advancing the looper clock 300 ms runs delayed work posted by the font button, so its
        // toolbar is showing before the bold button is pressed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rte_toolbar_font).getVisibility());
        click(activity.findViewById(R.id.style_bold));
        assertTrue(activity.findViewById(R.id.style_bold).isSelected());
        click(activity.findViewById(R.id.tv_right));

        String delta = dao.load(id).getFormatJson();
        // Bold is stored as a list of ranges with start s and end e, here the selected 2 to 3.
        assertTrue(delta, delta.contains("\"bold\":[{\"s\":2,\"e\":3}]"));
    }

    @Test
    public void addStoresANewNoteInItsNotebook() {
        // cate_id 7 is the notebook the new note belongs to; the query below filters on CategoryId
        // 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteAddActivity.class).putExtra("cate_id", 7L);
        NoteAddActivity activity = Robolectric.buildActivity(NoteAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText editor = activity.findViewById(R.id.rich_editor);
        editor.getText().append("周五开会");
        click(activity.findViewById(R.id.tv_right));

        List<NoteDetail> notes = dao.queryBuilder().where(NoteDetailDao.Properties.CategoryId.eq(7L)).list();
        assertEquals(1, notes.size());
        assertEquals("周五开会", notes.get(0).getContent());
    }

    @Test
    public void pageToolbarTestScreenNamesTheClickedMenuItem() {
        PageNoteTooBarTestActivity activity = Robolectric.buildActivity(PageNoteTooBarTestActivity.class).setup().get();
        RecyclerView menu = activity.findViewById(R.id.rv_menu_container);
        // The RecyclerView needs a measure and layout pass before it has child rows to click.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 132);
        // The fourth item, index 3, is clicked, and the screen names it in tv_click_page_menu.
        click(menu.getChildAt(3).findViewById(R.id.menu_item));
        assertEquals("工具条菜单项: 图片", ((TextView) activity.findViewById(R.id.tv_click_page_menu)).getText().toString());
    }
}
