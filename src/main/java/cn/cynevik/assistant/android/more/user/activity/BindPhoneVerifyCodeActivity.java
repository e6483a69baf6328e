/*
 * Hosts the phone code-verification fragment. start wraps the number in an UnBindPhoneModel stored
 * under "model", and createFragment moves that parcelable from the launch intent into the
 * fragment's arguments.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.more.user.fragment.BindPhoneVerifyCodeFragment;

import app.util.AppUtils;

import model.UnBindPhoneModel;

public class BindPhoneVerifyCodeActivity extends SingleFragmentActivity<BindPhoneVerifyCodeFragment> {
    public static void start(Context context, String phone) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", new UnBindPhoneModel()
                .setPhone(phone)
        );
        AppUtils.launchActivity(context, BindPhoneVerifyCodeActivity.class, bundle);
    }

    @Override
    protected BindPhoneVerifyCodeFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        // If the activity was opened without start, this extra is missing and the fragment
        // receives null under "model".
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        BindPhoneVerifyCodeFragment fragment = new BindPhoneVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
