/*
 * Checks ScanLoginHandler and ScanLoginActivity against AccountTestServer, which answers each path
 * with the JSON given to reply and records the full path each request used. The handler takes a
 * Base64 code of the form type:token, accepts only type 100 and starts the confirm screen from the
 * scanning activity. The test builds that screen from the started intent, so it reports the scan
 * with appid and token on setup and sends the token again when confirmed.
 */
package cn.cynevik.assistant.android.more.scan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.scan.activity.ScanLoginActivity;
import scanlogin.ScanLoginHandler;

/** A scanned login code opens the confirm page, which asks the server who scanned and confirms the login. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginFragmentTest {

    @Rule
    public final AccountTestServer server = new AccountTestServer();

    @Test
    public void scannedCodeIsConfirmed() {
        AccountTestServer.logIn("小明");
        // Both replies are set before any screen runs, because the confirm screen calls /scanned
        // while being set up; status 1 is the success reply.
        server.reply("/scanned", "{\"status\":1,\"data\":{\"url\":\"https://qrlogin.calendar.example/confirm?token=tok\"}}")
                .reply("/confirm", "{\"status\":1}");
        // A bare Activity is enough as the scanner, since the handler only starts the next screen
        // from it.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // Only code 100 is a login code.
        assertFalse(new ScanLoginHandler().onCodeScanned(scanner, Base64.encodeToString("200:tok".getBytes(), Base64.NO_WRAP)));
        // tok after the colon is the token that later appears in both server requests.
        String code = Base64.encodeToString("100:tok".getBytes(), Base64.NO_WRAP);
        assertTrue(new ScanLoginHandler().onCodeScanned(scanner, code));
        Intent sent = shadowOf(scanner).getNextStartedActivity();

        Activity confirm = Robolectric.buildActivity(ScanLoginActivity.class, sent).setup().get();
        // Idling lets the /scanned call finish before its recorded path is read.
        ShadowLooper.idleMainLooper();
        assertEquals("/scanned?appid=1&token=tok", server.path("/scanned"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("/confirm?token=tok", server.path("/confirm"));
        // The confirm screen closes after the /confirm call succeeds.
        assertTrue(confirm.isFinishing());
    }
}
