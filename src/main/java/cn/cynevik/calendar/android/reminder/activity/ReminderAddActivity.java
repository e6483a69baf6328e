/*
 * Shows the add-reminder fragment and attaches the keyboard height helper to the window's content
 * view once the base activity has been created.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderAddFragment;
import app.util.KeyboardHeightAdjuster;

public class ReminderAddActivity extends SingleFragmentActivity<ReminderAddFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the base class has finished its own setup first.
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }

    @Override
    protected ReminderAddFragment createFragment(Intent intent) {
        return ReminderAddFragment.newInstance();
    }
}
