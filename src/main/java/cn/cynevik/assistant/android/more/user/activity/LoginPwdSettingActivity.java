/*
 * Hosts a LoginPwdSettingFragment in the single-fragment base activity, creating a new one with no
 * arguments and ignoring the launching intent.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.LoginPwdSettingFragment;

public final class LoginPwdSettingActivity extends SingleFragmentActivity<LoginPwdSettingFragment> {
    @Override
    protected LoginPwdSettingFragment createFragment(Intent intent) {
        return new LoginPwdSettingFragment();
    }
}
