package badger;

/**
 * Event with no payload: the reminder badge setting was switched.
 */
public final class BadgerSwitchEvent {
}
