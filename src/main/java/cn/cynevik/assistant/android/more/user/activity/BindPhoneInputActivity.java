/*
 * Hosts a single BindPhoneInputFragment, built with no arguments and ignoring the intent passed to
 * createFragment.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.assistant.android.more.user.fragment.BindPhoneInputFragment;

public class BindPhoneInputActivity extends SingleFragmentActivity<BindPhoneInputFragment> {
    @Override
    protected BindPhoneInputFragment createFragment(Intent intent) {
        return new BindPhoneInputFragment();
    }
}
