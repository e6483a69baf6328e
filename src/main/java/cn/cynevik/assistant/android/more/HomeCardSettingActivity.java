/*
 * Hosts a new HomeCardSettingFragment as the only fragment of a SingleFragmentActivity, without
 * reading anything from the launching intent.
 */
package cn.cynevik.assistant.android.more;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import app.homecard.HomeCardSettingFragment;

public final class HomeCardSettingActivity extends SingleFragmentActivity<HomeCardSettingFragment> {

    @Override
    protected HomeCardSettingFragment createFragment(Intent intent) {
        return new HomeCardSettingFragment();
    }
}
