/*
 * A single-fragment activity that passes one string under "key" to a MelvoTorFragment, with a
 * static start helper that builds the matching extras.
 */
package cn.cynevik.assistant.android.discover.extension.activity;

import app.base.SingleFragmentActivity;
import app.melvotor.MelvoTorFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppUtils;

public class MelvoTorActivity extends SingleFragmentActivity<MelvoTorFragment> {

    /**
     * Use this to launch the screen: the "key" extra written here is the one createFragment reads
     * back.
     */
    public static void start(Context context, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        AppUtils.launchActivity(context, MelvoTorActivity.class, bundle);
    }

    @Override
    protected MelvoTorFragment createFragment(Intent intent) {
        return MelvoTorFragment.newInstance(intent.getStringExtra("key"));
    }
}
