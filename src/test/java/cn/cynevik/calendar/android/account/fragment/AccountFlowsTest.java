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
import org.robolectric.shadows.ShadowToast;

import api.callback.AccountTestServer;
import app.base.util.UserSession;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.FindPasswordActivity;
import cn.cynevik.calendar.android.account.activity.LoginDeviceManagerActivity;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.account.activity.RegisterEmailActivity;
import cn.cynevik.calendar.android.account.activity.UserInfoActivity;

/** Login, registration by email and password reset (code, password, then login), and the user info page, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    private static final String OK = "{\"status\":1}";
    private static final String LOGGED_IN = "{\"status\":1,\"data\":{\"user_id\":\"10086\",\"user_name\":\"小明\",\"token\":\"t\"}}";

    @Rule
    public final AccountTestServer server = new AccountTestServer();

    @Test
    public void passwordLoginSignsInAndCloses() {
        server.reply("auth/login", LOGGED_IN);
        Activity login = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        click(login, R.id.iv_privacy_agreement);
        type(type(login, R.id.input_account, "13800000000"), R.id.input_password, "secret");
        click(login, R.id.login_btn);
        assertTrue(login.isFinishing());
        assertTrue(UserSession.isLoggedIn());
        assertTrue(server.body("auth/login").contains("account=13800000000"));
    }

    @Test
    public void refusedLoginStaysAndDeviceLimitedLoginGoesThroughTheDeviceManager() {
        server.reply("auth/login", "{\"status\":0,\"errmsg\":\"密码错误\"}");
        Activity login = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        click(login, R.id.iv_privacy_agreement);
        type(type(login, R.id.input_account, "13800000000"), R.id.input_password, "wrong");
        click(login, R.id.login_btn);
        assertEquals("密码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn());

        // Over the device limit, the device manager opens; signing out an old device completes the login.
        server.reply("auth/login", "{\"status\":1,\"data\":{\"user_id\":\"10086\",\"token\":\"t\",\"device_limit\":1}}")
                .reply("device/kick", OK).reply("auth/device/", "{\"status\":1,\"data\":{\"list\":[{\"id\":\"d1\",\"dn\":\"旧手机\"}]}}");
        click(login, R.id.login_btn);
        assertFalse(login.isFinishing());
        Intent manager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDeviceManagerActivity.class.getName(), manager.getComponent().getClassName());
        Activity devices = Robolectric.buildActivity(LoginDeviceManagerActivity.class, manager).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) devices.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(devices, R.id.submit);
        assertTrue(server.body("device/kick").contains("d1"));
        assertTrue(devices.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerByEmailVerifiesTheCodeSetsThePasswordAndLogsIn() throws Exception {
        server.reply("email/send_code", OK).reply("email/verify_code", OK).reply("email/register", OK).reply("auth/login", LOGGED_IN);
        Activity input = Robolectric.buildActivity(RegisterEmailActivity.class).setup().get();
        click(input, R.id.iv_privacy_agreement);
        click(type(input, R.id.input_email, "a@b.example"), R.id.btn_send_code);
        Activity setPwd = next(type(next(input), R.id.input_code, "654321"));
        type(type(setPwd, R.id.input_pwd1, "abc123"), R.id.input_pwd2, "abc123");
        click(setPwd, R.id.btn_register_login);
        assertTrue(server.body("email/register").contains("654321"));
        assertTrue(setPwd.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void forgottenPasswordIsResetThroughACodeAndTheNewOneLogsIn() throws Exception {
        server.reply("forgot/send_code", OK).reply("forgot/verify_code", OK).reply("forgot/set", OK).reply("auth/login", LOGGED_IN);
        Activity input = click(type(Robolectric.buildActivity(FindPasswordActivity.class).setup().get(), R.id.input_email, "a@b.example"), R.id.btn_send_code);
        Activity setPwd = next(type(next(input), R.id.input_code, "654321"));
        click(type(type(setPwd, R.id.input_pwd1, "new123"), R.id.input_pwd2, "new123"), R.id.btn_set_pwd_login);
        assertTrue(server.body("forgot/set").contains("654321"));
        assertTrue(server.body("auth/login").contains("password=" + HexDigestUtils.sha1("new123")));
        assertTrue(setPwd.isFinishing());
    }

    @Test
    public void userInfoPageRenamesTheUser() {
        AccountTestServer.logIn("小明");
        server.reply("users/rename", OK);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView name = info.findViewById(R.id.tv_user_name);
        assertEquals("小明", name.getText().toString());
        click(info, R.id.rl_user_name);
        click(type(info, R.id.et_input, "小红"), R.id.tv_right);
        assertEquals("小红", name.getText().toString());
        assertEquals("小红", WMApplication.getInstance().getPrefs().getUserName());
    }
}
