/*
 * Shows a RestoreFragment as this activity's single screen, building a fresh instance in
 * createFragment and taking nothing from the intent.
 */
package cn.cynevik.calendar.android.more.backup.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.backup.fragment.RestoreFragment;

public class RestoreActivity extends SingleFragmentActivity<RestoreFragment> {
    @Override
    protected RestoreFragment createFragment(Intent intent) {
        return new RestoreFragment();
    }
}
