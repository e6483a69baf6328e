package app.note.event;

/**
 * Asks the notes screen to close its category drawer.
 */
public class CloseDrawerEvent {
}
