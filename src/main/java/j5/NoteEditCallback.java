package j5;

import java.util.List;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;

/**
 * A note screen that also edits: NoteLoadPresenter tells it when a note has been stored or deleted.
 */
public interface NoteEditCallback {
    /** The note as stored by saveNote. */
    void onNoteFetched(NoteDetail note);

    void onNotesLoaded(List<NoteDetail> notes);

    void onNoteDeleted(NoteDetail note);
}
