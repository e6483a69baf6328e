/*
 * Opens the verify-code step with a FindPwdModel that holds only the account. The model is passed
 * as the "model" extra and copied into the arguments of FindPasswordVerifyCodeFragment.
 */
package cn.cynevik.calendar.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import app.util.AppUtils;

import cn.cynevik.calendar.android.account.fragment.FindPasswordVerifyCodeFragment;

import model.FindPwdModel;

/**
 * Second step of password recovery: the code sent to the account.
 */
public class FindPasswordVerifyCodeActivity extends SingleFragmentActivity<FindPasswordVerifyCodeFragment> {

    public static void launch(Context context, String account) {
        Bundle bundle = new Bundle();
        // No code is set yet. FindPasswordSetPwdActivity.launch later builds a fresh model with
        // the account and the checked code.
        bundle.putParcelable("model", new FindPwdModel().withAccount(account));
        AppUtils.launchActivity(context, FindPasswordVerifyCodeActivity.class, bundle);
    }

    @Override
    protected FindPasswordVerifyCodeFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        FindPasswordVerifyCodeFragment fragment = new FindPasswordVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
