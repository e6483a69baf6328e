/*
 * Robolectric tests of account login, email registration, password reset and renaming, run against
 * the StandIn rule's server. user stores an account with a SHA-1 hashed password, as the server
 * compares hashes. device builds the session entries that fill an account's device list. Each flow
 * chains the click, type and next helpers from screen to screen and then checks both the screen
 * state and the server's User record.
 */
package cn.cynevik.calendar.android.account.fragment;

import static api.callback.AccountTestServer.click;
import static api.callback.AccountTestServer.next;
import static api.callback.AccountTestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.base.util.UserSession;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.FindPasswordActivity;
import cn.cynevik.calendar.android.account.activity.LoginDeviceManagerActivity;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.account.activity.RegisterEmailActivity;
import cn.cynevik.calendar.android.account.activity.UserInfoActivity;
import server.StandIn;
import server.User;

/** Login (within the device limit or through the device manager), registration by email and password reset (code, password, then login), and the user info page, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * This stores the account under email and keeps the password only as its SHA-1 hash.
     */
    private User user(String account, String password) {
        User user = standIn.server.users.add();
        user.email = account;
        user.password = HexDigestUtils.sha1(password);
        return user;
    }

    private static Map<String, Object> device(String id, String name) {
        // Map.of gives an immutable map, so it is copied into a HashMap that the server and the
        // test can change. The "di" value is the id prefixed with "other-".
        return new HashMap<>(Map.of("id", id, "di", "other-" + id, "dn", name, "st", 1L));
    }

    @Test
    public void passwordLoginSignsInAndCloses() {
        user("me@mail.example", "secret");
        Activity login = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        click(login, R.id.iv_privacy_agreement);
        type(type(login, R.id.input_account, "me@mail.example"), R.id.input_password, "secret");
        click(login, R.id.login_btn);
        // A successful login closes the screen.
        assertTrue(login.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void refusedLoginStaysAndDeviceLimitedLoginGoesThroughTheDeviceManager() {
        User user = user("me@mail.example", "secret");
        Activity login = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        click(login, R.id.iv_privacy_agreement);
        type(type(login, R.id.input_account, "me@mail.example"), R.id.input_password, "wrong");
        click(login, R.id.login_btn);
        assertEquals("密码错误", Screens.toastText());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn());

        // Two other devices are in, the most the account has: the device manager opens; logging one out completes the login.
        user.devices.add(device("d1", "旧手机"));
        user.devices.add(device("d2", "平板"));
        // The same screen retries with the right password, now that two devices fill the account's
        // limit.
        click(type(login, R.id.input_password, "secret"), R.id.login_btn);
        assertFalse(login.isFinishing());
        // The device manager is started through the application context, so it is read from the
        // application's shadow.
        Intent manager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDeviceManagerActivity.class.getName(), manager.getComponent().getClassName());
        Activity devices = Robolectric.buildActivity(LoginDeviceManagerActivity.class, manager).setup().get();
        ShadowLooper.idleMainLooper();
        // The label shows the limit of 2 matching the two devices added above.
        assertEquals("最多可同时登录 2 台设备", ((TextView) devices.findViewById(R.id.label_device_limit)).getText().toString());
        ((RecyclerView) devices.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row, d1, is selected before submitting, so d1 is the one logged out.
        click(devices, R.id.submit);
        // With d1 removed, 平板 moves to the front. The size stays 2 because this device takes the
        // freed place: 2 − 1 + 1 = 2.
        assertEquals("平板", user.devices.get(0).get("dn"));
        assertEquals(2, user.devices.size());
        assertTrue(devices.isFinishing());
        // Completing the login in the manager also closes the login screen beneath it.
        assertTrue(login.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void registerByEmailVerifiesTheCodeSetsThePasswordAndLogsIn() throws Exception {
        Activity input = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        click(input, R.id.iv_privacy_agreement);
        click(type(input, R.id.input_email, "me@mail.example"), R.id.btn_send_code);
        // The emailed code is kept in the server's codes under the email address.
        Activity setPwd = next(type(next(input), R.id.input_code, standIn.server.codes.get("me@mail.example")));
        type(type(setPwd, R.id.input_pwd1, "abc123"), R.id.input_pwd2, "abc123");
        click(setPwd, R.id.btn_register_login);
        // The server stores the new password's SHA-1 hash, not the plain text.
        assertEquals(HexDigestUtils.sha1("abc123"), standIn.server.users.find("me@mail.example").password);
        assertTrue(setPwd.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetThroughACodeAndTheNewOneLogsIn() throws Exception {
        User user = user("me@mail.example", "old123");
        // Unlike registration, the reset screen is driven without ticking the agreement.
        Activity input = click(type(Robolectric.buildActivity(FindPasswordActivity.class).setup().get(), R.id.input_email, "me@mail.example"), R.id.btn_send_code);
        Activity setPwd = next(type(next(input), R.id.input_code, standIn.server.codes.get("me@mail.example")));
        // Reset uses its own button, btn_set_pwd_login, which sets the password and logs in.
        click(type(type(setPwd, R.id.input_pwd1, "new123"), R.id.input_pwd2, "new123"), R.id.btn_set_pwd_login);
        assertEquals(HexDigestUtils.sha1("new123"), user.password);
        assertTrue(setPwd.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void userInfoPageRenamesTheUser() {
        User user = standIn.logIn("13800000000", "abc123");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView name = info.findViewById(R.id.tv_user_name);
        // A new user's default name is 用户 followed by the user's id.
        assertEquals("用户" + user.id, name.getText().toString());
        click(info, R.id.rl_user_name);
        // Tapping the name row opens an input, and tv_right confirms it.
        click(type(info, R.id.et_input, "小红"), R.id.tv_right);
        assertEquals("小红", name.getText().toString());
        assertEquals("小红", user.name);
        // The new name reaches the screen, the server record and the local prefs.
        assertEquals("小红", WMApplication.getInstance().getPrefs().getUserName());
    }
}
