/*
 * Opens the set-password step with a FindPwdModel that carries the account and the verify code.
 * The model is passed as the "model" extra and handed on unchanged to FindPasswordSetPwdFragment
 * as its arguments.
 */
package cn.cynevik.calendar.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import app.util.AppUtils;

import cn.cynevik.calendar.android.account.fragment.FindPasswordSetPwdFragment;

import model.FindPwdModel;

/**
 * Last step of password recovery: the new password, sent with the account and the checked code.
 */
public class FindPasswordSetPwdActivity extends SingleFragmentActivity<FindPasswordSetPwdFragment> {

    public static void launch(Context context, String account, String code) {
        // The code from the previous step goes into the model here, so account and code travel
        // together in one parcel.
        FindPwdModel model = new FindPwdModel().withAccount(account);
        model.setVerifyCode(code);
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        AppUtils.launchActivity(context, FindPasswordSetPwdActivity.class, bundle);
    }

    @Override
    protected FindPasswordSetPwdFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        // A missing extra comes back as null and is put into the bundle as null; nothing fails at
        // this point.
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        FindPasswordSetPwdFragment fragment = new FindPasswordSetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
