/*
 * Hosts a new HomeShortcutSettingFragment as the single fragment of this activity; the launching
 * intent is ignored, so the fragment starts with no arguments.
 */
package cn.cynevik.assistant.android.more;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import app.homecard.HomeShortcutSettingFragment;

public final class HomeCardShortcutSettingActivity extends SingleFragmentActivity<HomeShortcutSettingFragment> {

    @Override
    protected HomeShortcutSettingFragment createFragment(Intent intent) {
        return new HomeShortcutSettingFragment();
    }
}
