/*
 * Robolectric tests of phone sign-up and password login, run against the StandIn rule's server,
 * whose codes map holds the captcha answer and the texted code. The click, type and next helpers
 * each return an activity, so a step chains onto the screen the previous step reached. Every flow
 * starts by ticking the privacy agreement, which the login screen requires before it will send
 * anything.
 */
package cn.cynevik.calendar.android.account.activity;

import static api.callback.AccountTestServer.click;
import static api.callback.AccountTestServer.next;
import static api.callback.AccountTestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import server.StandIn;
import server.User;

/** Signing up by phone and logging in from the login screen, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndLogInTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void signUpByPhonePassesTheCaptchaAndTheTextedCodeThenLogsIn() throws Exception {
        // The agreement is ticked first because the login screen refuses to act until it is
        // ticked.
        Activity login = click(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), R.id.iv_privacy_agreement);
        Activity input = click(next(click(login, R.id.label_register)), R.id.iv_privacy_agreement);
        // The tick shows, ticked.
        View tick = input.findViewById(R.id.iv_privacy_agreement);
        // A width above zero shows the tick was laid out; isSelected shows it is ticked.
        assertTrue(tick.getWidth() > 0 && tick.isSelected());
        click(type(input, R.id.input_email, "13800000000"), R.id.btn_send_code);
        // Sending the code opens a captcha dialog, whose answer the test reads from the server's
        // codes under "captcha1".
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((TextView) captcha.findViewById(R.id.input)).setText(standIn.server.codes.get("captcha1"));
        captcha.findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        // The texted code is kept under the phone number it was sent to.
        Activity setPwd = next(type(next(input), R.id.input_code, standIn.server.codes.get("13800000000")));
        click(type(type(setPwd, R.id.input_pwd1, "abc123"), R.id.input_pwd2, "abc123"), R.id.btn_register_login);
        assertEquals("注册成功", Screens.toastText());
        // The session's user id must equal the id the server gave the new account.
        assertEquals(String.valueOf(standIn.server.users.find("13800000000").id), UserSession.getUserIdString());
        // MainActivity is started from the original login activity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() {
        User user = standIn.server.users.add();
        user.mobile = "13800000000";
        // The server keeps the SHA-1 hash of the password, so the stored value is hashed, and the
        // wrong attempt "abc124" fails against it.
        user.password = HexDigestUtils.sha1("abc123");
        Activity login = click(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), R.id.iv_privacy_agreement);
        click(type(type(login, R.id.input_account, "13800000000"), R.id.input_password, "abc124"), R.id.login_btn);
        assertEquals("密码错误", Screens.toastText());
        assertFalse(UserSession.isLoggedIn());
        // The same login activity is reused after the refusal; only the password field is retyped.
        click(type(login, R.id.input_password, "abc123"), R.id.login_btn);
        assertTrue(UserSession.isLoggedIn());
        // Here MainActivity is started through the application context rather than the login
        // activity, so it is read from the application's shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
