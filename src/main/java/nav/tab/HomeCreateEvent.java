package nav.tab;

/**
 * Event with no payload that home tab pages subscribe to.
 */
public final class HomeCreateEvent {
}
