/*
 * Shows the theme setting fragment in a single-fragment activity. onCreate adds nothing beyond the
 * base call, so the page's setup all comes from SingleFragmentActivity.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.more.settings.fragment.ThemeSettingFragment;

public class ThemeSettingActivity extends SingleFragmentActivity<ThemeSettingFragment> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ThemeSettingFragment createFragment(Intent intent) {
        return new ThemeSettingFragment();
    }
}
