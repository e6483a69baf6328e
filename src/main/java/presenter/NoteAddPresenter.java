package presenter;

import app.base2.BasePresenter;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stores a new note (NoteDetail) with its voice recording on the io thread and tells the screen on
 * the main thread.
 */
public class NoteAddPresenter extends BasePresenter {
    private NoteAddView view;

    public NoteAddPresenter(NoteAddView view) {
        super(view);
        this.view = view;
    }

    /** The recording, when the note has one, is stored as the note's voice attachment. */
    public void addNote(NoteDetail note) {
        addDisposable(Single.fromCallable(() -> {
                    note.setModifiedOnCreate();
                    WMApplication.getInstance().getDaoSession().getNoteDetailDao().insert(note);
                    NoteAttachmentEntity voice = note.getVoiceAttachment();
                    if (voice != null) {
                        voice.setNote_id(note.getId());
                        voice.setNotebook_id(note.getCategoryId());
                        voice.setModifiedOnCreate();
                        WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().insert(voice);
                    }
                    return note;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                    if (view != null) {
                        view.addNoteComplete(added);
                    }
                }, error -> {
                    if (view != null) {
                        view.addNoteError(error);
                    }
                }));
    }

    /** No result reaches the screen after this. */
    public void detach() {
        view = null;
        release();
    }
}
