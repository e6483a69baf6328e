package events;

/**
 * Posted when the discover management screen is left after a page was switched on or off.
 */
public class DiscoverPageChangedEvent {
}
