/*
 * Hosts a single BindEmailInputFragment, built with no arguments and ignoring the intent passed to
 * createFragment.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.assistant.android.more.user.fragment.BindEmailInputFragment;

public class BindEmailInputActivity extends SingleFragmentActivity<BindEmailInputFragment> {
    @Override
    protected BindEmailInputFragment createFragment(Intent intent) {
        return new BindEmailInputFragment();
    }
}
