/*
 * Records voice notes from the main screen. A helper logs in on the StandIn rule, grants the audio
 * permission, long-presses the note tab and waits for the voice text view. say feeds words to
 * MyRecognizer and advances the main looper so they can show. One test redoes a recording and
 * saves it; the other cancels and expects no stored text and no files in the recording folder.
 */
package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.base.util.LogPaths;
import app.dao2.DaoSession2;
import app.home2.HomeTab;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import server.StandIn;

/**
 * A long press on the bar's 笔记 tab (as the add panel's 语音笔记) records a voice note: the words
 * heard show, 重录 starts over, 完成 saves the words with the recording and 取消 saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceShortFragmentTest {

    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    private MainActivity recordFromTheNoteTab() throws Exception {
        standIn.logIn("13800000000", "abc123");
        // Granted before MainActivity is built, so the permission is already held when the long
        // press starts recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.longPress(main.findViewById(R.id.tab_view), HomeTab.NOTE);
        assertTrue(Screens.until(() -> main.findViewById(R.id.tv_voice) != null));
        return main;
    }

    private static void say(MainActivity main, String words) throws Exception {
        MyRecognizer.hear(words);
        // Advances time by two characters more than the words need; the seven characters of the
        // first phrase give (7 + 2) * CHAR_MILLIS.
        ShadowLooper.idleMainLooper((words.length() + 2) * MyRecognizer.CHAR_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(Screens.showsTexts(main.findViewById(R.id.tv_voice), words));
    }

    @Test
    public void doneSavesTheWordsOfTheRedoneRecordingWithIt() throws Exception {
        MainActivity main = recordFromTheNoteTab();
        say(main, "今天买了一本书");
        // Redo starts over, so the first phrase must not be stored.
        main.findViewById(R.id.tv_redo).performClick();
        say(main, "周末去爬山");
        main.findViewById(R.id.tv_done).performClick();
        DaoSession2 db = WMApplication.getInstance().getDaoSession();
        // Waited for since saving follows the click; a count of exactly one also rules out a
        // duplicate save.
        assertTrue(Screens.until(() -> db.getPageTextDao().queryBuilder().where(PageTextDao.Properties.Text.eq("周末去爬山")).count() == 1));
        assertEquals(0, db.getPageTextDao().queryBuilder().where(PageTextDao.Properties.Text.eq("今天买了一本书")).count());
        // The page text's local page id is the key its voice attachment is found by.
        long page = db.getPageTextDao().queryBuilder().where(PageTextDao.Properties.Text.eq("周末去爬山")).unique().getLocalPageId();
        String recording = db.getPageAttachmentDao().queryBuilder().where(PageAttachmentDao.Properties.LocalPageId.eq(page),
                PageAttachmentDao.Properties.Voice.eq(true)).unique().getFilePath();
        // A non-empty file shows audio was written, not only a path stored.
        assertTrue(new File(recording).length() > 0);
    }

    @Test
    public void cancelSavesNothingAndDropsTheRecording() throws Exception {
        MainActivity main = recordFromTheNoteTab();
        say(main, "今天买了一本书");
        main.findViewById(R.id.tv_cancel).performClick();
        assertTrue(Screens.until(() -> main.findViewById(R.id.tv_voice) == null));
        assertEquals(0, WMApplication.getInstance().getDaoSession().getPageTextDao().queryBuilder()
                .where(PageTextDao.Properties.Text.eq("今天买了一本书")).count());
        // File.list returns null when the folder is missing, which counts, like an empty folder,
        // as no recordings.
        String[] recordings = new File(LogPaths.getLogDir() + "/notes/record/").list();
        assertTrue(recordings == null || recordings.length == 0);
    }
}
