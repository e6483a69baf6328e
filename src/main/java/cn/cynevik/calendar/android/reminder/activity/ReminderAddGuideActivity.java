/*
 * Wraps the add-reminder guide fragment in a single-fragment activity, building a fresh fragment
 * with no arguments and ignoring the intent.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;
import app.reminder.guide.ReminderAddGuideFragment;

public class ReminderAddGuideActivity extends SingleFragmentActivity<ReminderAddGuideFragment> {


    @Override
    protected ReminderAddGuideFragment createFragment(Intent intent) {
        return new ReminderAddGuideFragment();
    }
}
