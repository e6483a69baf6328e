/*
 * Wraps the reminder limit upgrade fragment in a single-fragment activity, building a fresh
 * fragment with no arguments and ignoring the intent.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderLimitUpgradeFragment;

public class ReminderLimitUpgradeActivity extends SingleFragmentActivity<ReminderLimitUpgradeFragment> {

    @Override
    protected ReminderLimitUpgradeFragment createFragment(Intent intent) {
        return new ReminderLimitUpgradeFragment();
    }
}
