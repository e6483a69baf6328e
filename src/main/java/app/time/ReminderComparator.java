/*
 * Orders event reminders so that preset reminders come before all others. Two presets are ordered
 * by a fixed rank taken from their trigger text, and two non-presets by creation time. Preset
 * status and same-day-zero status are read from the reminder's extras through ReminderUtils.
 */
package app.time;

import cn.cynevik.calendar.android.notice.entity.EventReminder;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class ReminderComparator implements Comparator<EventReminder> {


    /**
     * Ranks a preset by stripping the duration prefix from its trigger and comparing the rest with
     * the ISO strings of the known preset durations. The same-day-zero check runs only after every
     * duration match fails, yet it returns rank 1, so that reminder sorts just after the
     * event-time one. Any trigger that matches nothing gets 100 and sorts after every known
     * preset.
     */
    private int sortRank(EventReminder reminder) {
        String duration = StringsKt.removePrefix(reminder.getTrigger(), "VALUE=DURATION:");
        if (Intrinsics.areEqual(duration, new IsoDuration(false, 0, 0, 0, 0, 0, 0, 0, 255, null).toIsoString())) {
            return 0;//事件时间
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 0, 0, 5, 0, 190, null).toIsoString())) {
            return 2;//前5分钟
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 0, 0, 15, 0, 190, null).toIsoString())) {
            return 3;//前15分钟
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 0, 0, 35, 0, 190, null).toIsoString())) {
            return 4;//前35分钟
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 0, 1, 0, 0, 222, null).toIsoString())) {
            return 5;//前1小时
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 0, 2, 0, 0, 222, null).toIsoString())) {
            return 6;//前2小时
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 1, 0, 0, 0, 238, null).toIsoString())) {
            return 7;//前1天
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 2, 0, 0, 0, 238, null).toIsoString())) {
            return 8;//前2天
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 0, 3, 0, 0, 0, 238, null).toIsoString())) {
            return 9;//前3天
        } else if (Intrinsics.areEqual(duration, new IsoDuration(true, 0, 0, 1, 0, 0, 0, 0, 246, null).toIsoString())) {
            return 10;//前1周
        } else if (ReminderUtils.isSameDayZero(reminder)) {
            return 1;//当天0点
        }
        return 100;
    }

    @Override
    public int compare(EventReminder first, EventReminder second) {
        // Intrinsics.compare yields -1, 0 or 1. Example: a 15-minute preset (rank 3) against a
        // 1-day preset (rank 7) gives -1, so the 15-minute one comes first.
        if (ReminderUtils.isPreset(first) && ReminderUtils.isPreset(second)) {
            return Intrinsics.compare(sortRank(first), sortRank(second));
        } else if (ReminderUtils.isPreset(first)) {
            return -1;
        } else if (ReminderUtils.isPreset(second)) {
            return 1;
        } else {
            // Non-preset reminders keep the order in which they were created.
            return Intrinsics.compare(first.getCreatedOn(), second.getCreatedOn());
        }
    }
}
