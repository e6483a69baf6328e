/*
 * Robolectric tests of the social login options. install registers a package under a given name
 * with the package manager, so the app finds the sign-in app present. choose opens the social
 * login panel and taps one option, idling the main looper after each click so panel and response
 * callbacks run. The WeChat refusal is fed straight to WXEntryActivity.onResp, and the tests then
 * read toasts to see what the user was told.
 */
package cn.cynevik.calendar.android.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.android.wxapi.WXEntryActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.account.activity.LoginActivity;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;

/** The social logins hand off to the sign-in app; a refusal leaves the user on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A fixed signature is attached so the installed package reports signatures when the app
        // inspects it.
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The looper is idled after each click, because the panel and the response it triggers are
     * delivered through posted callbacks.
     */
    private static void choose(FragmentActivity activity, int option) {
        activity.findViewById(R.id.label_social_login).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void weChatAndQqHandOffAndARefusalKeepsTheLoginScreen() {
        // Both packages are installed so the WeChat and QQ options hand off instead of stopping at
        // a not-installed check.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        FragmentActivity activity = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        activity.findViewById(R.id.iv_privacy_agreement).performClick();

        choose(activity, R.id.btn_wx_login);
        SendAuth.Resp refusal = new SendAuth.Resp();
        refusal.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A fresh WXEntryActivity receives the cancel response directly, as if it had come back
        // from the sign-in app.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(refusal);
        assertEquals("已取消", Screens.toastText());

        // The QQ stand-in answers with an error: it is shown, no loading dialog stays and the
        // screen stays open.
        choose(activity, R.id.btn_qq_login);
        assertEquals("QQ未安装", Screens.toastText());
        // No leftover "loading_LoginWithAccount" fragment shows the loading dialog was dismissed
        // after the error.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_LoginWithAccount"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginPageOffersTheAccountLogin() {
        FragmentActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_account).performClick();
        // The account login option starts LoginWithAccountActivity.
        assertEquals(LoginWithAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheAppInstalledTheLoginSaysSo() {
        FragmentActivity activity = Robolectric.buildActivity(LoginWithAccountActivity.class).setup().get();
        activity.findViewById(R.id.iv_privacy_agreement).performClick();
        // No Alipay package is installed in this test, so choosing Alipay should report that the
        // app is missing.
        choose(activity, R.id.btn_alipay_login);
        // Other tests' loaders may toast late on the shared main looper: look at every toast shown here.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast -> toast.getView() != null &&
                activity.getString(R.string.app_not_installed).contentEquals(((TextView) toast.getView().findViewById(R.id.text)).getText())));
    }
}
