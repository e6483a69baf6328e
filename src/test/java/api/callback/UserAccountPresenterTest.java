/*
 * Drives the presenter's version check against the rule's local server, which answers the version
 * path with version code 600. It then checks both the request the presenter sent and the reply it
 * handed to its callback.
 */
package api.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cynevik.calendar.android.api.gson.AppVersionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version check asks the server (here, through the server address setting) and hands its reply to the view. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountPresenterTest {

    /**
     * Replies are matched by a substring of the path, so the query string the presenter appends
     * still reaches this reply.
     */
    @Rule public final AccountTestServer server = new AccountTestServer()
            .reply("/api/android/1.0/version", "{\"status\":1,\"data\":{\"version_code\":600,\"version_name\":\"6.0.0\"}}");
    private AppVersionInfo version;

    @Test
    public void checkAppVersionDeliversTheServerReply() {
        new UserAccountPresenter(new AppVersionCallback() {
            @Override
            public void onVersion(AppVersionInfo info) {
                version = info;
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        }).checkAppVersion("5.0.1", 501);
        // Idling the main looper lets the callback run before the assertions; io work already runs
        // in place through the rule's scheduler handler.
        shadowOf(Looper.getMainLooper()).idle();

        // The presenter sends the version name, then the code, as query parameters.
        assertEquals("/api/android/1.0/version?version_name=5.0.1&version_code=501", server.path("/api/android/1.0/version"));
        // The server's code 600 is above 501, so hasNewVersion(501) is expected true; a null
        // version here means the callback never ran.
        assertTrue(version.hasNewVersion(501));
    }
}
