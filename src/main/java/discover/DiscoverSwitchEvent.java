package discover;

/**
 * Posted when the sections shown on the minimal home page are switched on or off, so the page
 * shows or hides them.
 */
public final class DiscoverSwitchEvent {
}
