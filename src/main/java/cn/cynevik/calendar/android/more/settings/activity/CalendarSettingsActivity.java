/*
 * Hosts the calendar settings fragment as this activity's only content; createFragment ignores its
 * intent and returns a new instance every call.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.settings.CalendarSettingsFragment;

public final class CalendarSettingsActivity extends SingleFragmentActivity<CalendarSettingsFragment> {

    @Override
    protected CalendarSettingsFragment createFragment(Intent intent) {
        return new CalendarSettingsFragment();
    }
}
