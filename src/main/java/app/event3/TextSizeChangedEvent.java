package app.event3;

/**
 * Posted after the calendar text size setting changed.
 */
public final class TextSizeChangedEvent {
}
