/*
 * Keeps two tag lists for one note's tag editor: the tags on that note and all tags of the current
 * user. Both are read from the local database on an io thread and published on the main thread
 * through LiveData. init must run first: it stores the note, starts both loads and registers for
 * event-bus sync results. Adding or removing a tag changes the in-memory list at once, changes the
 * note through NoteDetailUtils, then writes the note back in the background. A successful note
 * sync re-reads the stored note, and a successful tag sync reloads all tags.
 */
package cn.cynevik.assistant.android.notes.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import account.AccountManager;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoteDetailDao;

import entity.AttachmentHost;
import entity.NoteTag;

import app.state.LockFlag;
import app.state.SyncFlag;

import exception.AppException;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import util.NoteDetailUtils;
import util.NoteTagUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventBusHelper;

import app.sync.SyncManager;

public class NoteDetailTagEditorViewModel extends ViewModel {

    /**
     * Both lists start empty in the constructor, so the getValue() copies made in addTagToNote and
     * removeTagFromNote never start from null.
     */
    private final MutableLiveData<List<NoteTag>> noteTags = new MutableLiveData<>();
    private final MutableLiveData<List<NoteTag>> allTags = new MutableLiveData<>();
    /**
     * Set by init and replaced by onNoteDetailLoaded when the stored copy has a different modified
     * time; add, remove, update and re-query all use the instance held here.
     */
    private AttachmentHost noteDetail;
    private Disposable noteTagsDisposable;
    private Disposable allTagsDisposable;
    private Disposable noteDetailDisposable;
    /**
     * Weak, so the pending createTag result does not keep its callback alive. Only the latest
     * createTag callback is kept, so any result still pending reports to that one.
     */
    private WeakReference<ResultCallback> callbackRef;
    /**
     * Set by init; sync events that arrive before init are ignored by both handlers.
     */
    private boolean active;

    public NoteDetailTagEditorViewModel() {
        noteTags.setValue(Collections.emptyList());
        allTags.setValue(Collections.emptyList());
    }

    public void requestSync() {
        SyncManager.getInstance().syncPending();
    }

    public void removeTagFromNote(NoteTag tag) {
        // Works on a copy so observers get a new list instance. remove drops only the first equal
        // element; if the tag is absent, the same contents are published again. No re-sort is
        // needed because removal keeps the order.
        List<NoteTag> tags = new ArrayList<>(noteTags.getValue());
        tags.remove(tag);
        noteTags.setValue(tags);

        // The LiveData list changes before the database write; the write runs later on an io
        // thread, and its result is not observed here.
        NoteDetailUtils.removeTag(noteDetail, tag);
        updateNoteDetailAsync();
    }

    public LiveData<List<NoteTag>> getNoteTags() {
        return noteTags;
    }

    public LiveData<List<NoteTag>> getAllTags() {
        return allTags;
    }

