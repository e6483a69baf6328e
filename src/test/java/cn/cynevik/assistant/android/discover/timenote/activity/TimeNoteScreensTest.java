/*
 * Runs time notes end to end against the app's real greenDAO database. The add screen and the
 * voice screen save notes, and the list, detail and search screens must then find them. Rx io work
 * is moved onto the trampoline scheduler before each test, so saves and loads finish on the
 * calling thread. After each test the Rx plugins are reset. Screens are driven by clicks and text
 * input, with the main looper idled after each step so posted work runs.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.model5.NoteItem;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.TimeNoteEntityDao;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Time notes: the add page shows its title, back and 确定; adding (typed or spoken) saves the note, which the list, its detail and the search then show. */
@RunWith(RobolectricTestRunner.class)
public class TimeNoteScreensTest {

    /**
     * The trampoline runs io work at once on the calling thread, so a save has reached the
     * database when performClick returns.
     */
    @Before public void syncRx() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    /**
     * Resetting keeps the trampoline from leaking into other test classes in the same process.
     */
    @After public void resetRx() { RxJavaPlugins.reset(); }

    @Test
    public void addedNoteIsListedShownAndFound() {
        TimeNoteAddActivity add = Robolectric.buildActivity(TimeNoteAddActivity.class).setup().get();
        assertEquals("添加时光记", ((TextView) add.findViewById(R.id.title)).getText().toString());
        assertTrue(add.findViewById(R.id.iv_left).isShown() && add.findViewById(R.id.tv_right).isShown());
        // Robolectric only records the started Intent, so the add screen stays current and can
        // still be typed into.
        add.findViewById(R.id.cl_location).performClick();
        assertEquals(PoiListActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        ((EditText) add.findViewById(R.id.content)).setText("Sunset at the pier");
        add.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        // Saving with the 确定 button is expected to close the add screen.
        assertTrue(add.isFinishing());
        TimeNoteEntityDao notes = WMApplication.getInstance().getDaoSession().getTimeNoteEntityDao();
        // unique() throws if more than one row has this content and returns null if none does, so
        // the lookup also checks that exactly one note was saved.
        long id = notes.queryBuilder().where(TimeNoteEntityDao.Properties.Content.eq("Sunset at the pier")).unique().getId();

        TimeNoteActivity list = Robolectric.buildActivity(TimeNoteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        // The detail screen takes the note's database id as the long extra "id".
        TimeNoteDetailActivity detail = Robolectric.buildActivity(TimeNoteDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Sunset at the pier", ((TextView) detail.findViewById(R.id.tv_text)).getText().toString());

        TimeNoteSearchActivity search = Robolectric.buildActivity(TimeNoteSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("pier");
        // Idling lets the search, started by the text change, run and fill the list.
        ShadowLooper.idleMainLooper();
        // Only the note with "pier" in its text should match.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void voiceAddFromTheListSavesTheWordsHeardWithTheRecording() throws Exception {
        // With the permission granted ahead of time, no permission prompt stands between the click
        // and the recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TimeNoteActivity list = Robolectric.buildActivity(TimeNoteActivity.class).setup().get();
        list.findViewById(R.id.iv_right2).performClick();
        ShadowLooper.idleMainLooper();
        // The menu opened by the list's second right icon is a popup window, not part of the
        // activity's views, so it is found through the application shadow.
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        assertTrue(Screens.showsTexts(menu, "添加短语音"));
        // The second row is clicked and is expected to open the voice screen; the check above only
        // proves that its label is somewhere in the menu.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity voice = Screens.next(list);
        View record = voice.findViewById(R.id.voice_progress);
        assertTrue(((ImageView) record).getDrawable() != null);
        record.performClick();
        // Feeds these words to the recognizer as if they had been spoken.
        MyRecognizer.hear("Picked up the parcel");
        // Advances the looper six seconds, so that delayed work after recognition has run before
        // the field is read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("Picked up the parcel", ((EditText) voice.findViewById(R.id.et_content)).getText().toString());
        voice.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        NoteItem note = WMApplication.getInstance().getDaoSession().getTimeNoteEntityDao().queryBuilder()
                .where(TimeNoteEntityDao.Properties.Content.eq("Picked up the parcel")).unique();
        // The note's description is expected to hold the path of the recording. File.length is 0
        // for a missing file, so this checks that a non-empty recording exists.
        assertTrue(new File(note.getDescription()).length() > 0);
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches TextViews under the view whose text
     * contains the given string, ignoring case.
     */
    private static boolean showsText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void listDrawsItsNotesInBothModes() {
        // Each pass opens a fresh add screen. The save is synchronous under the trampoline, so
        // both notes exist before the list opens.
        for (String text : new String[]{"Morning run", "Finished a book"}) {
            TimeNoteAddActivity add = Robolectric.buildActivity(TimeNoteAddActivity.class).setup().get();
            ((EditText) add.findViewById(R.id.content)).setText(text);
            add.findViewById(R.id.tv_right).performClick();
        }
        TimeNoteActivity list = Robolectric.buildActivity(TimeNoteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View rows = list.findViewById(R.id.recycler_view);
        assertTrue(showsText(rows, "Morning run") && showsText(rows, "Finished a book"));
        // The first right icon switches the list's display mode. The same RecyclerView is checked
        // again, so both notes must show in the second mode too.
        list.findViewById(R.id.iv_right1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(showsText(rows, "Morning run") && showsText(rows, "Finished a book"));
    }
}
