/*
 * Hosts a UserNameEditFragment in the single-fragment base activity; no arguments are passed and
 * the launching intent is ignored.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.UserNameEditFragment;

public final class UserNameEditActivity extends SingleFragmentActivity<UserNameEditFragment> {
    @Override
    protected UserNameEditFragment createFragment(Intent intent) {
        return new UserNameEditFragment();
    }
}
