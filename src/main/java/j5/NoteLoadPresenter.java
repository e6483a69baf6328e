/*
 * Runs each note operation as a Single on the io scheduler and delivers the result on the main
 * thread. Each subscription goes through addDisposable, so the base presenter holds it until
 * release. Loads report both success and failure to the NoteView. Saves and deletes report success
 * only to a view that also implements NoteEditCallback, and their errors are only logged.
 */
package j5;

import java.util.NoSuchElementException;

import app.base2.BasePresenter;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import g5.NoteDetailUpdateEvent;
import android.util.Log;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Does a note screen's database work on the io thread (NoteDetailDao) and reports each result on
 * the main thread: to the NoteView for loads, and to a NoteEditCallback screen for saves and
 * deletes.
 */
public class NoteLoadPresenter extends BasePresenter implements NoteLoader {
    /**
     * Not final because detach clears it, and every load callback checks it against null before
     * use.
     */
    private NoteView view;

    public NoteLoadPresenter(NoteView view) {
        super(view);
        this.view = view;
    }

    /**
     * Looked up on every call from the application's DAO session, not cached in the presenter.
     */
    private static NoteDetailDao dao() {
        return WMApplication.getInstance().getDaoSession().getNoteDetailDao();
    }

    /** Only a note of userId counts; a missing one is a load failure. */
    @Override
    public void load(Long noteId, Long userId) {
        addDisposable(Single.fromCallable(() -> {
                    NoteDetail note = dao().queryBuilder()
                            .where(NoteDetailDao.Properties.Id.eq(noteId), NoteDetailDao.Properties.User_id.eq(userId))
                            .unique();
                    // unique() yields null when nothing matches both the id and the user, so the
                    // check turns that into an error that reaches onNoteLoadFailed.
                    if (note == null) {
                        throw new NoSuchElementException("笔记不存在");
                    }
                    return note;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(note -> {
                    if (view != null) {
                        view.onNoteLoaded(userId, note);
                    }
                }, error -> {
                    if (view != null) {
                        view.onNoteLoadFailed(userId, error);
                    }
                }));
    }

    @Override
    public void saveNote(NoteDetail note, boolean notify) {
        // insertOrReplace covers both new and changed notes, and the returned row id goes unused
        // by the callback.
        addDisposable(Single.fromCallable(() -> dao().insertOrReplace(note))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> {
                    if (notify) {
                        NoteDetailUpdateEvent.post(note.getId());
                    }
                    // instanceof is false for a null view, so no separate null check is needed
                    // after detach.
                    if (view instanceof NoteEditCallback) {
                        ((NoteEditCallback) view).onNoteFetched(note);
                    }
                }, error -> Log.e("NoteLoadPresenter", "saveNote failed", error)));
    }

    /** Moves the note to the trash. */
    @Override
    public void delete(NoteDetail note) {
        addDisposable(Single.fromCallable(() -> {
                    // Deleting sets a flag and updates the row; the row itself stays in the table.
                    note.setModifiedOnDelete(true);
                    dao().update(note);
                    return note;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleted -> {
                    if (view instanceof NoteEditCallback) {
                        ((NoteEditCallback) view).onNoteDeleted(deleted);
                    }
                }, error -> Log.e("NoteLoadPresenter", "delete failed", error)));
    }

    @Override
    public void detach() {
        // The view is cleared before release, so no callback reaches the screen once detach has
        // begun.
        view = null;
        release();
    }
}
