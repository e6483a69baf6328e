/*
 * Shows the reminder list fragment, built with no arguments; onCreate adds nothing beyond the base
 * class.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderListFragment;

public class ReminderListActivity extends SingleFragmentActivity<ReminderListFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected ReminderListFragment createFragment(Intent intent) {
        // Intent extras are not read; each call returns a new list fragment with no arguments.
        return new ReminderListFragment();
    }

}
