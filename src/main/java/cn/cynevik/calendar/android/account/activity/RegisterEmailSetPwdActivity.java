/*
 * Hosts the password step of email registration and forwards a FindPwdModel to its fragment. start
 * puts the model in a bundle under "model" and launches through AppUtils. createFragment reads the
 * "model" parcelable extra from the intent and copies it into the fragment's arguments under the
 * same key.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.account.fragment.RegisterEmailSetPwdFragment;

import model.FindPwdModel;
import app.util.AppUtils;

/**
 * 邮箱注册，设置密码界面
 */
public class RegisterEmailSetPwdActivity extends SingleFragmentActivity<RegisterEmailSetPwdFragment> {

    public static void start(Context context, FindPwdModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        AppUtils.launchActivity(context, RegisterEmailSetPwdActivity.class, bundle);
    }

    @Override
    protected RegisterEmailSetPwdFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        // getParcelableExtra returns null when the extra is absent, and the fragment then receives
        // a null model.
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        RegisterEmailSetPwdFragment fragment = new RegisterEmailSetPwdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
