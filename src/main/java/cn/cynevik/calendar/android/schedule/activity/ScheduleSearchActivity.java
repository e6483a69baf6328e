/*
 * Hosts a ScheduleSearchFragment on PlainSingleFragmentActivity, creating it with no arguments and
 * ignoring the intent.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.PlainSingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.schedule.fragment.ScheduleSearchFragment;

public class ScheduleSearchActivity extends PlainSingleFragmentActivity<ScheduleSearchFragment> {
    @Override
    protected ScheduleSearchFragment createFragment(Intent intent) {
        return new ScheduleSearchFragment();
    }
}
