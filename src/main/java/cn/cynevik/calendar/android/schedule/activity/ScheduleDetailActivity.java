/*
 * Routes a schedule to the detail screen that matches its source, and otherwise shows it here in a
 * ScheduleDetailFragment built from the "model" parcelable extra. Schedules from the Android
 * calendar, iCloud and subscribed calendars go to their own activities, and those activities'
 * launchers check the same source values again.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.fragment.ScheduleDetailFragment;

import app.util.AppUtils;

public class ScheduleDetailActivity extends SingleFragmentActivity<ScheduleDetailFragment> {


    /**
     * Passes the server id and the date as long extras.
     */
    public static void launchById(Context context, long serverId, long date) {
        Bundle bundle = new Bundle();
        bundle.putLong("server_id", serverId);
        bundle.putLong("date", date);
        AppUtils.launchActivity(context, ScheduleDetailActivity.class, bundle);
    }

    public static void launchForEntity(Context context, ScheduleEntity scheduleEntity) {
        // A null schedule launches nothing.
        if (scheduleEntity == null) {
            return;
        }

        // Sources are checked in order: Android, then iCloud, then subscribed. Each match opens
        // its own screen and returns before the default path below.
        if (scheduleEntity.getFrom() == ScheduleEntity.FROM_ANDROID_CALENDAR) {
            AndroidScheduleDetailActivity.launch(context, scheduleEntity);
            return;
        }

        if (scheduleEntity.getFrom() == ScheduleEntity.FROM_ICLOUD_CALENDAR) {
            ICloudScheduleDetailActivity.launch(context, scheduleEntity);
            return;
        }

        if (scheduleEntity.getFrom() == ScheduleEntity.FROM_SUBSCRIBE_CALENDAR) {
            SubscribeCalendarScheduleDetailActivity.launch(context, scheduleEntity);
            return;
        }

        // A schedule from any other source is shown by this activity, under the "model" key that
        // createFragment reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", scheduleEntity);
        AppUtils.launchActivity(context, ScheduleDetailActivity.class, bundle);

    }

    @Override
    protected ScheduleDetailFragment createFragment(Intent intent) {
        // A missing "model" extra reaches newInstance as null.
        return ScheduleDetailFragment.newInstance((ScheduleEntity) intent.getParcelableExtra("model"));
    }


}
