/*
 * Hosts the text size settings fragment and makes sure the chosen size is saved whenever the
 * activity finishes.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.settings.TextSizeSettingsFragment;

/**
 * 字体大小设置页
 */
public final class TextSizeManagerActivity extends SingleFragmentActivity<TextSizeSettingsFragment> {

    @Override
    public void finish() {
        // Saving runs before super.finish so the fragment is still attached when it stores the
        // size.
        TextSizeSettingsFragment fragment = getFragment();
        // The fragment may not exist yet if finish comes before it is created; then nothing is
        // saved.
        if (fragment != null) {
            fragment.saveTextSize();
        }
        super.finish();
    }

    @Override
    protected TextSizeSettingsFragment createFragment(Intent intent) {
        return new TextSizeSettingsFragment();
    }
}
