package cn.cynevik.calendar.android.account.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.account.fragment.LoginWithAccountFragment;

/**
 * Login with account and password (or SMS code), opened from the personal center, the drawer and
 * the other login screens.
 */
public class LoginWithAccountActivity extends SingleFragmentActivity<LoginWithAccountFragment> {
    @Override
    protected LoginWithAccountFragment createFragment(Intent intent) {
        return new LoginWithAccountFragment();
    }
}
