/*
 * Hosts the remind-type picker and passes it a Parcelable list under "model" along with a "tag"
 * string taken from the launch intent.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderRemindTypeFragment;

public class ReminderRemindTypeActivity extends SingleFragmentActivity<ReminderRemindTypeFragment> {

    @Override
    protected ReminderRemindTypeFragment createFragment(Intent intent) {
        // Unlike the sibling pickers, this one has no start helper, so callers must put the list
        // under "model" themselves; if it is absent, both values arrive as null.
        return ReminderRemindTypeFragment.newInstance(intent.getParcelableArrayListExtra("model"), intent.getStringExtra("tag"));
    }
}
