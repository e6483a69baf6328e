/*
 * A per-user cache value, the almanac auto switch, is set while logged in as user 42. The test
 * then logs in as 43, where the switch reads as enabled, and back as 42, where it must read as
 * disabled again.
 */
package cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A per-user cache value (the almanac auto switch) is kept under the logged-in user's id. */
@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

    /**
     * Logs in with the given user id and token t by feeding a login JSON to the app's preferences.
     */
    private static void login(String userId) {
        WMApplication.getInstance().getPrefs().updateFromLogin(
                LoginInfo.fromJson("{\"data\":{\"user_id\":\"" + userId + "\",\"token\":\"t\"}}"));
    }

    @Test
    public void huangLiSwitchIsKeptPerUser() {
        login("42");
        AppCache.getInstance().setHuangLiAuto(false);
        assertFalse(AppCache.getInstance().isHuangLiAutoEnabled());

        login("43");
        // User 43 has never set the switch and sees it enabled.
        assertTrue(AppCache.getInstance().isHuangLiAutoEnabled());
        login("42");
        // Returning to user 42 brings back the value stored under that user.
        assertFalse(AppCache.getInstance().isHuangLiAutoEnabled());
    }
}
