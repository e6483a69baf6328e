package app.note.event;

/**
 * Posted when the user has cancelled the sharing of a note.
 */
public class ShareCancelledEvent {
}
