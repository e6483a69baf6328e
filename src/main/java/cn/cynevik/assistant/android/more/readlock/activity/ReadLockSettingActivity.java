/*
 * Hosts a new ReadLockSettingFragment as the single fragment of this activity, without any
 * arguments from the launching intent.
 */
package cn.cynevik.assistant.android.more.readlock.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.more.readlock.fragment.ReadLockSettingFragment;

public class ReadLockSettingActivity extends SingleFragmentActivity<ReadLockSettingFragment> {

    @Override
    protected ReadLockSettingFragment createFragment(Intent intent) {
        return new ReadLockSettingFragment();
    }
}
