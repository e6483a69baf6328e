package app.note.event;

/**
 * Posted when a note has been restored from one of its history versions.
 */
public class HistoryRecoverEvent {
}
