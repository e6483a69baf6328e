/*
 * Builds each aim activity in turn and checks, through Screens.shows, that it shows its named
 * page. There is one test per screen, and only the screen class and page name differ between them.
 */
package cn.cynevik.assistant.android.discover.aim;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.assistant.android.main.Screens;

/** Each aim screen opens and shows its page, resumed with its view. */
@RunWith(RobolectricTestRunner.class)
public class AimScreensTest {

    @Rule public final Screens screens = new Screens();

    private static boolean shows(Class<? extends FragmentActivity> screen, String page) {
        // Builds the activity, takes it through setup, and hands it to Screens.shows with the
        // expected page name.
        return Screens.shows(Robolectric.buildActivity(screen).setup().get(), page);
    }

    @Test public void list() { assertTrue(shows(AimActivity.class, "AimListFragment2")); }
    @Test public void addGuide() { assertTrue(shows(AimAddGuideActivity.class, "AimAddGuideFragment")); }
    @Test public void setTime() { assertTrue(shows(AimSetTimeActivity.class, "AimSetTimeFragment")); }
}
