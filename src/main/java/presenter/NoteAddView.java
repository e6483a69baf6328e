package presenter;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.NoteDetail;

/**
 * A screen that adds a note through NoteAddPresenter: told the stored note or the failure.
 */
public interface NoteAddView extends BaseView {
    void addNoteComplete(NoteDetail note);

    void addNoteError(Throwable throwable);
}
