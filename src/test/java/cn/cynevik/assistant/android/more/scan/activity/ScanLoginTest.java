/*
 * Runs the QR login flow from the personal centre against the server held by the StandIn rule,
 * with the Screens rule used for toast and on-screen text checks. Before each test a user is
 * created and logged in, the camera permission is granted and the personal centre is built. The
 * scan helper sets the code the capture screen will see, follows the intent the centre starts and
 * then the one the capture screen starts, and builds ScanLoginActivity from the second. The tests
 * then read QrLoginRoutes.requests, which holds the user a token was signed in as, or nothing.
 */
package cn.cynevik.assistant.android.more.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import server.QrLoginRoutes;
import server.StandIn;
import server.User;

/** 扫一扫 in the personal centre on another device's login code: the confirm screen shows the user, cancelling leaves the request unsigned and confirming signs it in as the user; a code that is no login code opens nothing; an unknown one shows the server's message and closes. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    private User ann;
    private Activity centre;

    @Before
    public void openThePersonalCentre() {
        ann = standIn.user("13800000000", "Ann");
        StandIn.logIn(ann);
        // The permission is granted before the centre is built, so the scan button can start the
        // capture screen straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
    }

    /** Scans the code with 扫一扫 and opens the screen that the scan started, or gives null. */
    private Activity scan(String code) {
        // seeCode must run before the capture screen is built below, since that screen reads the
        // code while it is set up.
        CaptureActivity.seeCode(code);
        centre.findViewById(R.id.iv_scan).performClick();
        Activity camera = Robolectric.buildActivity(CaptureActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        // The capture screen finishes after handling a code, whether or not it started anything.
        assertTrue(camera.isFinishing());
        Intent opened = shadowOf(camera).getNextStartedActivity();
        // A null intent means the scanned text was not taken as a login code; callers assert on
        // this null.
        if (opened == null) return null;
        Activity screen = Robolectric.buildActivity(ScanLoginActivity.class, opened).setup().get();
        // Idling lets the confirm screen's posted work, such as loading the user's name, finish
        // before callers check it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void confirmingAScannedLoginCodeSignsTheRequestInAsTheUserAndCancellingDoesNot() {
        QrLoginRoutes qrLogin = standIn.server.route(QrLoginRoutes.class);
        // open() registers a new pending request and returns its token; code(token) turns that
        // token into the text a scan yields.
        String token = qrLogin.open();
        Activity cancelled = scan(QrLoginRoutes.code(token));
        assertTrue(Screens.showsTexts(cancelled.getWindow().getDecorView(), "扫码登录", "Ann", "确认登录", "取消"));
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancelling leaves no user recorded for the token.
        assertNull(qrLogin.requests.get(token));

        // The same token is scanned again, so a cancelled request can still be confirmed later.
        Activity confirm = scan(QrLoginRoutes.code(token));
        confirm.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("登录成功", Screens.toastText());
        assertTrue(confirm.isFinishing());
        // assertSame requires the very User object the rule created and logged in, not just an
        // equal one.
        assertSame(ann, qrLogin.requests.get(token));
    }

    @Test
    public void aCodeThatIsNoLoginCodeOpensNothing() {
        // Plain text and an ordinary web address both fail the login code check, so the capture
        // screen starts nothing and scan gives null.
        assertNull(scan("你好"));
        assertNull(scan("https://www.example.com/"));
    }

    @Test
    public void anUnknownLoginCodeShowsTheServersMessageAndCloses() {
        // qrlogin9 was never opened on the server, so the server's error reply gives the toast and
        // the screen closes itself.
        Activity screen = scan(QrLoginRoutes.code("qrlogin9"));
        assertEquals("二维码无效或已过期", Screens.toastText());
        assertTrue(screen.isFinishing());
    }
}
