package provider;

/**
 * The source of the month pages' drawing style, kept by their CalendarRenderer.
 */
public interface CalendarProvider {
}
