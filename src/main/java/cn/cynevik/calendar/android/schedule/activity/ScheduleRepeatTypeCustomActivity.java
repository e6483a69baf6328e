/*
 * Hosts the custom repeat-rule editor, which a fragment starts for a result with a time, a
 * timezone, a rule string and a schedule flag. The request code is also stored as an extra, so it
 * appears in the fragment's arguments as well.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.cynevik.calendar.android.schedule.fragment.RepeatCustomFragment;

public class ScheduleRepeatTypeCustomActivity extends SingleFragmentActivity<RepeatCustomFragment> {


    public static void launchForResult(Context context, Fragment fragment, int requestCode,
                                       long time, String timezone, String rule, boolean scheduleRepeat) {
        Intent intent = new Intent(context, ScheduleRepeatTypeCustomActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        intent.putExtra("TIME", time);
        intent.putExtra("TIMEZONE", timezone);
        intent.putExtra("RULE", rule);
        intent.putExtra("SCHEDULE_REPEAT", scheduleRepeat);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected RepeatCustomFragment createFragment(Intent intent) {
        RepeatCustomFragment fragment = RepeatCustomFragment.newInstance();
        // The fragment gets a new Bundle filled from the intent's extras, not the intent's own
        // Bundle object.
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        return fragment;
    }

}
