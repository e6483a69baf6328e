/*
 * Hosts a new AimDetailFragment. Its handleResult override ignores its arguments, switches off the
 * light status bar style through AppUtils, and returns false.
 */
package cn.cynevik.assistant.android.discover.aim;

import app.aim2.AimDetailFragment;

import app.goal.theme.FragmentHostActivity;

import app.language.ThemeAttrs;

import app.util.AppUtils;

public final class AimDetailActivity extends FragmentHostActivity {
    public AimDetailActivity() {
        super(new AimDetailFragment());
    }

    @Override
    public boolean handleResult(ThemeAttrs attrs, String json) {
        AppUtils.setLightStatusBar(this, false);
        return false;
    }
}
