package cn.cynevik.assistant.android.notes.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.notes.ui.NoteVoiceCreateFragment;
import butterknife.internal.ClickDebounce;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceAddActivity;
import app.dao2.DaoSession2;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A voice note records into its audio file, and done saves the recognised words with the recording. */
@RunWith(RobolectricTestRunner.class)
public class NoteVoiceEditorFragmentTest {

    @Test
    public void recordingIsSavedAsAVoiceNote() throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            NoteVoiceAddActivity.startWithPage(RuntimeEnvironment.getApplication(), null);
            NoteVoiceAddActivity activity = Robolectric.buildActivity(NoteVoiceAddActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            NoteVoiceCreateFragment page = (NoteVoiceCreateFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ClickDebounce.reset();
            activity.findViewById(R.id.iv_voice).performClick();
            ShadowLooper.idleMainLooper();
            // The recognizer (a device here) writes the audio to the file it was given and reports the words.
            page.onAsrReady();
            try (FileOutputStream audio = new FileOutputStream(page.getAudioPath())) {
                audio.write(new byte[320]);
            }
            page.onAsrFinalResult(new String[]{"买牛奶"}, new RecogResult("{}"));
            page.onAsrLongFinish();
            ClickDebounce.reset();
            activity.findViewById(R.id.tv_done).performClick();
            ShadowLooper.idleMainLooper();

            DaoSession2 db = WMApplication.getInstance().getDaoSession();
            assertEquals(1, db.getPageTextDao().queryBuilder().where(PageTextDao.Properties.Text.eq("买牛奶")).count());
            // The recording is kept as an mp3 attachment of the note.
            assertEquals(1, db.getPageAttachmentDao().queryBuilder().where(PageAttachmentDao.Properties.Voice.eq(true),
                    PageAttachmentDao.Properties.FileExt.eq("mp3")).count());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
