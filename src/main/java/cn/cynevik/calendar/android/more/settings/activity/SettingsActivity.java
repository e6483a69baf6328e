/*
 * Shows the main settings fragment in a single-fragment activity. onCreate only delegates to the
 * base class, so all setup comes from SingleFragmentActivity.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.more.settings.fragment.SettingsFragment;

public class SettingsActivity extends SingleFragmentActivity<SettingsFragment> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected SettingsFragment createFragment(Intent intent) {
        return new SettingsFragment();
    }
}
