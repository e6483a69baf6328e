/*
 * Agenda row for a reminder entity, placed at its target time and matched to other rows by
 * reminder id.
 */
package agenda;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

public class ReminderItem extends AgendaItem {
    private String timeRange;
    private RemindEntity reminder;

    /**
     * A null reminder is accepted here and only fails once getTimeMs, isSameItem or getContent is
     * called.
     */
    public ReminderItem(String timeRange, String dayText, String lunarText, RemindEntity reminder) {
        this.timeRange = timeRange;
        this.reminder = reminder;

        setDayText(dayText);
        setLunarText(lunarText);
    }

    @Override
    public long getTimeMs() {
        return reminder.getTargetMs();
    }

    @Override
    public AgendaItemType getType() {
        return AgendaItemType.REMINDER;
    }

    @Override
    public boolean isSameItem(AgendaItem item) {
        if (!(item instanceof ReminderItem))
            return false;
        return reminder.getId().equals(((ReminderItem) item).reminder.getId());
    }

    public RemindEntity getReminder() {
        return reminder;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getContent() {
        return reminder.getContent();
    }
}
