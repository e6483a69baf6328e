/*
 * Hosts a new HomeSettingsFragment as the single fragment of this activity; nothing from the
 * launching intent reaches the fragment.
 */
package cn.cynevik.assistant.android.more;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import app.homecard.HomeSettingsFragment;

public final class HomeSettingsActivity extends SingleFragmentActivity<HomeSettingsFragment> {

    @Override
    protected HomeSettingsFragment createFragment(Intent intent) {
        return new HomeSettingsFragment();
    }
}
