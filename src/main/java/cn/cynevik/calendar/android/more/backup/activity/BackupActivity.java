/*
 * Shows a BackupFragment as the activity's only content, creating a new instance in createFragment
 * without reading anything from the intent.
 */
package cn.cynevik.calendar.android.more.backup.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.backup.fragment.BackupFragment;

public class BackupActivity extends SingleFragmentActivity<BackupFragment> {
    @Override
    protected BackupFragment createFragment(Intent intent) {
        return new BackupFragment();
    }
}
