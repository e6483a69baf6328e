/*
 * Hosts a SecurityDeleteAccountFragment in the single-fragment base activity; the fragment gets no
 * arguments and the launching intent is not read.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.SecurityDeleteAccountFragment;

public class SecurityDeleteAccountActivity extends SingleFragmentActivity<SecurityDeleteAccountFragment> {

    @Override
    protected SecurityDeleteAccountFragment createFragment(Intent intent) {
        return new SecurityDeleteAccountFragment();
    }
}