    public void init(AttachmentHost noteDetail) {
        this.active = true;
        this.noteDetail = noteDetail;
        loadNoteTags();
        loadAllTags();
        // Registration comes after the loads start, so a sync event cannot arrive before
        // noteDetail is set.
        EventBusHelper.register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventBusHelper.unregister(this);
        cancelNoteTagsLoad();
        cancelAllTagsLoad();
        cancelNoteDetailLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEntitySyncResultEvent(LockFlag event) {
        // Failed syncs are ignored; a success only triggers a re-read of the note, and tags reload
        // only if that note changed.
        if (event.isSuccess() && active) {
            loadNoteDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteTagSyncResultEvent(SyncFlag event) {
        if (event.isSuccess() && active) {
            loadAllTags();
        }
    }

    public void addTagToNote(NoteTag tag) {
        // The tag is appended and the list is then sorted, so it lands by sort value: sorts 1 and
        // 5 plus a new 3 give 1, 3, 5. Collections.sort is stable, so a tag whose sort value ties
        // with an existing tag stays after it.
        List<NoteTag> tags = new ArrayList<>(noteTags.getValue());
        tags.add(tag);
        sortTags(tags);
        noteTags.setValue(tags);

        NoteDetailUtils.addTag(noteDetail, tag);
        updateNoteDetailAsync();
    }

    public void createTag(String name, NoteTagUtils.Options options, ResultCallback callback) {
        // A blank name is rejected on the caller's thread; for example "  " trims to empty. The
        // database is not touched and callbackRef is not changed.
        if (name.trim().isEmpty()) {
            callback.onResult(false, "标签名不能为空");
            return;
        }
        this.callbackRef = new WeakReference<>(callback);
        // createTagInDb runs on an io thread, and both outcomes are delivered on the main thread.
        // The subscription is not stored, so onCleared does not cancel it.
        Single.<NoteTag>create(emitter -> createTagInDb(name, options, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NoteTag>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(NoteTag noteTag) {
                        // The new tag is appended to the end of allTags without sorting until the
                        // next loadAllTags. It is not attached to the note.
                        addToAllTags(noteTag);
                        notifyCallback(true, "标签创建成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyCallback(false, e.getMessage());
                    }
                });
    }

    private void notifyCallback(boolean success, String msg) {
        // If the callback has already been garbage-collected, the result is dropped without
        // notice.
        ResultCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onResult(success, msg);
        }
    }

    private void createTagInDb(String name, NoteTagUtils.Options options, SingleEmitter<NoteTag> emitter) throws Exception {
        // The duplicate check by name runs before creation, so an existing name ends as an error
        // instead of a second row.
        if (NoteTagUtils.exists(WMApplication.getInstance().getDaoSession().getNoteTagDao(), name)) {
            emitter.onError(new AppException("标签已存在"));
            return;
        }
        NoteTag tag = NoteTagUtils.create(WMApplication.getInstance().getDaoSession().getNoteTagDao(), name, options);
        // A null from create is reported as a failure through onError, not as success.
        if (tag == null) {
            emitter.onError(new AppException("标签创建失败"));
            return;
        }
        emitter.onSuccess(tag);
    }

    private void addToAllTags(NoteTag noteTag) {
        Objects.requireNonNull(noteTag);
        List<NoteTag> tags = new ArrayList<>(Objects.requireNonNull(allTags.getValue()));
        tags.add(noteTag);
        allTags.setValue(tags);
    }

    private void loadNoteTags() {
        // The previous load is disposed first, so an older, slower query cannot overwrite a newer
        // result.
        cancelNoteTagsLoad();
        noteTagsDisposable = Single.<List<NoteTag>>create(emitter -> queryNoteTags(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noteTags -> onNoteTagsLoaded(noteTags));
    }

    private void loadAllTags() {
        cancelAllTagsLoad();
        allTagsDisposable = Single.<List<NoteTag>>create(emitter -> queryAllTags(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noteTags -> onAllTagsLoaded(noteTags));
    }

    private void queryNoteTags(SingleEmitter<List<NoteTag>> emitter) throws Exception {
        List<NoteTag> tags = NoteDetailUtils.getTags(noteDetail, WMApplication.getInstance().getDaoSession().getNoteTagDao());
        // The query always runs to the end; the check only keeps a result from a cancelled load
        // from being emitted.
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onSuccess(tags);
    }

    private static void queryAllTags(SingleEmitter<List<NoteTag>> emitter) throws Exception {
        // Static because it depends only on the current account id, not on the held note.
        long uid = AccountManager.getUserId();
        List<NoteTag> tags = NoteTagUtils.listByUser(uid, WMApplication.getInstance().getDaoSession().getNoteTagDao());
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onSuccess(tags);
    }

    private void onNoteTagsLoaded(List<NoteTag> noteTags) throws Exception {
        // Sorting happens on a copy, so the list returned by the query is left unchanged.
        List<NoteTag> tags = new ArrayList<>(noteTags);
        sortTags(tags);
        this.noteTags.setValue(tags);
    }

    private void onAllTagsLoaded(List<NoteTag> noteTags) throws Exception {
        List<NoteTag> tags = new ArrayList<>(noteTags);
        sortTags(tags);
        this.allTags.setValue(tags);
    }

    private void sortTags(List<NoteTag> noteTags) {
        Collections.sort(noteTags, NoteDetailTagEditorViewModel::compareBySort);
    }

    private static int compareBySort(NoteTag o1, NoteTag o2) {
        // Ascending by sort value: sorts 2 and 7 give -5, so 2 comes first.
        return o1.getSort() - o2.getSort();
    }

    private void updateNoteDetailAsync() {
        // No observeOn and no disposable is kept, so the write cannot be cancelled from onCleared.
        Single.<Void>create(emitter -> updateNoteDetail(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private void updateNoteDetail(SingleEmitter<Void> emitter) throws Exception {
        // Writes the whole note object as held in memory, including tag changes made by
        // NoteDetailUtils.
        WMApplication.getInstance().getDaoSession().getNoteDetailDao().update(noteDetail);
    }

    private void loadNoteDetail() {
        cancelNoteDetailLoad();
        noteDetailDisposable = Single.<AttachmentHost>create(emitter -> queryNoteDetail(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(noteDetail -> onNoteDetailLoaded(noteDetail));
    }

    private void queryNoteDetail(SingleEmitter<AttachmentHost> emitter) throws Exception {
        // Looks up the row by the id of the note currently held.
        AttachmentHost noteDetail = (AttachmentHost) WMApplication.getInstance().getDaoSession().getNoteDetailDao().queryBuilder()
                .where(NoteDetailDao.Properties.Id.eq(this.noteDetail.getId()))
                .unique();
        // With no matching row, nothing is emitted, so onNoteDetailLoaded does not run and the
        // held note stays.
        if (noteDetail == null) {
            return;
        }
        emitter.onSuccess(noteDetail);
    }

    // Tags are reloaded only when the stored note has changed.
    private void onNoteDetailLoaded(AttachmentHost newNoteDetail) throws Exception {
        // Compares millisecond values. Equal times keep the current object and its tag list.
        if (noteDetail.getModifiedTime().getTime() == newNoteDetail.getModifiedTime().getTime()) {
            return;
        }
        // Later add and remove calls now change the freshly loaded note, not the one passed to
        // init.
        noteDetail = newNoteDetail;
        loadNoteTags();
    }

    private void cancelNoteTagsLoad() {
        if (noteTagsDisposable != null && !noteTagsDisposable.isDisposed()) {
            noteTagsDisposable.dispose();
        }
    }

    private void cancelAllTagsLoad() {
        if (allTagsDisposable != null && !allTagsDisposable.isDisposed()) {
            allTagsDisposable.dispose();
        }
    }

    private void cancelNoteDetailLoad() {
        if (noteDetailDisposable != null && !noteDetailDisposable.isDisposed()) {
            noteDetailDisposable.dispose();
        }
    }

    /**
     * Called on the main thread for database results, or at once on the caller's thread when the
     * name is blank.
     */
    public interface ResultCallback {

        void onResult(boolean success, String msg);

    }

}
