/*
 * Hosts the first welcome page, creating a new WelcomeFragment1 whenever the base activity asks
 * for its fragment. Back presses are swallowed, and theme results switch the status bar to light.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import app.language.ThemeAttrs;
import cn.cynevik.calendar.android.more.settings.fragment.WelcomeFragment1;
import app.util.AppUtils;

public class WelcomeActivity extends SingleFragmentActivity<WelcomeFragment1> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected WelcomeFragment1 createFragment(Intent intent) {
        return new WelcomeFragment1();
    }

    @Override
    public boolean handleResult(ThemeAttrs themeConfig, String activityId) {
        // Returns true for every theme config after forcing light status bar icons.
        AppUtils.setLightStatusBar(this, true);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the welcome screen
    }
}
