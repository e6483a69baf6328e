/*
 * Opens PlanEditFragment for one plan, found either by local id or by server id. Each start method
 * puts only one of the two extras, and createFragment reads both with a default of 0, so the
 * fragment gets 0 for the one that was not given. For example, startByServerId(context, 42) leads
 * to newInstance(0, 42).
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import plan.ui.PlanEditFragment;

import app.util.AppUtils;
import app.util.KeyboardHeightAdjuster;

public class PlanDetailActivity2 extends SingleFragmentActivity<PlanEditFragment> {
    public static void start(Context context, Long planId) {
        // A null planId launches nothing.
        if (planId != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", planId);
            AppUtils.launchActivity(context, PlanDetailActivity2.class, bundle);
        }
    }

    public static void startByServerId(Context context, long serverId) {
        Bundle bundle = new Bundle();
        bundle.putLong("server_id", serverId);
        AppUtils.launchActivity(context, PlanDetailActivity2.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after super.onCreate so that the content view exists.
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }

    @Override
    protected PlanEditFragment createFragment(Intent intent) {
        // A missing extra reads as 0, the same value the fragment gets for the unused id.
        long id = intent.getLongExtra("id", 0);
        long serverId = intent.getLongExtra("server_id", 0);
        return PlanEditFragment.Companion.newInstance(id, serverId);
    }
}
