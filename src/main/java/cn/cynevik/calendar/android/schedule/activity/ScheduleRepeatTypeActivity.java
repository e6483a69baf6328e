/*
 * Opens the repeat-type picker. The launchers pack a RepeatType, a tag, a time, a timezone, an
 * RRULE string and a confirm flag into a bundle, and createFragment reads them back by the same
 * keys to build the fragment. Key case must match exactly, since lowercase "model" and "tag" sit
 * beside uppercase keys.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppUtils;

import app.schedule.model.RepeatType;

import cn.cynevik.calendar.android.schedule.fragment.ScheduleRepeatFragment;

public class ScheduleRepeatTypeActivity extends SingleFragmentActivity<ScheduleRepeatFragment> {

    @Override
    protected ScheduleRepeatFragment createFragment(Intent intent) {
        // For missing extras, "TIME" falls back to the current time and "NEED_CONFIRM" to false,
        // while the model and the strings arrive as null.
        return ScheduleRepeatFragment.newInstance(
                intent.getParcelableExtra("model"),
                intent.getStringExtra("tag"),
                intent.getLongExtra("TIME", System.currentTimeMillis()),
                intent.getStringExtra("TIMEZONE"),
                intent.getStringExtra("RRULE"),
                intent.getBooleanExtra("NEED_CONFIRM", false));
    }

    /**
     * Same as launchWithConfirm with needConfirm set to false.
     */
    public static void launch(Context context, RepeatType model, String tag,
                              long time, String timezone, String rrule) {
        launchWithConfirm(context, model, tag, time, timezone, rrule, false);
    }

    public static void launchWithConfirm(Context context, RepeatType model, String tag,
                                         long time, String timezone, String rrule,
                                         boolean needConfirm) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putString("tag", tag);
        bundle.putLong("TIME", time);
        bundle.putString("TIMEZONE", timezone);
        bundle.putString("RRULE", rrule);
        bundle.putBoolean("NEED_CONFIRM", needConfirm);
        AppUtils.launchActivity(context, ScheduleRepeatTypeActivity.class, bundle);
    }
}
