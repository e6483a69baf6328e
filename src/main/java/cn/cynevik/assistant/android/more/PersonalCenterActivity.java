/*
 * Hosts a new PersonalCenterFragment and makes the status bar transparent each time the activity
 * is created.
 */
package cn.cynevik.assistant.android.more;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;

import app.homecard.PersonalCenterFragment;

import app.util.AppUtils;

public final class PersonalCenterActivity extends SingleFragmentActivity<PersonalCenterFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after the base onCreate has run, so this runs again whenever the activity is
        // recreated.
        AppUtils.setTransparentStatusBar(this);
    }

    @Override
    protected PersonalCenterFragment createFragment(Intent intent) {
        return new PersonalCenterFragment();
    }
}
