package cn.cynevik.assistant.android.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's pin shortcuts hand back their dialogs, and the quick-create dialog saves a to-do. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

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
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickCreateDialogActivity.class)
                .putExtra("create_type", 2);
        Activity activity = Robolectric.buildActivity(QuickCreateDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_input)).setText("买牛奶");
        activity.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        List<PlanEntity> plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao().loadAll();
        assertEquals(1, plans.size());
        assertEquals("买牛奶", plans.get(0).getContent());
    }
}
