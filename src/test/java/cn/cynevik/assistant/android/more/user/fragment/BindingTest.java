package cn.cynevik.assistant.android.more.user.fragment;

import static api.callback.AccountTestServer.click;
import static api.callback.AccountTestServer.next;
import static api.callback.AccountTestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.activity.BindEmailInputActivity;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneInputActivity;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneSuccessActivity;
import cn.cynevik.assistant.android.more.user.activity.UnBindPhoneInputActivity;
import cn.cynevik.assistant.android.more.user.activity.UnBindPhoneSuccessActivity;

/** Binding a phone or an email goes through a code the server sends; unbinding a phone takes the number and a code. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private static final String OK = "{\"status\":1}";

    @Rule
    public final AccountTestServer server = new AccountTestServer();

    private static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void phoneIsBoundWithTheCodeSentAfterTheCaptcha() throws Exception {
        AccountTestServer.logIn("小明");
        server.reply("/register", "{\"status\":1,\"data\":{\"captcha_id\":\"c1\",\"captcha_url\":\"https://captcha.vendor.example/c1.png\"}}")
                .reply("mobile/send_code", OK).reply("mobile/bind", OK);
        Activity input = click(type(Robolectric.buildActivity(BindPhoneInputActivity.class).setup().get(), R.id.et_input, "13800000000"), R.id.btn_send_code);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((TextView) captcha.findViewById(R.id.input)).setText("ab12");
        captcha.findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        Activity code = type(next(input), R.id.input_code, "123456");
        assertEquals(BindPhoneSuccessActivity.class.getName(), nextScreen(code));
        assertTrue(server.body("mobile/bind").contains("13800000000"));
        assertTrue(input.isFinishing());
        assertTrue(click(Robolectric.buildActivity(BindPhoneSuccessActivity.class).setup().get(), R.id.btn_back).isFinishing());
    }

    @Test
    public void phoneIsUnboundWithNumberAndCode() throws Exception {
        AccountTestServer.logIn("小明");
        server.reply("mobile/unbind", OK);
        FragmentActivity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UnBindPhoneInputActivity.start(settings, "138****0000", "");
        Activity input = next(settings);
        click(type(type(input, R.id.et_input_phone, "13800000000"), R.id.et_input_code, "123456"), R.id.btn_unbind);
        assertEquals(UnBindPhoneSuccessActivity.class.getName(), nextScreen(input));
        assertTrue(input.isFinishing());
        assertTrue(click(Robolectric.buildActivity(UnBindPhoneSuccessActivity.class).setup().get(), R.id.btn_back).isFinishing());
    }

    @Test
    public void emailIsBoundWithTheCodeSentToIt() throws Exception {
        AccountTestServer.logIn("小明");
        server.reply("email/bind/send_code", OK).reply("email/bind/set", OK);
        Activity input = click(type(Robolectric.buildActivity(BindEmailInputActivity.class).setup().get(), R.id.input_email, "a@b.example"), R.id.btn_send_code);
        Activity code = type(next(input), R.id.input_code, "654321");
        assertTrue(code.isFinishing());
        assertEquals("a@b.example", WMApplication.getInstance().getPrefs().getEmail());
    }
}
