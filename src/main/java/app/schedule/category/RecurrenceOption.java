package app.schedule.category;

import java.util.List;

import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/**
 * One edit of a schedule: the edit mode (ScheduleEntity.EDIT_REPEAT_MODE_*) and the values the
 * user changed. A null value is left as the entity has it.
 */
public class RecurrenceOption {
    private final int mode;
    private String title;
    private ScheduleCategoryEntity category;
    private Boolean allDay;
    private Long startTime;
    private Long endTime;
    private Integer repeatType;
    /** The RRULE of the repeat, as RepeatType.getDescription gives it. */
    private String repeatDescription;
    private Integer remindTime;
    private String location;
    private String remark;
    private List<EventReminder> reminders;

    public RecurrenceOption(int mode) {
        this.mode = mode;
    }

    public RecurrenceOption(int mode, String title, ScheduleCategoryEntity category, Boolean allDay, Long startTime, Long endTime,
                            Integer repeatType, String repeatDescription, Integer remindTime, String location, String remark,
                            List<EventReminder> reminders) {
        this.mode = mode;
        this.title = title;
        this.category = category;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatType = repeatType;
        this.repeatDescription = repeatDescription;
        this.remindTime = remindTime;
        this.location = location;
        this.remark = remark;
        this.reminders = reminders;
    }

    public boolean isEditAll() {
        return mode == ScheduleEntity.EDIT_REPEAT_MODE_ALL;
    }

    public boolean isEditJustCurrent() {
        return mode == ScheduleEntity.EDIT_REPEAT_MODE_JUST_CURRENT;
    }

    /**
     * Writes every value that was set onto the entity.
     */
    public void applyTo(ScheduleEntity entity) {
        if (title != null) {
            entity.setContent(title);
        }
        if (category != null) {
            RecurrenceUtils.applyCategory(entity, category);
        }
        if (allDay != null) {
            entity.setAllDay(allDay);
        }
        // Editing every occurrence from one of them moves the series by as much as that occurrence
        // moved, so the series keeps its first day.
        boolean wholeSeries = isEditAll() && entity.isRepeat();
        if (startTime != null) {
            entity.setStartTime(wholeSeries ? entity.getStartTime() + startTime - entity.getStartTimeSplit() : startTime);
        }
        if (endTime != null) {
            entity.setEndTime(wholeSeries ? entity.getEndTime() + endTime - entity.getEndTimeSplit() : endTime);
        }
        applyRepeat(entity);
        if (remindTime != null) {
            entity.setRemindTime(remindTime);
        }
        if (location != null) {
            entity.setLocation(location);
        }
        if (remark != null) {
            entity.setRemark(remark);
        }
    }

    private void applyRepeat(ScheduleEntity entity) {
        if (repeatType != null) {
            entity.setRepeatType(repeatType);
        }
        if (repeatDescription != null) {
            entity.setRrule(repeatDescription);
        }
    }

    /** The start of the edited occurrence: the new start, else the entity's. */
    public long getStartTime(ScheduleEntity entity) {
        return startTime != null ? startTime : entity.getStartTimeSplit();
    }

    public long getEndTime(ScheduleEntity entity) {
        return endTime != null ? endTime : entity.getEndTimeSplit();
    }

    /** The time a series starting from this edit is placed at. */
    public long getBaseTime(ScheduleEntity entity) {
        return getStartTime(entity);
    }

    /** True when the user moved the start, so the new series starts exactly there. */
    public boolean usesBaseTime(ScheduleEntity entity) {
        return startTime != null && startTime != entity.getStartTimeSplit();
    }

    /** A changed repeat rule moves the start onto the first day the new rule gives. */
    public boolean shouldAlign(ScheduleEntity entity) {
        return isRepeatChanged(entity);
    }

    public boolean isRepeatChanged(ScheduleEntity entity) {
        return !RecurrenceUtils.getRuleString(entity).equals(getRule(entity));
    }

    /** The RRULE the entity has once this edit is applied. */
    public String getRule(ScheduleEntity entity) {
        if (repeatType == null && repeatDescription == null) {
            return RecurrenceUtils.getRuleString(entity);
        }
        ScheduleEntity edited = entity.copy();
        applyRepeat(edited);
        return RecurrenceUtils.getRuleString(edited);
    }

    public List<EventReminder> getReminders() {
        return reminders;
    }

    public void setCategory(ScheduleCategoryEntity category) {
        this.category = category;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setRepeatDescription(String repeatDescription) {
        this.repeatDescription = repeatDescription;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setReminders(List<EventReminder> reminders) {
        this.reminders = reminders;
    }
}
