/*
 * Supplies theme and aim-card color ints from resource arrays, loaded lazily and kept in static
 * fields. applyColorScheme swaps both arrays between the dark and default palettes. An index out
 * of range falls back to the first color.
 */
package app.schedule.model;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

public class ThemeColors {

    private static int[] themeColors;
    private static int[] aimCardColors;

    private static void loadThemeColors() {
        if (themeColors == null) {
            themeColors = WMApplication.getInstance().getResources().getIntArray(R.array.sch_theme_colors);
        }
    }


    public static int getAimCardColor(int index) {
        if (aimCardColors == null) {
            loadAimCardColors();
        }
        // A negative or too-large index returns entry 0, so index 12 of a 10-color array gives the
        // first color; an empty array would throw instead.
        if (index < 0 || index >= aimCardColors.length) {
            return aimCardColors[0];
        }
        return aimCardColors[index];
    }

    public static int getThemeColor(int pos) {
        loadThemeColors();
        if (pos < 0 || pos >= themeColors.length) {
            return themeColors[0];
        }
        return themeColors[pos];
    }

    /**
     * Returns the first matching index, or -1 when the color is in no slot of the current palette,
     * for example after a scheme switch.
     */
    public static int indexOfThemeColor(int color) {
        loadThemeColors();
        for (int i = 0, len = themeColors.length; i < len; i++) {
            if (color == themeColors[i]) {
                return i;
            }
        }
        return -1;
    }

    // Scheme 20 selects the dark palettes.
    public static void applyColorScheme(int colorScheme) {
        if (colorScheme == 20) {
            themeColors = WMApplication.getInstance().getResources().getIntArray(R.array.sch_theme_colors_dark);
            aimCardColors = WMApplication.getInstance().getResources().getIntArray(R.array.aim_card_colors_dark);
        } else {
            // Outside the dark scheme, the aim-card colors use the theme color array, the same
            // array loadAimCardColors reads.
            themeColors = WMApplication.getInstance().getResources().getIntArray(R.array.sch_theme_colors);
            aimCardColors = WMApplication.getInstance().getResources().getIntArray(R.array.sch_theme_colors);
        }
    }

    /**
     * Called from getAimCardColor only while the field is still null.
     */
    private static void loadAimCardColors() {
        aimCardColors = WMApplication.getInstance().getResources().getIntArray(R.array.sch_theme_colors);
    }
}
