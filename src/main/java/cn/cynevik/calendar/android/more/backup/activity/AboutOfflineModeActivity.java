/*
 * Hosts an OfflineModeFragment as this activity's single screen; createFragment builds a fresh
 * fragment and never reads the launching intent.
 */
package cn.cynevik.calendar.android.more.backup.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.offlinemode.OfflineModeFragment;

public final class AboutOfflineModeActivity extends SingleFragmentActivity<OfflineModeFragment> {
    @Override
    protected OfflineModeFragment createFragment(Intent intent) {
        return new OfflineModeFragment();
    }
}
