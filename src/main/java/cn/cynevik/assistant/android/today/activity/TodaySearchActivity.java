/*
 * Single-fragment activity for a search screen. launch puts the search key into a bundle under
 * "key" and starts the activity through AppUtils. createFragment reads a "key" string extra from
 * the intent and hands it to a new TodaySearchFragment as its arguments.
 */
package cn.cynevik.assistant.android.today.activity;

import app.base.PlainSingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.today.fragment.TodaySearchFragment;

import app.util.AppUtils;

public class TodaySearchActivity extends PlainSingleFragmentActivity<TodaySearchFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void launch(Context context, String key) {
        Bundle bundle = new Bundle();
        // The key name must match the one read in createFragment.
        bundle.putString("key", key);
        AppUtils.launchActivity(context, TodaySearchActivity.class, bundle);
    }

    @Override
    protected TodaySearchFragment createFragment(Intent intent) {
        // A missing extra yields null, which is passed on to the fragment unchanged.
        String key = intent.getStringExtra("key");
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        TodaySearchFragment fragment = new TodaySearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
