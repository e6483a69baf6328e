/*
 * Immutable value filled once through the constructor; every getter returns what was passed in. As
 * ScheduleEventHelper builds it, a non-repeating event has split false and its split times equal
 * its start and end, while a repeating one carries the series start and the occurrence in the
 * split times.
 */
package syscalendar;

/**
 * One occurrence of an event of the device's calendar (CalendarContract). For a repeating event
 * the split times are those of the occurrence, the others those of the series.
 */
public class SystemCalendarEvent {
    /**
     * Boxed; the events built from the calendar query pass the cursor's event id.
     */
    private final Long id;
    private final String title;
    private final boolean allDay;
    private final long startTime;
    private final long endTime;
    private final String location;
    private final String description;
    private final String timezone;
    /**
     * True for a repeating event, whose rule text was non-empty.
     */
    private final boolean split;
    private final long startTimeSplit;
    /**
     * Series end derived as series start plus the occurrence's length.
     */
    private final long endTimeSplit;

    public SystemCalendarEvent(Long id, String title, boolean allDay, long startTime, long endTime, String location,
                               String description, String timezone, boolean split, long startTimeSplit, long endTimeSplit) {
        this.id = id;
        this.title = title;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.description = description;
        this.timezone = timezone;
        this.split = split;
        this.startTimeSplit = startTimeSplit;
        this.endTimeSplit = endTimeSplit;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean hasSplit() {
        return split;
    }

    /**
     * Returns the same flag as isAllDay: one all-day value serves both the series and the
     * occurrence.
     */
    public boolean isAllDaySplit() {
        return allDay;
    }

    public long getStartTimeSplit() {
        return startTimeSplit;
    }

    public long getEndTimeSplit() {
        return endTimeSplit;
    }
}
