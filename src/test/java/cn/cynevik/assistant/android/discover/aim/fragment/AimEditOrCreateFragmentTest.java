/*
 * Opens the aim form, types an aim, presses OK and checks two things: the aim is stored in the
 * database, and the form is finishing. Work on the io scheduler is swapped for a trampoline, so it
 * runs on the calling thread before the asserts.
 */
package cn.cynevik.assistant.android.discover.aim.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimEditOrCreateActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Creating an aim: OK saves the typed aim and closes the form. */
@RunWith(RobolectricTestRunner.class)
public class AimEditOrCreateFragmentTest {

    @Test
    public void okSavesTheNewAim() {
        // Runs io-scheduler work synchronously, so the save finishes inside performClick. The
        // reset below restores the default schedulers for later tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(AimEditOrCreateActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_content)).setText("读完十本书");
        activity.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
        // get(0) takes the first stored aim, and an empty table throws here.
        assertEquals("读完十本书", WMApplication.getInstance().getDaoSession().getAimEntityDao().loadAll().get(0).getContent());
        assertTrue(activity.isFinishing());
    }
}
