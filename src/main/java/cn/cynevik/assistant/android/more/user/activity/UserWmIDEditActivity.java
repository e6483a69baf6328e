package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import account.edit.CynevikIdEditFragment;

/**
 * Hosts CynevikIdEditFragment with no arguments. The intent is ignored.
 */
public final class UserWmIDEditActivity extends SingleFragmentActivity<CynevikIdEditFragment>{
    @Override
    protected CynevikIdEditFragment createFragment(Intent intent) {
        return new CynevikIdEditFragment();
    }

}
