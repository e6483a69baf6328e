/*
 * Walks the phone and email binding screens against the server held by the StandIn rule, whose
 * codes map holds each captcha and code it issued, keyed by captcha id or by the number or address
 * it was sent to. The statically imported click, type and next helpers each take and return an
 * Activity and are chained inside out to move from screen to screen. Each test ends by checking
 * the server's User record and what the screens show or keep locally.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import static api.callback.AccountTestServer.click;
import static api.callback.AccountTestServer.next;
import static api.callback.AccountTestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.UserSettingsActivity;
import cn.cynevik.assistant.android.more.user.activity.BindEmailInputActivity;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneSuccessActivity;
import cn.cynevik.assistant.android.more.user.activity.UnBindPhoneSuccessActivity;
import server.StandIn;
import server.User;

/** From the settings' phone row a number is bound or unbound through the captcha and a texted code; an email is bound with a code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    /**
     * Gives the class name of the activity that the given one started, to check which screen comes
     * next.
     */
    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the current text of a TextView on the activity, such as the phone row's label.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the captcha the stand-in drew into the captcha dialog and confirms it. */
    private void passCaptcha() {
        // The captcha dialog is the latest one shown; its answer is read from codes under
        // captcha1, the key the server stored it with.
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((TextView) captcha.findViewById(R.id.input)).setText(standIn.server.codes.get("captcha1"));
        captcha.findViewById(R.id.positive).performClick();
        // Idling lets the code request sent after the captcha finish before the next screen is
        // read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void phoneRowBindsANumberWithTheCodeTextedAfterTheCaptcha() throws Exception {
        User user = standIn.logIn("me@mail.example", "abc123");
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // The account logged in by email has no phone, so the phone row offers binding.
        assertEquals("立即绑定", text(settings, R.id.tv_phone));
        // Read from the inside out: open the phone row's screen, type the number, then press send
        // code.
        Activity input = click(type(next(click(settings, R.id.rl_phone)), R.id.et_input, "13900000000"), R.id.btn_send_code);
        passCaptcha();
        // Typing the texted code alone submits it; no button is pressed.
        Activity code = type(next(input), R.id.input_code, standIn.server.codes.get("13900000000"));
        assertEquals(BindPhoneSuccessActivity.class.getName(), nextScreen(code));
        assertEquals("13900000000", user.mobile);
        // The number input screen closes once the binding succeeds.
        assertTrue(input.isFinishing());
        ShadowLooper.idleMainLooper();
        // After idling, the settings row shows the newly bound number masked.
        assertEquals("139****0000", text(settings, R.id.tv_phone));
    }

    @Test
    public void phoneRowUnbindsTheNumberWithItAndATextedCode() throws Exception {
        User user = standIn.logIn("13800000000", "abc123");
        user.email = "me@mail.example";
        Activity settings = click(Robolectric.buildActivity(UserSettingsActivity.class).setup().get(), R.id.rl_phone);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // With a phone already bound, the row first asks to confirm unbinding and names the masked
        // number.
        assertEquals("你已绑定手机号138****0000，是否要解绑该手机？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.positive).performClick();
        // The unbind screen asks for the bound number itself before sending the code.
        Activity input = click(type(next(settings), R.id.et_input_phone, "13800000000"), R.id.tv_send_code);
        passCaptcha();
        click(type(input, R.id.et_input_code, standIn.server.codes.get("13800000000")), R.id.btn_unbind);
        assertEquals(UnBindPhoneSuccessActivity.class.getName(), nextScreen(input));
        assertNull(user.mobile);
        assertTrue(input.isFinishing());
    }

    @Test
    public void emailIsBoundAfterThePasswordWithTheCodeSentToIt() throws Exception {
        User user = standIn.logIn("13800000000", "abc123");
        // Sending the email code first asks for the account password in a dialog.
        Activity input = click(type(Robolectric.buildActivity(BindEmailInputActivity.class).setup().get(), R.id.input_email, "me@mail.example"), R.id.btn_send_code);
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.input)).setText("abc123");
        password.findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        // The code goes into the screen that follows; entering it binds the email and closes that
        // screen.
        Activity code = type(next(input), R.id.input_code, standIn.server.codes.get("me@mail.example"));
        assertTrue(code.isFinishing());
        assertEquals("me@mail.example", user.email);
        // Besides the server record, the bound email is kept in the app's preferences.
        assertEquals("me@mail.example", WMApplication.getInstance().getPrefs().getEmail());
    }
}
