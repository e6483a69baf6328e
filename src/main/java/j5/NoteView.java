package j5;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;

/**
 * A screen that shows one rich-text note, told by NoteLoadPresenter when the note is read.
 */
public interface NoteView extends BaseView {
    void onNoteLoaded(Long userId, NoteDetail note);

    void onNoteLoadFailed(Long userId, Throwable throwable);
}
