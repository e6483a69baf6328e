package app.state;

/**
 * Posted when the goal interval sync has finished its round; it carries nothing.
 */
public final class SyncStartEvent {
}
