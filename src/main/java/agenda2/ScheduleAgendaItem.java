/*
 * Adapts a schedule entity to the TaskItem interface by reading each value from the entity on
 * every call, so changes to the entity show up at once.
 */
package agenda2;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.calendar2.TaskItem;

public class ScheduleAgendaItem implements TaskItem {
    private final ScheduleEntity schedule;

    public ScheduleAgendaItem(ScheduleEntity scheduleEntity) {
        this.schedule = scheduleEntity;
    }

    @Override
    public boolean isAllDay() {
        return this.schedule.getAllDay();
    }

    @Override
    public Object getTag() {
        return this.schedule;
    }

    /**
     * The TaskItem start and end come from the entity's split times, which are separate from the
     * target start and end times returned by the other getters.
     */
    @Override
    public long getStartTime() {
        return this.schedule.getStartTimeSplit();
    }

    @Override
    public boolean isAllDaySplit() {
        return this.schedule.isAllDaySplit();
    }

    @Override
    public long getTargetEndTime() {
        return this.schedule.getTargetEndTimeMs();
    }

    @Override
    public long getCreateTime() {
        return this.schedule.getCreateTime();
    }

    @Override
    public long getTargetStartTime() {
        return this.schedule.getTargetStartTimeMs();
    }

    @Override
    public String getContent() {
        return this.schedule.getContent();
    }

    @Override
    public long getEndTime() {
        return this.schedule.getEndTimeSplit();
    }

    @Override
    public int getColor() {
        return this.schedule.getColorValue();
    }

    /**
     * True when the entity reports that it cannot be edited.
     */
    public boolean isReadOnly() {
        return !this.schedule.isCanEdit();
    }
}
