/*
 * Hosts the reminder home screen in a single-fragment activity and sets the status bar style from
 * the theme id that arrives through handleResult.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;
import app.language.ThemeAttrs;
import cn.cynevik.calendar.android.reminder.fragment.ReminderHomeFragment;
import app.util.AppUtils;

public final class ReminderActivity extends SingleFragmentActivity<ReminderHomeFragment> {


    /**
     * Only theme id 21 turns the light status bar on; 20 and every other id turn it off, so the
     * explicit 20 branch gives the same result as the default.
     */
    private void applyRemindOption(int themeId) {
        if (themeId == 20) {
            AppUtils.setLightStatusBar(this, false);
        } else if (themeId == 21) {
            AppUtils.setLightStatusBar(this, true);
        } else {
            AppUtils.setLightStatusBar(this, false);
        }
    }

    /**
     * A non-null ThemeAttrs is consumed here and reported as handled with true; only a null one is
     * passed on to the base class.
     */
    @Override
    public boolean handleResult(ThemeAttrs themeAttrs, String message) {
        if (themeAttrs != null) {
            applyRemindOption(themeAttrs.getThemeId());
            return true;
        }
        return super.handleResult(themeAttrs, message);
    }

    /**
     * The launch intent is not read; the home fragment is always built with false.
     */
    @Override
    protected ReminderHomeFragment createFragment(Intent intent) {
        return ReminderHomeFragment.newInstance(false);
    }
}
