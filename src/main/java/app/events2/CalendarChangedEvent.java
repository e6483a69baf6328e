package app.events2;

/**
 * Posted after the calendar pager switched to another calendar; it carries nothing.
 */
public final class CalendarChangedEvent {
}
