/*
 * Hosts ReadLockSettingPwdFragment with no arguments, so unlike ReadLockForgotResetPwdActivity it
 * never passes the "ext" flag.
 */
package cn.cynevik.assistant.android.more.readlock.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.more.readlock.fragment.ReadLockSettingPwdFragment;

public class ReadLockSettingPwdActivity extends SingleFragmentActivity<ReadLockSettingPwdFragment> {

    @Override
    protected ReadLockSettingPwdFragment createFragment(Intent intent) {
        return new ReadLockSettingPwdFragment();
    }
}
