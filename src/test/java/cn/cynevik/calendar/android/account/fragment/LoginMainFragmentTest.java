/*
 * Robolectric tests of the login screen's agreement gate and its skip-login path. The first test
 * fills in credentials without ticking the agreement and checks for the refusal toast and that no
 * loading fragment was added, which is how it shows no request started. The second test skips
 * login, checks that MainActivity starts and the screen finishes, then waits for UMConfigure to
 * report that it initialised without showing its failure toast.
 */
package cn.cynevik.calendar.android.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import android.widget.EditText;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;

/** The login screen sends no login request until the user ticks the service agreement; skipping login opens the main screen, and the analytics SDK it starts initialises without a toast. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainFragmentTest {

    @Test
    public void loginIsRefusedBeforeTheAgreementIsTicked() {
        FragmentActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_account)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.input_password)).setText("secret");

        activity.findViewById(R.id.login_btn).performClick();

        assertEquals("请先勾选同意《服务协议》及《隐私政策》", ShadowToast.getTextOfLatestToast());
        // A loading fragment tagged "loading_LoginMain" would mean a request had started; its
        // absence shows nothing was sent.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("loading_LoginMain"));
    }

    @Test
    public void skippingLoginOpensTheMainScreen() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        activity.findViewById(R.id.iv_privacy_agreement).performClick();

        activity.findViewById(R.id.label_unlogin).performClick();
        // Lets ButterKnife's click debouncing, a static flag, enable clicks again for later tests.
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // UMConfigure initialises off the main thread, so the test polls up to 100 × 100 ms, about
        // 10 seconds, for it to report success.
        for (int i = 0; i < 100 && !UMConfigure.getInitStatus(); i++) {
            Thread.sleep(100);
        }
        // Idling again shows any toast that initialisation posted, so the check below can see it.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
        assertTrue(UMConfigure.getInitStatus());
    }
}
