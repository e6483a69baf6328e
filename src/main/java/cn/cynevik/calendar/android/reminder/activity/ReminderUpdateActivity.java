/*
 * Edits an existing reminder chosen by local id: start puts the id into extras, onCreate attaches
 * the keyboard height helper, and createFragment builds the edit fragment for that id.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderEditFragment;
import app.util.AppUtils;
import app.util.KeyboardHeightAdjuster;

public class ReminderUpdateActivity extends SingleFragmentActivity<ReminderEditFragment> {

    /**
     * Writes the id under "reminder_id", the one key createFragment reads.
     */
    public static void start(Context context, long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("reminder_id", id);
        AppUtils.launchActivity(context, ReminderUpdateActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is attached to the window's root content view after the base class has run
        // its onCreate.
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }

    @Override
    protected ReminderEditFragment createFragment(Intent intent) {
        // If "reminder_id" is missing, the fragment receives -1; it reads from getIntent(), not
        // the intent parameter.
        return ReminderEditFragment.newInstance(getIntent().getLongExtra("reminder_id", -1));
    }
}
