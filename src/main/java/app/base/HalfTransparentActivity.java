/*
 * Picks the half-transparent theme from the saved theme id: id 20 gets the dark style and every
 * other id gets the white one. firstStart is then set to true.
 */
package app.base;

import app.prefs.AppSettings;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

public abstract class HalfTransparentActivity extends BaseActivity {

    @Override
    protected void applyTheme() {
        if (new AppSettings(this).getThemeId() == 20) {
            setTheme(R.style.HalfTransparentDark);
        } else {
            setTheme(R.style.HalfTransparentWhite);
        }
        firstStart = true;
    }
}
