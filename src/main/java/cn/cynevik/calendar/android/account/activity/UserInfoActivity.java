/*
 * Hosts the user info screen as a single UserInfoFragment, created fresh with no arguments.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.account.fragment.UserInfoFragment;

/**
 * User info
 */
public class UserInfoActivity extends SingleFragmentActivity<UserInfoFragment> {
    @Override
    protected UserInfoFragment createFragment(Intent intent) {
        return new UserInfoFragment();
    }
}
