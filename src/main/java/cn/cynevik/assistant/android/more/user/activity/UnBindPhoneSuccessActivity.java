/*
 * Hosts an UnbindPhoneSuccessFragment in the single-fragment base activity, creating a new one
 * with no arguments whatever the launching intent carries.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.UnbindPhoneSuccessFragment;

public class UnBindPhoneSuccessActivity extends SingleFragmentActivity<UnbindPhoneSuccessFragment> {
    @Override
    protected UnbindPhoneSuccessFragment createFragment(Intent intent) {
        return new UnbindPhoneSuccessFragment();
    }
}
