package app.events2;

/**
 * Posted when the week schedules screen jumps back to today.
 */
public final class WeekSchedulesBackTodayEvent {
}
