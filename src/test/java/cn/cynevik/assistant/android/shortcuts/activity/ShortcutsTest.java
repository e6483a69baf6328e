/*
 * Launches the shortcut-related activities under Robolectric and checks what each produces. The
 * pin shortcuts return OK and finish. Quick create stores a PlanEntity from typed text and, with
 * recording allowed, from heard words. The time selector opens a schedule config dialog whose OK
 * hands the start time back, and a recreated dialog moves its EventBus registration to the new
 * instance. The voice-note and new-note screens show their content. One test swaps the RxJava io
 * scheduler, so the After method resets the plugins to keep later tests on real schedulers.
 */
package cn.cynevik.assistant.android.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's shortcuts: pins hand back their dialogs, quick create saves what is typed or said, the voice and new-note screens open. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * setup runs the shortcut activity to resumed; it must already have set RESULT_OK and called
     * finish by then.
     */
    private static void pins(Class<? extends Activity> shortcut) {
        Activity activity = Robolectric.buildActivity(shortcut).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinShortcutsReturnTheirShortcut() {
        pins(QuickCreateShortcutActivity.class);
        pins(VoiceShorthandShortcutActivity.class);
    }

    @Test
    public void quickCreateSavesATodo() {
        // A trampoline io scheduler runs the save on the test thread, so the plan is in the
        // database by the time loadAll runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateDialogActivity.class)
                .putExtra("create_type", 2);
        Activity activity = Robolectric.buildActivity(QuickCreateDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_input)).setText("买牛奶");
        // Tapping OK with the typed text must store exactly one plan with that text as its
        // content.
        activity.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        List<PlanEntity> plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao().loadAll();
        assertEquals(1, plans.size());
        assertEquals("买牛奶", plans.get(0).getContent());
    }

    @Test
    public void quickCreateByVoiceSavesTheWordsHeard() throws InterruptedException {
        // Granting the record-audio permission lets the voice input start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateDialogActivity.class)
                .putExtra("create_type", 2);
        Activity activity = Robolectric.buildActivity(QuickCreateDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_voice)).getDrawable());
        // The first tap starts listening; MyRecognizer.hear then delivers the words as recognised
        // speech.
        activity.findViewById(R.id.voice_input).performClick();
        MyRecognizer.hear("买牛奶");
        // Idling two seconds of looper time runs any delayed posts that carry the result into the
        // input field.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("买牛奶", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
        // A second tap on the same view ends voice input before OK is tapped.
        activity.findViewById(R.id.voice_input).performClick();
        activity.findViewById(R.id.tv_ok).performClick();
        // This test sets no io scheduler handler, so the save runs off the test thread and
        // Screens.until polls until one plan with the heard text exists.
        assertTrue(Screens.until(() -> WMApplication.getInstance().getDaoSession().getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.Content.eq("买牛奶")).count() == 1));
    }

    @Test
    public void scheduleTimeOpensTheConfigDialogWhichHandsItBack() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateDialogActivity.class)
                .putExtra("create_type", 1);
        Activity quickCreate = Robolectric.buildActivity(QuickCreateDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        quickCreate.findViewById(R.id.time_selector).performClick();
        // Idling 100 ms of looper time lets a delayed start of the config dialog happen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent config = shadowOf(quickCreate).getNextStartedActivity();
        assertEquals(ScheduleConfigDialogActivity.class.getName(), config.getComponent().getClassName());
        // The start time the quick-create screen sent is kept, to compare with what the dialog
        // hands back.
        long start = config.getLongExtra("start_time", 0);

        Activity dialog = Robolectric.buildActivity(ScheduleConfigDialogActivity.class, config).setup().get();
        // The form shows once the calendars have loaded off the main thread.
        assertTrue(Screens.until(() -> dialog.findViewById(R.id.tv_ok) != null));
        dialog.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog's result must carry the same start time it received.
        assertEquals(start, shadowOf(dialog).getResultIntent().getSerializableExtra("start_time"));
    }

    @Test
    public void scheduleConfigDialogRotatedLeavesTheEventBus() {
        // The intent comes from the activity's own companion factory, with zero times and false.
        ActivityController<ScheduleConfigDialogActivity> dialog = Robolectric.buildActivity(ScheduleConfigDialogActivity.class,
                ScheduleConfigDialogActivity.companion.createIntent(RuntimeEnvironment.getApplication(), 0L, 0L, 0L, false)).setup();
        ScheduleConfigDialogActivity rotated = dialog.get();
        // After recreate the old instance must be unregistered and the new one registered, so a
        // rotation leaves exactly one live subscriber.
        dialog.recreate();
        assertFalse(EventBus.getDefault().isRegistered(rotated));
        assertTrue(EventBus.getDefault().isRegistered(dialog.get()));
    }

    @Test
    public void voiceNoteDialogShowsTheVoiceShorthandWithItsButtons() {
        FragmentActivity activity = Robolectric.buildActivity(NoteVoiceShortDialogActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The first fragment in the manager must be the resumed VoiceShortFragment, showing its
        // four button texts.
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("VoiceShortFragment", shown.getClass().getSimpleName());
        assertTrue(shown.isResumed());
        assertTrue(Screens.showsTexts(shown.getView(), "取消", "重录", "下一条", "完成"));
    }

    @Test
    public void newNoteAsksToLogInFirst() {
        Activity activity = Robolectric.buildActivity(CreateNewNoteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With no login set up in this test, the new-note screen shows a dialog and stays open
        // rather than finishing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
