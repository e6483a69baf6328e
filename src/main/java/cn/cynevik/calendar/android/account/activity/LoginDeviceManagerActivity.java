package cn.cynevik.calendar.android.account.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.account.fragment.LoginDeviceManagerFragment;

/**
 * The devices logged in to the account; opened from the security settings and when a login is
 * refused for the device limit.
 */
public class LoginDeviceManagerActivity extends SingleFragmentActivity<LoginDeviceManagerFragment> {
    @Override
    protected LoginDeviceManagerFragment createFragment(Intent intent) {
        return new LoginDeviceManagerFragment();
    }
}
