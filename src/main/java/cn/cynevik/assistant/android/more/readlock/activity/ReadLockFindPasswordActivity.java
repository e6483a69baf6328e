/*
 * Hosts a new ReadLockFindPwdInputFragment and ignores the launching intent; its onCreate adds
 * nothing beyond the base activity's own setup.
 */
package cn.cynevik.assistant.android.more.readlock.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;

import cn.cynevik.assistant.android.more.readlock.fragment.ReadLockFindPwdInputFragment;

public class ReadLockFindPasswordActivity extends SingleFragmentActivity<ReadLockFindPwdInputFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ReadLockFindPwdInputFragment createFragment(Intent intent) {
        return new ReadLockFindPwdInputFragment();
    }
}
