/*
 * Each test loads ThemeAttrs for a theme id through the load helper and compares the values that
 * were read. Id 20 gives a dark style without shadow, and id 21 gives a light style with shadow,
 * each with its own colours and checkbox value. Ids 19 and 5 share one style that reports a theme
 * image and a transparent calendar.
 */
package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A theme id picks its style, and loadTheme reads each attribute of that style into its own field. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAttrsTest {

    /**
     * The activity is only created, not set up. Its theme is set to the id's style before
     * loadTheme, so loadTheme reads the attributes of that style.
     */
    private static ThemeAttrs load(int themeId) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(ThemeAttrs.getThemeStyleRes(themeId));
        return ThemeAttrs.loadTheme(activity, themeId);
    }

    @Test
    public void darkAndLightThemesReadTheirOwnValues() {
        // Dark is id 20 and light is id 21; every assertion below compares values read from those
        // two styles.
        ThemeAttrs dark = load(20);
        ThemeAttrs light = load(21);
        assertTrue(dark.isDarkTheme());
        assertEquals(0xFF1C1C1E, dark.getPageTopBarColor());
        assertEquals(0xFFFFFFFF, light.getPageTopBarColor());
        assertNotEquals(dark.getNormalDayTextColor(), light.getNormalDayTextColor());
        // Integers, booleans and the last attributes of the list land in their own fields.
        assertEquals(1, dark.getPlanItemCheckboxColor());
        assertEquals(2, light.getPlanItemCheckboxColor());
        assertFalse(dark.hasShadow());
        assertTrue(light.hasShadow());
        assertEquals(0xFF8F959E, light.getCalendarStyle1NormalLunarTextColor());
    }

    @Test
    public void otherIdsGetTheBeachImageTheme() {
        ThemeAttrs beach = load(19);
        assertTrue(beach.hasThemeImage());
        assertTrue(beach.isCalendarTransparentTheme());
        // Ids 19 and 5 map to the same style resource, yet id 5 reports image resource 0, so the
        // image resource depends on the id and not only on the style.
        assertEquals(ThemeAttrs.getThemeStyleRes(19), ThemeAttrs.getThemeStyleRes(5));
        assertEquals(0, load(5).getThemeImageRes());
    }
}
