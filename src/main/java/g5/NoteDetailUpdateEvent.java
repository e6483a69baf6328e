package g5;

import app.util.EventBusHelper;

/**
 * Posted when a rich-text note has been stored, so screens showing it read it again.
 */
public class NoteDetailUpdateEvent {
    private final Long noteId;

    public NoteDetailUpdateEvent(Long noteId) {
        this.noteId = noteId;
    }

    public static void post(Long noteId) {
        EventBusHelper.postEvent(new NoteDetailUpdateEvent(noteId));
    }

    public Long getNoteId() {
        return noteId;
    }
}
