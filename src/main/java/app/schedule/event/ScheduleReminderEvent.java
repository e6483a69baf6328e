/*
 * Event carrying a schedule entity, an integer type and a time, posted through EventBusHelper by
 * three static factories. The constructor is private, so these factories are the only way to
 * create one. Only postWithReminders sets remindersSet and a reminder list, so receivers should
 * check isRemindersSet before relying on getReminders.
 */
package app.schedule.event;

import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.util.Collections;
import java.util.List;

import app.util.EventBusHelper;

public class ScheduleReminderEvent {

    /**
     * Separates a list given on purpose, even an empty one, from the default; it stays false for
     * postSimple and postWithTime.
     */
    private boolean remindersSet = false;

    private final ScheduleEntity entity;
    private final int type;
    private final long time;
    /**
     * Defaults to an empty immutable list, so getReminders returns null only if postWithReminders
     * was given null.
     */
    private List<EventReminder> reminders = Collections.emptyList();

    private ScheduleReminderEvent(ScheduleEntity entity, int type, long time) {
        this.entity = entity;
        this.type = type;
        this.time = time;
    }

    public static void postWithReminders(ScheduleEntity entity, List<EventReminder> reminders, int type, long time) {
        ScheduleReminderEvent event = new ScheduleReminderEvent(entity, type, time);
        event.remindersSet = true;
        // The caller's list is stored by reference, so later changes to it show through the event.
        event.reminders = reminders;
        EventBusHelper.postEvent(event);
    }

    public static void postSimple(ScheduleEntity entity, int type) {
        // Events posted this way always have time 0.
        EventBusHelper.postEvent(new ScheduleReminderEvent(entity, type, 0));
    }

    public static void postWithTime(ScheduleEntity entity, int type, long time) {
        EventBusHelper.postEvent(new ScheduleReminderEvent(entity, type, time));
    }

    public ScheduleEntity getEntity() {
        return entity;
    }

    public long getTime() {
        return time;
    }

    public List<EventReminder> getReminders() {
        return reminders;
    }

    /**
     * type is compared only with 1 and 2; any other value makes both isTypeOne and isTypeTwo
     * false.
     */
    public boolean isTypeTwo() {
        return type == 2;
    }

    public boolean isRemindersSet() {
        return remindersSet;
    }

    public boolean isTypeOne() {
        return type == 1;
    }
}
