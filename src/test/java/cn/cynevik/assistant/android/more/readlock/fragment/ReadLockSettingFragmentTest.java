/*
 * Drives the read lock settings screens under Robolectric and checks what they leave behind in
 * AppPreferences.INSTANCE and NoteSettings, not what the screens show. The first test follows the
 * password row's click to the intent it started and builds the password page from that same
 * intent. The second stores a password before opening the page directly, so the page has an old
 * password to check against. The third stores the fingerprint flag and marks fingerprint hardware
 * as present before the settings screen is built, so the screen reads both during setup.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import com.kyleduo.switchbutton.SwitchButton;

import app.note2.NoteSettings;
import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockSettingActivity;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockSettingPwdActivity;

/** Without a login, the read lock row opens the password page, which stores the new password; changing it needs the old one. */
@RunWith(RobolectricTestRunner.class)
public class ReadLockSettingFragmentTest {

    @Test
    public void passwordSetOnItsPageIsStored() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached before the click.
        Activity settings = Robolectric.buildActivity(ReadLockSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_read_lock_pwd).performClick();
        // Idling runs any work the click posted, so the started intent is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ReadLockSettingPwdActivity.class.getName(), next.getComponent().getClassName());

        // Building the page from next keeps whatever extras the settings screen put on the intent.
        Activity page = Robolectric.buildActivity(ReadLockSettingPwdActivity.class, next).setup().get();
        ((EditText) page.findViewById(R.id.et_pwd)).setText("2468");
        ((EditText) page.findViewById(R.id.et_pwd2)).setText("2468");
        ((EditText) page.findViewById(R.id.et_pwd_tip)).setText("偶数");
        // The assertions follow the click with no idling, so the matching passwords must be saved
        // and the page closed within the click itself.
        page.findViewById(R.id.tv_right).performClick();
        assertTrue(AppPreferences.INSTANCE.checkNoteReadPassword("2468"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        // The hint is left empty here; only the password matters for the check.
        AppPreferences.INSTANCE.setNoteReadPassword("1111", "");
        Activity page = Robolectric.buildActivity(ReadLockSettingPwdActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_pwd_old)).setText("9999");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("2468");
        ((EditText) page.findViewById(R.id.et_pwd2)).setText("2468");
        page.findViewById(R.id.tv_right).performClick();
        // 9999 does not match the stored 1111, so after any posted work runs the stored password
        // must still be 1111.
        ShadowLooper.idleMainLooper();
        assertTrue(AppPreferences.INSTANCE.checkNoteReadPassword("1111"));

        ((EditText) page.findViewById(R.id.et_pwd_old)).setText("1111");
        // Only the old-password field changes; the new fields still hold 2468 from the rejected
        // attempt, so the same page saves on this second confirm.
        page.findViewById(R.id.tv_right).performClick();
        assertTrue(AppPreferences.INSTANCE.checkNoteReadPassword("2468"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchingFingerprintOffClearsIt() {
        ((ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // Stored before setup so the switch's first state comes from this value, which the next
        // assertion checks.
        new NoteSettings(RuntimeEnvironment.getApplication()).setReadLockFingerOn(true);
        Activity settings = Robolectric.buildActivity(ReadLockSettingActivity.class).setup().get();
        SwitchButton toggle = settings.findViewById(R.id.finger_switch);
        assertTrue(toggle.isChecked());

        // One click turns the checked switch off, and the flag must already be cleared when read
        // back through a new NoteSettings.
        toggle.performClick();
        assertFalse(new NoteSettings(settings).isReadLockFingerOn());
    }
}
