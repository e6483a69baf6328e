/*
 * Hosts an AutoLaunchSettingsFragment as this activity's single page, creating a new one on each
 * createFragment call without reading the intent.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.settings.AutoLaunchSettingsFragment;

public final class NotificationSettingsActivity extends SingleFragmentActivity<AutoLaunchSettingsFragment> {

    @Override
    protected AutoLaunchSettingsFragment createFragment(Intent intent) {
        return new AutoLaunchSettingsFragment();
    }
}
