/*
 * Hosts a new PersonalThemeFragment as the only fragment of this activity, ignoring the launching
 * intent.
 */
package cn.cynevik.assistant.android.more;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import app.homecard.PersonalThemeFragment;

public final class ThemeActivity extends SingleFragmentActivity<PersonalThemeFragment> {

    @Override
    protected PersonalThemeFragment createFragment(Intent intent) {
        return new PersonalThemeFragment();
    }
}
