/*
 * Agenda row for a schedule entity, placed at its split start time. Its colour value and content
 * are read from the entity on each call.
 */
package agenda;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.util.Objects;

public class ScheduleItem2 extends AgendaItem {
    private String timeRange;
    private ScheduleEntity schedule;

    public ScheduleItem2(String timeRange, String dayText, String lunarText, ScheduleEntity schedule) {
        // Null is rejected so sorting, which calls getTimeMs on every row, cannot fail on this
        // item.
        Objects.requireNonNull(schedule);
        this.timeRange = timeRange;
        this.schedule = schedule;

        setDayText(dayText);
        setLunarText(lunarText);
    }

    @Override
    public long getTimeMs() {
        return schedule.getStartTimeSplit();
    }

    @Override
    public AgendaItemType getType() {
        return AgendaItemType.SCHEDULE;
    }

    @Override
    public boolean isSameItem(AgendaItem item) {
        if (!(item instanceof ScheduleItem2))
            return false;
        // Rows match by schedule id only; the time range text is not compared.
        return schedule.getId().equals(((ScheduleItem2) item).schedule.getId());
    }

    public int getColorValue() {
        return schedule.getColorValue();
    }

    public ScheduleEntity getSchedule() {
        return schedule;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getContent() {
        return schedule.getContent();
    }
}
