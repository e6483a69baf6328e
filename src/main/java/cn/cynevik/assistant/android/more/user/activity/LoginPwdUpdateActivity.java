/*
 * Hosts a LoginPwdUpdateFragment in the single-fragment base activity; the fragment is built
 * without arguments, so nothing from the launching intent reaches it.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.LoginPwdUpdateFragment;

public final class LoginPwdUpdateActivity extends SingleFragmentActivity<LoginPwdUpdateFragment> {

    @Override
    protected LoginPwdUpdateFragment createFragment(Intent intent) {
        return new LoginPwdUpdateFragment();
    }
}
