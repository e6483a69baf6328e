/*
 * Shows details of a schedule that came from a subscribed calendar, hosting one detail fragment
 * built from a schedule passed as a parcelable extra. Callers go through the static launch or the
 * shared Launcher, which writes that extra under "schedule", and createFragment reads it back from
 * the same key.
 */
package cn.cynevik.calendar.android.schedule.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.repeat.ScheduleDetailFragment3;

public final class SubscribeCalendarScheduleDetailActivity extends SingleFragmentActivity<ScheduleDetailFragment3> {

    /**
     * The single shared launcher; its constructor is private, so this is the only instance.
     */
    public static final Launcher launcher = new Launcher();

    @Override
    protected ScheduleDetailFragment3 createFragment(Intent intent) {
        // A null intent and a missing extra both leave this null.
        ScheduleEntity scheduleEntity = null;
        if (intent != null) {
            scheduleEntity = intent.getParcelableExtra("schedule");
        }

        // Without a schedule the activity finishes itself, but it still returns a fragment built
        // with no arguments.
        if (scheduleEntity == null) {
            finish();
            return new ScheduleDetailFragment3();
        }

        return ScheduleDetailFragment3.Companion.newInstance(scheduleEntity);
    }

    public static final void launch(Context context, ScheduleEntity scheduleEntity) {
        launcher.launch(context, scheduleEntity);
    }

    public static final class Launcher {

        private Launcher() {
        }

        // Only schedules from subscribed calendars are shown here
        public final void launch(Context context, ScheduleEntity scheduleEntity) {
            // Schedules from any other source are dropped and no screen opens; scheduleEntity must
            // not be null, since getFrom is called on it directly.
            if (scheduleEntity.getFrom() != ScheduleEntity.FROM_SUBSCRIBE_CALENDAR) {
                return;
            }
            Intent intent = new Intent(context, SubscribeCalendarScheduleDetailActivity.class);
            intent.putExtra("schedule", scheduleEntity);
            context.startActivity(intent);
        }
    }
}
