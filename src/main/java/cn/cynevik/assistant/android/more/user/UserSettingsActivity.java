/*
 * Hosts a single UserSettingsFragment and forwards each activity result to it after the base
 * activity has handled that result.
 */
package cn.cynevik.assistant.android.more.user;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.prefs2.UserSettingsFragment;

public final class UserSettingsActivity extends SingleFragmentActivity<UserSettingsFragment> {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no fragment is present, the result is not forwarded anywhere.
        UserSettingsFragment fragment = getFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected UserSettingsFragment createFragment(Intent intent) {
        return new UserSettingsFragment();
    }
}
