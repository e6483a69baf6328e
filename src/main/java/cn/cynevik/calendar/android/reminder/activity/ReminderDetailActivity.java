/*
 * Shows one reminder's details, looked up either by local id or by server id; the two start
 * helpers fill in different extras and createFragment resolves both.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderDetailFragment;
import app.util.AppUtils;

public class ReminderDetailActivity extends SingleFragmentActivity<ReminderDetailFragment> {

    /**
     * Sets only "reminder_id"; the server id then falls back to -1 in createFragment.
     */
    public static void start(Context context, long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("reminder_id", id);
        AppUtils.launchActivity(context, ReminderDetailActivity.class, bundle);
    }

    /**
     * Sets only "reminder_server_id", so the local id resolves to -1 unless an "id" extra is also
     * present.
     */
    public static void startByServerId(Context context, long serverId) {
        Bundle bundle = new Bundle();
        bundle.putLong("reminder_server_id", serverId);
        AppUtils.launchActivity(context, ReminderDetailActivity.class, bundle);
    }

    @Override
    protected ReminderDetailFragment createFragment(Intent intent) {
        // Reads from getIntent() rather than the intent parameter, using -1 as "not supplied". If
        // "reminder_id" is absent, "id" is tried, and the same goes for "reminder_server_id" and
        // "server_id". For example, an intent carrying only "id" = 5 produces the fragment
        // arguments (5, -1).
        long remindId = getIntent().getLongExtra("reminder_id", -1);
        long remindServerId = getIntent().getLongExtra("reminder_server_id", -1);
        if (remindId == -1) remindId = getIntent().getLongExtra("id", -1);
        if (remindServerId == -1) remindServerId = getIntent().getLongExtra("server_id", -1);
        return ReminderDetailFragment.newInstance(remindId, remindServerId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
