package app.state;

/**
 * Posted when a to-do timer sync has finished; it carries nothing.
 */
public final class TodoTimerSyncedEvent {
}
