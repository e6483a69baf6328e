/*
 * Hosts a single ScanLoginFragment and hands it the scanned payload. start stores the ScanPayload
 * under the "model" key, and createFragment copies that same extra from the launch intent into the
 * fragment's arguments.
 */
package cn.cynevik.assistant.android.more.scan.activity;

import app.base.SingleFragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.more.scan.fragment.ScanLoginFragment;

import app.util.AppUtils;

import scanlogin.ScanPayload;

public class ScanLoginActivity extends SingleFragmentActivity<ScanLoginFragment> {
    public static void start(Activity activity, ScanPayload model) {
        Bundle extras = new Bundle();
        extras.putParcelable("model", model);
        AppUtils.launchActivity(activity, ScanLoginActivity.class, extras);
    }

    @Override
    protected ScanLoginFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        // This key must match the one start writes and the one ScanLoginFragment.onCreate reads.
        // If the extra is missing, the fragment gets null and never requests scan info.
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        ScanLoginFragment fragment = new ScanLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
