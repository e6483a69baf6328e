/*
 * Single-fragment screen for the goal home page. start launches it through AppUtils. onCreate
 * makes the status bar transparent after the base setup. createFragment returns a new
 * AimPagerFragment and ignores the launching intent.
 */
package cn.cynevik.assistant.android.discover.aim.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.aim2.AimPagerFragment;

import app.util.AppUtils;

/**
 * 目标首页
 */
public class AimPagerActivity extends SingleFragmentActivity<AimPagerFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this);
    }

    public static void start(Context context) {
        AppUtils.launchActivity(context, AimPagerActivity.class);
    }

    @Override
    protected AimPagerFragment createFragment(Intent intent) {
        return new AimPagerFragment();
    }

}
