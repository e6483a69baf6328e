/*
 * Hosts a RemoteDataBackupFragment created without arguments, and overrides setupWindow with an
 * empty body, so the base activity's version of that step does not run for this screen.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.RemoteDataBackupFragment;

public class RemoteDataBackupActivity extends SingleFragmentActivity<RemoteDataBackupFragment> {
    @Override
    protected void setupWindow() {
        // Intentionally skips the base window setup.
    }

    @Override
    protected RemoteDataBackupFragment createFragment(Intent intent) {
        return new RemoteDataBackupFragment();
    }
}
