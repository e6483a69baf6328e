/*
 * Hosts ReadLockFindPwdVerifyCodeFragment and carries a FindPwdModel from the caller to that
 * fragment. start() wraps the account in a new model under the "model" key and launches this
 * activity. createFragment then copies that same key from the intent into the fragment's
 * arguments.
 */
package cn.cynevik.assistant.android.more.readlock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;

import model.FindPwdModel;

import app.util.AppUtils;

import cn.cynevik.assistant.android.more.readlock.fragment.ReadLockFindPwdVerifyCodeFragment;

public class ReadLockFindPasswordVerifyCodeActivity extends SingleFragmentActivity<ReadLockFindPwdVerifyCodeFragment> {

    /**
     * Entry point for callers: the account goes into a new FindPwdModel stored under "model", the
     * key createFragment reads back.
     */
    public static void start(Context context, String account) {
        Bundle b = new Bundle();
        b.putParcelable("model", new FindPwdModel().withAccount(account));
        AppUtils.launchActivity(context, ReadLockFindPasswordVerifyCodeActivity.class, b);
    }

    @Override
    protected ReadLockFindPwdVerifyCodeFragment createFragment(Intent intent) {
        Bundle b = new Bundle();
        // If the intent has no "model" extra, null is stored here and the fragment receives no
        // model.
        b.putParcelable("model", intent.getParcelableExtra("model"));
        ReadLockFindPwdVerifyCodeFragment fragment = new ReadLockFindPwdVerifyCodeFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
