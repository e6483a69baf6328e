/*
 * Hosts a BackupFilesFragment, the screen that lists backup files for picking; createFragment
 * returns a new fragment and ignores the intent.
 */
package cn.cynevik.calendar.android.more.backup.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.backup.fragment.BackupFilesFragment;

public class BackupFilesActivity extends SingleFragmentActivity<BackupFilesFragment> {
    @Override
    protected BackupFilesFragment createFragment(Intent intent) {
        return new BackupFilesFragment();
    }
}
