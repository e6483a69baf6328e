/*
 * Hosts the code-entry step of email registration. start wraps the email in a new FindPwdModel,
 * relying on setEmail returning that model, and launches with it under "model". createFragment
 * copies the "model" extra from the intent into the new fragment's arguments, so the fragment
 * reads the email from its own arguments.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.account.fragment.RegisterEmailVerifyCodeFragment;

import model.FindPwdModel;
import app.util.AppUtils;

/**
 * 邮箱注册，输入验证码界面
 */
public class RegisterEmailVerifyCodeActivity extends SingleFragmentActivity<RegisterEmailVerifyCodeFragment> {

    public static void start(Context context, String email) {
        Bundle bundle = new Bundle();
        // The model carries only the email at this point; other fields keep their defaults.
        bundle.putParcelable("model", new FindPwdModel().setEmail(email));
        AppUtils.launchActivity(context, RegisterEmailVerifyCodeActivity.class, bundle);
    }

    @Override
    protected RegisterEmailVerifyCodeFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        RegisterEmailVerifyCodeFragment fragment = new RegisterEmailVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
