/*
 * Wraps the language picker fragment in a single-fragment activity; the intent passed to
 * createFragment is not read when the fragment is built.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.settings.fragment.AppLanguageFragment;

public class AppLanguageActivity extends SingleFragmentActivity<AppLanguageFragment> {
    @Override
    protected AppLanguageFragment createFragment(Intent intent) {
        return new AppLanguageFragment();
    }
}
