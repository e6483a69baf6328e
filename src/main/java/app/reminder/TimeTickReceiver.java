/*
 * Listens for the once-a-minute time tick broadcast and posts a TimeTickEvent on each tick. When
 * the day has rolled over it also posts a TimeHolder event, and it reschedules the next alarm on
 * every tick.
 */
package app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.time.AlarmScheduler;
import time.TimeHolder;
import time.TimeTickEvent;
import app.util.DateUtils;
import app.util.EventBusHelper;

public class TimeTickReceiver extends BroadcastReceiver {
    private boolean registered;
    /**
     * Reference time for spotting a day change; it is set at construction and moves only when a
     * new day is seen.
     */
    private long lastMinute = System.currentTimeMillis();

    public void register(Context context) {
        // The flag keeps repeated calls from registering this receiver a second time.
        if (!registered) {
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            context.registerReceiver(this, intentFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {

                EventBusHelper.postEvent(new TimeTickEvent());
                long now = System.currentTimeMillis();
                // Example: with lastMinute at 23:59 and a tick at 00:00 the next day, the days
                // differ, so TimeHolder is posted once and lastMinute becomes 00:00; later ticks
                // that day post nothing extra.
                if (!DateUtils.isSameDay(lastMinute, now)) {
                    lastMinute = now;
                    EventBusHelper.postEvent(new TimeHolder(now));
                }
                AlarmScheduler.scheduleNextAlarm(context);

            }
        }
    }
}
