package account.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.base.util.UserSession;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneInputActivity;
import cn.cynevik.assistant.android.more.user.activity.LoginPwdSettingActivity;
import cn.cynevik.assistant.android.more.user.activity.LoginPwdUpdateActivity;
import cn.cynevik.assistant.android.more.user.activity.SecurityActivity;
import cn.cynevik.assistant.android.more.user.activity.SecurityDeleteAccountActivity;
import cn.cynevik.assistant.android.more.user.activity.UserNameEditActivity;
import cn.cynevik.assistant.android.more.user.activity.UserWmIDEditActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import server.StandIn;
import server.User;

/** Name, number and password edits change the account on the server and are kept once it agrees; the security page picks the password page; deleting asks the password first. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

    /**
     * Rule that provides the server and its user store to each test.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The newest shown dialog that holds the view: one that a background task of an earlier test posts may come later. */
    private static Dialog shownDialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog back, so the first match is the most recent one holding the
        // view; null when none does.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static UserSession prefs() {
        return WMApplication.getInstance().getPrefs();
    }

    private static Activity submit(Class<? extends Activity> screen, int[] fields, String... values) {
        // setup runs the activity through creation to resume, so its views exist before the fields
        // are filled.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // fields and values pair by index, so values needs at least as many entries as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        // The page shows its confirm button, the one a user can tap.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_right).getVisibility());
        assertEquals("确定", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        activity.findViewById(R.id.tv_right).performClick();
        // Runs the main-looper tasks that the click queued, so the reply has been handled before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void nameAndNumberAreKeptOnceTheServerAgrees() {
        User user = standIn.logIn("13800000000", "abc123");
        // A second server user holding the number makes "taken" a clash for the number edit.
        standIn.server.users.add().wmId = "taken";
        // The spaces around the name are trimmed before it is stored, both in the prefs and on the
        // server.
        assertTrue(submit(UserNameEditActivity.class, new int[]{R.id.et_input}, " 小红 ").isFinishing());
        assertEquals("小红", prefs().getUserName());
        assertEquals("小红", user.name);
        // A clash keeps the page open and shows the server's message.
        assertFalse(submit(UserWmIDEditActivity.class, new int[]{R.id.et_input}, "taken").isFinishing());
        assertEquals("该微秘号已被使用", Screens.toastText());
        assertTrue(submit(UserWmIDEditActivity.class, new int[]{R.id.et_input}, "cyn2026").isFinishing());
        assertEquals("cyn2026", prefs().getAccountNumber());
        assertEquals("cyn2026", user.wmId());
    }

    @Test
    public void passwordIsSetAndChangedOnlyWithTheOldOne() {
        User user = standIn.logIn("13800000000", "abc123");
        // Clearing the password gives an account without one, which the setting page serves.
        user.password = null;
        assertTrue(submit(LoginPwdSettingActivity.class, new int[]{R.id.et_pwd, R.id.et_pwd2}, "abc123", "abc123").isFinishing());
        assertTrue(prefs().hasPasswordSet());
        // With a wrong old password the page stays open and the password is left unchanged.
        assertFalse(submit(LoginPwdUpdateActivity.class, new int[]{R.id.et_pwd_old, R.id.et_pwd, R.id.et_pwd2},
                "abc124", "xyz789", "xyz789").isFinishing());
        assertEquals("原密码错误", Screens.toastText());
        assertTrue(submit(LoginPwdUpdateActivity.class, new int[]{R.id.et_pwd_old, R.id.et_pwd, R.id.et_pwd2},
                "abc123", "xyz789", "xyz789").isFinishing());
        // The server keeps the SHA-1 hex digest of the new password, not its plain text.
        assertEquals(HexDigestUtils.sha1("xyz789"), user.password);
    }

    @Test
    public void securityPageOpensThePasswordPageTheAccountAllows() {
        AccountTestServer.logIn("小明");
        ActivityController<SecurityActivity> security = Robolectric.buildActivity(SecurityActivity.class).setup();
        // Without a bound phone or email a password can't be set: the page offers phone binding.
        security.get().findViewById(R.id.rl_login_pwd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(BindPhoneInputActivity.class.getName(), shadowOf(security.get()).getNextStartedActivity().getComponent().getClassName());
        // Marks the account as having a password; after the page is paused and resumed, the same
        // row opens the update page.
        prefs().setHasPassword(1);
        security.pause().resume().get().findViewById(R.id.rl_login_pwd).performClick();
        assertEquals(LoginPwdUpdateActivity.class.getName(), shadowOf(security.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAnAccountAsksThePasswordAndReturnsToLogin() {
        standIn.logIn("13800000000", "abc123");
        Activity activity = Robolectric.buildActivity(SecurityDeleteAccountActivity.class).setup().get();
        // The wrong password is tried first and the right one second; each round opens the prompt
        // again from the delete button.
        for (String password : new String[]{"abc124", "abc123"}) {
            activity.findViewById(R.id.tv_btn_delete).performClick();
            ShadowLooper.idleMainLooper();
            Dialog dialog = shownDialogWith(R.id.input);
            ((EditText) dialog.findViewById(R.id.input)).setText(password);
            dialog.findViewById(R.id.positive).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Checked after both rounds: the wrong password left its toast, and the right one removed
        // the user from the server.
        assertEquals("密码错误", Screens.toastText());
        assertNull(standIn.server.users.find("13800000000"));
        // The one-button dialog shown after deletion leads back to the login screen.
        shownDialogWith(R.id.one_btn).findViewById(R.id.one_btn).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
