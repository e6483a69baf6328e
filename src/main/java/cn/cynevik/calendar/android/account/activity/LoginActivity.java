package cn.cynevik.calendar.android.account.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.account.fragment.LoginFragment;

/**
 * Login entry opened from screens that need an account (upgrade, web share): social login, with
 * the account login one step further.
 */
public class LoginActivity extends SingleFragmentActivity<LoginFragment> {
    @Override
    protected LoginFragment createFragment(Intent intent) {
        return new LoginFragment();
    }
}
