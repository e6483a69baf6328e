/*
 * Hosts the code-entry step of phone registration. start wraps the phone number in a new
 * FindPwdModel, relying on setPhone returning that model, and launches with it under "model".
 * createFragment copies the "model" extra from the intent into the new fragment's arguments, so
 * the fragment reads the phone number from its own arguments.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.account.fragment.RegisterPhoneVerifyCodeFragment;

import model.FindPwdModel;
import app.util.AppUtils;

/**
 * Input verifyCode for register by phone
 */
public class RegisterPhoneVerifyCodeActivity extends SingleFragmentActivity<RegisterPhoneVerifyCodeFragment> {

    public static void start(Context context, String phone) {
        Bundle bundle = new Bundle();
        // Only the phone is set on the model here; other fields keep their defaults.
        bundle.putParcelable("model", new FindPwdModel().setPhone(phone));
        AppUtils.launchActivity(context, RegisterPhoneVerifyCodeActivity.class, bundle);
    }

    @Override
    protected RegisterPhoneVerifyCodeFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        RegisterPhoneVerifyCodeFragment fragment = new RegisterPhoneVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
