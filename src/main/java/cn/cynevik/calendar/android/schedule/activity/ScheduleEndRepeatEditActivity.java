/*
 * Hosts the end-repeat editor. Each launcher starts it for a result from a fragment, so the result
 * returns to that fragment's onActivityResult with the given requestCode. Every launcher writes
 * "start_time" and "end_repeat_mode", plus the extras for its own kind of end rule. createFragment
 * then hands all of these extras to the fragment unchanged.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.repeat.EndRepeatFragment;

import java.util.Objects;

public class ScheduleEndRepeatEditActivity extends SingleFragmentActivity<EndRepeatFragment> {


    /**
     * Besides the common extras, only the timezone is added, under "timezone".
     */
    public static void launchWithTimezone(Context context, Fragment fragment, int requestCode,
                                          long startTime, int endRepeatType, String endRepeatTimezone) {
        // requireNonNull throws a NullPointerException at once for a null context, before the
        // Intent is built.
        Intent intent = new Intent(Objects.requireNonNull(context), ScheduleEndRepeatEditActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_repeat_mode", endRepeatType);
        intent.putExtra("timezone", endRepeatTimezone);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the repeat count under "count".
     */
    public static void launchWithCount(Context context, Fragment fragment, int requestCode,
                                       long startTime, int endRepeatType, int endRepeatByCount,
                                       String endRepeatTimezone) {
        Intent intent = new Intent(Objects.requireNonNull(context), ScheduleEndRepeatEditActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_repeat_mode", endRepeatType);
        intent.putExtra("count", endRepeatByCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds the end time in milliseconds under "until", and the timezone under "timezone".
     */
    public static void launchWithUntil(Context context, Fragment fragment, int requestCode,
                                       long startTime, int endRepeatType, long endRepeatByUntilMS,
                                       String endRepeatTimezone) {
        Intent intent = new Intent(Objects.requireNonNull(context), ScheduleEndRepeatEditActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_repeat_mode", endRepeatType);
        intent.putExtra("until", endRepeatByUntilMS);
        intent.putExtra("timezone", endRepeatTimezone);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected EndRepeatFragment createFragment(Intent intent) {
        EndRepeatFragment fragment = new EndRepeatFragment();
        // The whole extras bundle is passed to setArguments as-is. The fragment therefore gets
        // whichever of count, until or timezone the launcher set.
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

}
