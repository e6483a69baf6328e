/*
 * Holds the pages linked from one note and the pages linking to it, each as a LiveData list that
 * starts empty. Each list is filled by an RxJava Single that queries NotePagePresenter on the io
 * scheduler and delivers the result on the main thread. loadNote(id) fixes the note id once and
 * enables reload(). Each later reload, including the one triggered by onPageFetched, disposes the
 * in-flight query before starting a new one. The view model also acts as the presenter's
 * PageOperationView, forwarding save and delete outcomes to PageErrorHandler. onCleared disposes
 * both queries and releases the presenter.
 */
package notes.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageErrorHandler;
import app.notes.mvp.PageOperationView;
import cn.cynevik.assistant.android.notes.entity.Page;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public final class LinkViewModel extends ViewModel implements PageOperationView {

    /**
     * Stays 0 until loadNote accepts a positive id, and is never changed after that.
     */
    private long noteId;

    private final MutableLiveData<List<Page>> linksFrom = new MutableLiveData<>(CollectionsKt.emptyList());
    private final MutableLiveData<List<Page>> linksTo = new MutableLiveData<>(CollectionsKt.emptyList());

    /**
     * Set once by loadNote. While it is false, reload() does nothing, so no query runs with noteId
     * 0.
     */
    private boolean loaded;
    private Disposable linksFromSub, linksToSub;
    private final NotePagePresenter repository = new NotePagePresenter(this);

    @Override
    public void onPageSaved(Page page) {
        PageErrorHandler.reportSuccess(this, page);
    }

    @Override
    public void onPageSaveError(Page page, Throwable e) {
        PageErrorHandler.reportFailure(this, page, e);
    }

    private void loadLinksFrom() {
        // Disposes the previous query so that a slower earlier result cannot overwrite a newer
        // list.
        if (null != linksFromSub) {
            linksFromSub.dispose();
        }
        linksFromSub = Single.<List<Page>>create(it -> {
                    List<Page> fromList = repository.getLinkByNotes(noteId);
                    // Checked after the blocking repository call, so a query disposed while the
                    // repository was working emits nothing.
                    if (it.isDisposed()) {
                        return;
                    }
                    it.onSuccess(fromList);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linksFrom::setValue);
    }

    private void loadLinksTo() {
        if (null != linksToSub) {
            linksToSub.dispose();
        }
        linksToSub = Single.<List<Page>>create(it -> {
                    List<Page> fromList = repository.getLinkToNotes(noteId);
                    if (it.isDisposed()) {
                        return;
                    }
                    it.onSuccess(fromList);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linksTo::setValue);
    }

    @Override
    public void onPageFetched(Page detail) {
        // A page fetched by the presenter may change its links, so both lists are queried again;
        // this has no effect before loadNote.
        reload();
    }

    public void reload() {
        if (!loaded) {
            return;
        }
        loadLinksFrom();
        loadLinksTo();
    }

    public void renameNote(Page note, String newName) {
        note.setName(newName);
        // Passes the renamed page and two true flags to the presenter. The outcome arrives later
        // through onPageSaved or onPageSaveError.
        repository.syncPage(note, true, true);
    }

    public void loadNote(long id) {
        // Ids of zero or less are ignored and leave the view model unloaded.
        if (id <= 0) {
            return;
        }
        // Only the first accepted id counts; later calls, even with a different id, keep the
        // original note.
        if (loaded) {
            return;
        }
        loaded = true;
        noteId = id;
        loadLinksFrom();
        loadLinksTo();
    }

    @Override
    protected void onCleared() {
        if (null != linksFromSub) {
            linksFromSub.dispose();
        }
        if (null != linksToSub) {
            linksToSub.dispose();
        }
        // Both subscriptions are disposed before the presenter is released, so no pending result
        // reaches a cleared view model.
        repository.release();
    }

    @Override
    public void onPageDeleteError(Page page, Throwable e) {
        PageErrorHandler.reportError(this, page, e);
    }

    public LiveData<List<Page>> getLinksFrom() {
        return linksFrom;
    }

    public LiveData<List<Page>> getLinksTo() {
        return linksTo;
    }
}
