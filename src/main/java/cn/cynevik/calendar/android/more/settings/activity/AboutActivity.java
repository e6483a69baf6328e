/*
 * Hosts the about fragment as the single page of this activity, building a new one each time
 * without reading the launching intent.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.settings.fragment.AboutFragment;

public class AboutActivity extends SingleFragmentActivity<AboutFragment> {
    @Override
    protected AboutFragment createFragment(Intent intent) {
        return new AboutFragment();
    }
}
