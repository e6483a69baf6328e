package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import app.repeat.RemindSettingFragment;

import app.schedule.model.RemindType;

/**
 * Shows the reminder-setting fragment for a RemindType passed as the "model" extra, together with
 * an all-day flag and an all-day reminder time.
 */
public class ScheduleRemindTypeActivity extends SingleFragmentActivity<RemindSettingFragment> {

    @Override
    protected RemindSettingFragment createFragment(Intent intent) {
        // When the extras are missing, the all-day flag defaults to false and the reminder time to
        // 9 * 3600 = 32400. The intent must not be null.
        return RemindSettingFragment.newInstance(
                (RemindType) intent.getParcelableExtra("model"),
                intent.getBooleanExtra("all_day_mode", false),
                intent.getIntExtra("all_day_remind_time", 9 * 3600)
        );
    }
}
