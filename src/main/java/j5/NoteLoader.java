package j5;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;

/**
 * Reads, stores and deletes the rich-text notes (NoteDetail) for a note screen.
 */
public interface NoteLoader {
    void load(Long noteId, Long userId);

    /** Stores the note, new or changed; notify tells the other open screens it changed. */
    void saveNote(NoteDetail note, boolean notify);

    void delete(NoteDetail note);

    /** No result reaches the screen after this. */
    void detach();
}
