/*
 * Hosts a single BindPhoneSuccessFragment, built with no arguments and ignoring the intent it
 * receives.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.BindPhoneSuccessFragment;

public class BindPhoneSuccessActivity extends SingleFragmentActivity<BindPhoneSuccessFragment> {
    @Override
    protected BindPhoneSuccessFragment createFragment(Intent intent) {
        return new BindPhoneSuccessFragment();
    }
}
