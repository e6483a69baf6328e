/*
 * Hosts a SecurityFragment in the single-fragment base activity, creating a new instance with no
 * arguments each time.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.SecurityFragment;

public final class SecurityActivity extends SingleFragmentActivity<SecurityFragment> {

    @Override
    protected SecurityFragment createFragment(Intent intent) {
        return new SecurityFragment();
    }
}
