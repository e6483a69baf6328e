/*
 * Wraps exactly one of four agenda sources: a schedule item, a subscription item, a plan or a
 * reminder. Each constructor stores its argument and nulls the other three, and there are no
 * setters, so at most one field is ever non-null. The has methods tell callers which getter to
 * use.
 */
package app.model8;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import agenda2.ScheduleAgendaItem;
import agenda2.SubscriptionAgendaItem;

public class AgendaSource {
    private ScheduleAgendaItem schedule;
    private SubscriptionAgendaItem subscription;
    private PlanEntity plan;
    private RemindEntity reminder;

    public AgendaSource(ScheduleAgendaItem scheduleAgendaItem) {
        this.subscription = null;
        this.plan = null;
        this.reminder = null;
        this.schedule = scheduleAgendaItem;
    }

    /**
     * Returns the time of whichever source is set: the schedule's start time, the subscription
     * event's time, the plan's notify time or the reminder's target time. If the constructor was
     * given null, every check fails and the result is 0.
     */
    public long getTimeMs() {
        ScheduleAgendaItem scheduleAgendaItem = this.schedule;
        if (scheduleAgendaItem != null) {
            return scheduleAgendaItem.getStartTime();
        }
        SubscriptionAgendaItem subscriptionAgendaItem = this.subscription;
        if (subscriptionAgendaItem != null) {
            return subscriptionAgendaItem.getTime();
        }
        PlanEntity planEntity = this.plan;
        if (planEntity != null) {
            return planEntity.getNotifyTime();
        }
        RemindEntity remindEntity = this.reminder;
        if (remindEntity != null) {
            return remindEntity.getTargetMs();
        }
        return 0L;
    }

    public SubscriptionAgendaItem getSubscription() {
        return this.subscription;
    }

    public PlanEntity getPlan() {
        return this.plan;
    }

    public AgendaSource(SubscriptionAgendaItem subscriptionAgendaItem) {
        this.schedule = null;
        this.plan = null;
        this.reminder = null;
        this.subscription = subscriptionAgendaItem;
    }

    public AgendaSource(PlanEntity planEntity) {
        this.schedule = null;
        this.subscription = null;
        this.reminder = null;
        this.plan = planEntity;
    }

    public AgendaSource(RemindEntity remindEntity) {
        this.schedule = null;
        this.subscription = null;
        this.plan = null;
        this.reminder = remindEntity;
    }

    public RemindEntity getReminder() {
        return this.reminder;
    }

    public ScheduleAgendaItem getSchedule() {
        return this.schedule;
    }

    /**
     * Each has method is true only for the source the constructor received, and all four are false
     * when that argument was null.
     */
    public boolean hasSubscription() {
        return this.subscription != null;
    }

    public boolean hasPlan() {
        return this.plan != null;
    }

    public boolean hasReminder() {
        return this.reminder != null;
    }

    public boolean hasSchedule() {
        return this.schedule != null;
    }
}
