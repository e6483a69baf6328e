package app.event3;

/**
 * Posted when the setting that shows festivals in today's schedules changed.
 */
public final class FestivalShowChangedEvent {
}
