/*
 * Keeps one process-wide timestamp, nextAlarmTime, that gates when notices are rescanned.
 * scheduleNextAlarm returns at once while the current time is before that timestamp; otherwise it
 * runs refreshAlarmAsync on the RxJava io scheduler, which checks notices, processes due ones and
 * then calls computeNextAlarm to store a new timestamp. refreshAlarm recomputes the timestamp on
 * the calling thread without scanning.
 */
package app.time;

import android.content.Context;

import java.util.Calendar;

import io.reactivex.SingleEmitter;

import app.util.DateUtils;

import app.notice.NoticeScheduler2;

/**
 * AlarmScheduler
 * 计算并记录下一次闹钟时间，到达时间后在后台扫描并处理通知
 */
public final class AlarmScheduler {

    public static final AlarmScheduler INSTANCE = new AlarmScheduler();

    /**
     * Zero means no pending alarm, so the next scheduleNextAlarm call scans.
     */
    private static long nextAlarmTime;

    private AlarmScheduler() {
    }

    public static void refreshAlarm(Context context) {
        computeNextAlarm(context, null);
    }

    public static void scheduleNextAlarm(Context context) {
        if (System.currentTimeMillis() < nextAlarmTime) {
            // 下一个闹钟之前，不需要检查
            return;
        }
        // The emitted value is not used; the Single serves to move the scan onto an io thread.
        io.reactivex.Single.create(it -> refreshAlarmAsync(context, it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    private static void refreshAlarmAsync(Context context, SingleEmitter emitter) {
        NoticeScheduler2 scheduler = new NoticeScheduler2();
        // 扫描推送通知
        scheduler.checkNotices();
        // 处理当前
        scheduler.processDueNotices();
        // Reuses this scheduler instead of letting computeNextAlarm create a new one.
        computeNextAlarm(context, scheduler);
        emitter.onSuccess(Boolean.TRUE);
    }

    public static void computeNextAlarm(Context context, NoticeScheduler2 scheduler) {
        // 对齐到分钟起点
        if (scheduler == null) {
            scheduler = new NoticeScheduler2();
        }
        long nextDelay = scheduler.getNextDelayMillis();
        // Truncates to a whole minute: 1,700,000,059,999 becomes 1,700,000,040,000.
        long newAlarmTime = nextDelay / 60000 * 60000;
        Calendar todayStart = Calendar.getInstance();
        DateUtils.setToStartOfDay(todayStart);
        // A time before the start of today clears the gate and stops, leaving the next
        // scheduleNextAlarm call to rescan.
        if (newAlarmTime < todayStart.getTimeInMillis()) {
            AlarmScheduler.nextAlarmTime = 0;
            return;
        }
        // A time already due clears the gate and triggers a rescan at once, since
        // scheduleNextAlarm then finds the current time past zero.
        if (newAlarmTime <= System.currentTimeMillis()) {
            AlarmScheduler.nextAlarmTime = 0;
            scheduleNextAlarm(context);
            return;
        }
        AlarmScheduler.nextAlarmTime = newAlarmTime;
    }

}
