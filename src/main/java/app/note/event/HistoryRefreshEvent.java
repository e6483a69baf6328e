package app.note.event;

/**
 * Posted when a note's history versions have changed and their list is to be reloaded.
 */
public class HistoryRefreshEvent {
}
