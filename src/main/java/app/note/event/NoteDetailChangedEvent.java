package app.note.event;

/**
 * Posted when a note's content or sharing has changed, so lists and badges refresh.
 */
public class NoteDetailChangedEvent {
}
