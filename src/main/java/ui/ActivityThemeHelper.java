/*
 * Styles an activity's status bar. with(activity) wraps the activity in a Binding, and apply loads
 * the theme for the saved theme mode, makes the status bar transparent, then picks light or dark
 * icons from that theme.
 */
package ui;

import android.app.Activity;

import app.language.ThemeAttrs;
import app.prefs.AppSettings;
import app.util.AppUtils;

/**
 * Gives an activity the app's status bar: drawn under a transparent bar, with dark icons on light
 * themes.
 */
public final class ActivityThemeHelper {

    private static final ActivityThemeHelper INSTANCE = new ActivityThemeHelper();

    private ActivityThemeHelper() {
    }

    public static ActivityThemeHelper getInstance() {
        return INSTANCE;
    }

    public Binding with(Activity activity) {
        return new Binding(activity);
    }

    public static final class Binding {
        private final Activity activity;

        private Binding(Activity activity) {
            this.activity = activity;
        }

        public void apply() {
            // The theme is loaded again on each apply, so a changed theme setting takes effect on
            // the next call.
            ThemeAttrs theme = ThemeAttrs.loadTheme(activity, new AppSettings(activity).getThemeMode());
            AppUtils.setTransparentStatusBar(activity);
            AppUtils.setLightStatusBar(activity, theme.isBeachOrLightTheme());
        }
    }
}
