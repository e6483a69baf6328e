package cn.cynevik.assistant.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;

/** The in-app update dialog of another version shows the new version, and "later" ignores it in later checks. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionDialogFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void laterIgnoresTheVersion() {
        SyncCheckVersionResult.DataBean version = new SyncCheckVersionResult.DataBean();
        version.setLatest_version("9.1");
        version.setLatest_changelog("修复问题");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateVersionDialogFragment.show(activity.getSupportFragmentManager(), version);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((UpdateVersionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_version")).getDialog();
        assertEquals("最新版本v9.1", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());

        dialog.findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new AppSettings(activity).isVersionIgnored("9.1"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("update_version") == null);
    }
}
