/*
 * Reuses ReadLockSettingPwdFragment for the forgotten-password reset, passing it a boolean "ext"
 * argument set to true.
 */
package cn.cynevik.assistant.android.more.readlock.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.more.readlock.fragment.ReadLockSettingPwdFragment;

public class ReadLockForgotResetPwdActivity extends SingleFragmentActivity<ReadLockSettingPwdFragment> {

    @Override
    protected ReadLockSettingPwdFragment createFragment(Intent intent) {
        ReadLockSettingPwdFragment fragment =  new ReadLockSettingPwdFragment();
        Bundle b = new Bundle();
        // ReadLockSettingPwdActivity hosts the same fragment with no arguments, so this flag is
        // what sets this screen's instance apart.
        b.putBoolean("ext", true);
        fragment.setArguments(b);
        return fragment;
    }
}
