/*
 * Shows the second about page inside a single-fragment activity, creating a new fragment each time
 * and ignoring the launching intent.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.settings.fragment.AboutFragmentV2;

public class AboutMainActivity extends SingleFragmentActivity<AboutFragmentV2> {
    @Override
    protected AboutFragmentV2 createFragment(Intent intent) {
        return new AboutFragmentV2();
    }
}
