package event;

/**
 * Posted after note tags were changed in the tag manager, so tag lists reload.
 */
public final class NoteTagChangedEvent {
}
