/*
 * An event with no fields, so its type alone is the signal.
 */
package app.note.event;

public class PlaceholderNoteEvent {
}
