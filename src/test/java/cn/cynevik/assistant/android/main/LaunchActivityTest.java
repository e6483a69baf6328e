/*
 * Checks where the start screen sends each kind of launch Intent, depending on the app settings.
 * routeOf builds the start screen from an Intent and returns the class name of the screen it
 * starts. The tests set AppSettings flags before each launch to reach the login, guide or main
 * screen. One test also builds the main screen from the forwarded Intent to check the tab it opens
 * on.
 */
package cn.cynevik.assistant.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start routes to the login screen, the guide or the main screen, and a shortcut to its tab. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule public final Screens screens = new Screens();

    /**
     * Throws a NullPointerException if the start screen starts nothing.
     */
    private String routeOf(Intent start) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutPrivacyConsentGoesToLogin() {
        // With fresh settings, even a widget launch goes to the login screen.
        Intent widget = new Intent("cn.cynevik.action.WMAPPWIDGET");
        assertEquals("cn.cynevik.calendar.android.account.activity.LoginMainActivity", routeOf(widget));
    }

    @Test
    public void widgetStartShowsGuideOnceThenMain() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // With setAccountPrompted(true) the launch gets past the login screen.
        settings.setAccountPrompted(true);
        Intent widget = new Intent("cn.cynevik.action.WMAPPWIDGET").putExtra("id", 7L);
        // The first launch past login goes to the guide.
        assertEquals("cn.cynevik.assistant.android.guide.activity.GuideActivity", routeOf(widget));
        // After setGuideShown(false), the same widget Intent goes straight to the main screen.
        settings.setGuideShown(false);
        assertEquals(MainActivity.class.getName(), routeOf(widget));
    }

    @Test
    public void noteShortcutOpensTheNotesTab() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setAccountPrompted(true);
        settings.setGuideShown(false);
        // Shortcut index 3 is expected to select the notes tab.
        Intent shortcut = new Intent("cn.cynevik.action.WMSHORTCUT").putExtra("index", 3);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, shortcut).setup().get();
        // The main screen is built from the Intent the start screen forwarded, so the index must
        // survive the hand-off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        assertTrue(Screens.shows(main, "NotesFragment"));
    }

    @Test
    public void shortcutWithoutExtrasOpensTheMainScreen() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setAccountPrompted(true);
        settings.setGuideShown(false);
        // A shortcut with no index still reaches the main screen.
        assertEquals(MainActivity.class.getName(), routeOf(new Intent("cn.cynevik.action.WMSHORTCUT")));
    }
}
