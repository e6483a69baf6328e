/*
 * Opens the add-schedule screen in one of two modes, chosen by the "mode" extra. Mode 1 builds the
 * fragment from a start time and an end time; any other value builds it from a date and an index.
 * The static launchers write the matching extras through AppUtils.launchActivity.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.schedule.fragment.ScheduleAddFragment;

import app.util.AppUtils;
import app.util.KeyboardHeightAdjuster;

import app.socket.SocketManager;

public class ScheduleAddActivity extends SingleFragmentActivity<ScheduleAddFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, re-creation included, together with the socket reconnect below.
        KeyboardHeightAdjuster.attach(findViewById(android.R.id.content));
        SocketManager.getInstance().reconnectNow();
    }

    @Override
    protected ScheduleAddFragment createFragment(Intent intent) {
        // A missing "mode" reads as 0, so only mode 1 takes the range path; the intent must not be
        // null here.
        int mode = intent.getIntExtra("mode", 0);
        if (mode == 1) {
            return ScheduleAddFragment.newInstanceByRange(
                    intent.getLongExtra("start_time", 0),
                    intent.getLongExtra("end_time", 0)
            );
        }
        // A missing "index" defaults to -1, the same value launchForDay passes.
        return ScheduleAddFragment.newInstanceByDate(
                intent.getLongExtra("date", 0),
                intent.getIntExtra("index", -1)
        );
    }

    /**
     * Mode 0; the day argument is stored under "index".
     */
    public static void launchForDate(Context context, long date, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        bundle.putLong("date", date);
        bundle.putInt("index", day);
        AppUtils.launchActivity(context, ScheduleAddActivity.class, bundle);
    }

    public static void launchForDay(Context context, long date) {
        launchForDate(context, date, -1);
    }

    public static void launchForTimeRange(Context context, long startTime, long endTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);
        AppUtils.launchActivity(context, ScheduleAddActivity.class, bundle);
    }
}
