package cn.cynevik.calendar.android.account.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.account.fragment.FindPasswordEmailInputFragment;

/**
 * First step of password recovery: the email or phone number of the account.
 */
public class FindPasswordActivity extends SingleFragmentActivity<FindPasswordEmailInputFragment> {
    @Override
    protected FindPasswordEmailInputFragment createFragment(Intent intent) {
        return new FindPasswordEmailInputFragment();
    }
}
