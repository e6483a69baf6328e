/*
 * Builds SchemeActivity from a view intent carrying a custom-scheme link and reads which activity
 * it starts next. With default settings and no user that is the login screen; once AppSettings
 * turns on un-login mode it is MainActivity.
 */
package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.prefs.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link opened with no user goes to login, or to the main screen in standalone mode. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    /**
     * Each call builds a fresh SchemeActivity from the same link, so the route can be read again
     * after the setting changes.
     */
    private String routeOf() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cynevik://notes/share/1"));
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void linkWithoutUserRoutesByStandaloneMode() {
        assertEquals("cn.cynevik.calendar.android.account.activity.LoginMainActivity", routeOf());
        // Must come after the first check, which needs the default setting, and before the second
        // routing, which reads the new one.
        new AppSettings(RuntimeEnvironment.getApplication()).setUnLoginEnabled(true);
        assertEquals(MainActivity.class.getName(), routeOf());
    }
}
