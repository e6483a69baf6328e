/*
 * Hosts a HomeTabSettingFragment and forwards the launching intent's integer "mode" extra to it as
 * a fragment argument under the same key.
 */
package cn.cynevik.assistant.android.more;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;

import app.homecard.HomeTabSettingFragment;

public final class HomeTabSettingsActivity extends SingleFragmentActivity<HomeTabSettingFragment> {

    @Override
    protected HomeTabSettingFragment createFragment(Intent intent) {
        HomeTabSettingFragment fragment = new HomeTabSettingFragment();
        Bundle bundle = new Bundle();
        // A missing "mode" extra becomes 0, so the fragment always receives a mode argument.
        bundle.putInt("mode", intent.getIntExtra("mode", 0));
        fragment.setArguments(bundle);
        return fragment;
    }
}
