/*
 * Opens the schedule editor for one schedule. launchEditor passes it as a parcelable "model"
 * extra, and createFragment reads it back to build the edit fragment. onCreate also attaches the
 * keyboard height adjuster to the content view.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.fragment.ScheduleEditFragment;

import app.util.AppUtils;
import app.util.KeyboardHeightAdjuster;

public class ScheduleEditActivity extends SingleFragmentActivity<ScheduleEditFragment> {


    public static void launchEditor(Context context, ScheduleEntity scheduleEntity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", scheduleEntity);
        AppUtils.launchActivity(context, ScheduleEditActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
    }

    @Override
    protected ScheduleEditFragment createFragment(Intent intent) {
        // A missing "model" extra reaches newInstance as null, and the intent itself must not be
        // null.
        return ScheduleEditFragment.newInstance((ScheduleEntity) intent.getParcelableExtra("model"));
    }

}
