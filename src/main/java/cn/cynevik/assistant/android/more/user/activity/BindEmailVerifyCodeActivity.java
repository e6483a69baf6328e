/*
 * Hosts the fragment that verifies an email code. start wraps the address in a FindPwdModel stored
 * under "model", and createFragment moves that parcelable from the launch intent into the
 * fragment's arguments, where BindVerifyCodeFragment can read it.
 */
package cn.cynevik.assistant.android.more.user.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.more.user.fragment.BindVerifyCodeFragment;

import app.util.AppUtils;

import model.FindPwdModel;

public class BindEmailVerifyCodeActivity extends SingleFragmentActivity<BindVerifyCodeFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, String email) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", new FindPwdModel()
                .setEmail(email)
        );
        AppUtils.launchActivity(context, BindEmailVerifyCodeActivity.class, bundle);
    }

    @Override
    protected BindVerifyCodeFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        // If the activity was not launched through start, this extra is absent and the fragment
        // receives null under "model".
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        BindVerifyCodeFragment fragment = new BindVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
