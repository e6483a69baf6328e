/*
 * Goes from the main screen's notes tab to the voice note screen, records while the recognizer is
 * fed words through MyRecognizer.hear, and then saves. Background io work runs on the calling
 * thread through an RxJava plugin, which the After method removes. The check reads the database
 * for one page text holding the heard words and a voice mp3 attachment of that page with a
 * non-empty file.
 */
package cn.cynevik.assistant.android.notes.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.dao2.DaoSession2;
import app.home2.HomeTab;
import butterknife.internal.ClickDebounce;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceAddActivity;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The notes page's 语音笔记 opens the voice note editor: the words heard while it records (the
 * recogniser stand-in hears what MyRecognizer.hear gives it) land in the note, and 完成 saves them
 * with the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteVoiceEditorFragmentTest {

    /**
     * The Screens rule is shared with other screen tests, and its behaviour is defined outside
     * this file.
     */
    @Rule public final Screens screens = new Screens();

    @After
    public void reset() {
        // This removes the trampoline io scheduler, so later tests get the normal io threads
        // again.
        RxJavaPlugins.reset();
    }

    @Test
    public void wordsHeardAreSavedWithTheRecording() throws Exception {
        // io work then runs synchronously on the thread that subscribes.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Granting RECORD_AUDIO lets recording start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabView) main.findViewById(R.id.tab_view)).setSelectedTabById(HomeTab.NOTE.getCode());
        ShadowLooper.idleMainLooper();
        Screens.showsTexts(main.getWindow().getDecorView());
        main.findViewById(R.id.iv_voice).performClick();
        ShadowLooper.idleMainLooper();
        // The voice icon opens a popup menu, which is the latest popup the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.recycler_view);
        Screens.showsTexts(items, "语音笔记");
        // Adapter position 2 is used as 语音笔记, so changing the menu order breaks this line.
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity voice = Screens.next(main);
        // The screen started from the menu must be the voice add screen.
        assertEquals(NoteVoiceAddActivity.class, voice.getClass());

        // The debounce state is cleared before each click so that no click is dropped as a repeat.
        ClickDebounce.reset();
        // The first click on the voice key starts recording.
        voice.findViewById(R.id.iv_voice).performClick();
        // The recognizer is given the words, which are then handed to the screen as heard text.
        MyRecognizer.hear("买牛奶");
        // Two seconds of main-looper time let delayed work run, so the heard words reach the
        // editor.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(Screens.showsTexts(voice.findViewById(R.id.rich_editor), "买牛奶"));
        ClickDebounce.reset();
        // The second click stops recording.
        voice.findViewById(R.id.iv_voice).performClick();
        ShadowLooper.idleMainLooper();
        ClickDebounce.reset();
        // 完成 saves the note together with the recording.
        voice.findViewById(R.id.tv_done).performClick();

        DaoSession2 db = WMApplication.getInstance().getDaoSession();
        // Exactly one page text must hold the heard words.
        assertTrue(Screens.until(() -> db.getPageTextDao().queryBuilder().where(PageTextDao.Properties.Text.eq("买牛奶")).count() == 1));
        // The page text links to its page through its local page id, which the attachment query
        // uses.
        long page = db.getPageTextDao().queryBuilder().where(PageTextDao.Properties.Text.eq("买牛奶")).unique().getLocalPageId();
        // The recording is kept as an mp3 attachment of the note.
        String recording = db.getPageAttachmentDao().queryBuilder().where(PageAttachmentDao.Properties.LocalPageId.eq(page),
                PageAttachmentDao.Properties.Voice.eq(true), PageAttachmentDao.Properties.FileExt.eq("mp3")).unique().getFilePath();
        // A non-empty file shows that the recording wrote audio data.
        assertTrue(new File(recording).length() > 0);
    }
}
