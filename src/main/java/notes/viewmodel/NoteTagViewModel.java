/*
 * Keeps two tag lists for one note page as LiveData: the page's own tags and every tag of the
 * current user, both sorted by sort value. start(note) records the page, loads both lists with
 * RxJava Singles on the io scheduler (results are applied on the main thread) and registers for
 * EventBus flags. Those flags later refresh the page or all tags, but only after start. addTag and
 * removeTag update pageTags immediately, change the page's tags through PageTags, and then write
 * the page to the database in the background. createNewTag checks the name, creates the tag off
 * the main thread, and reports the result through a weakly held callback.
 */
package notes.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.error3.AppException;
import app.goal.cache.NoteTags;
import app.goal.cache.PageTags;
import app.state.LockFlag;
import app.state.SyncFlag;
import app.sync.SyncManager;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.dao.PageDao;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.EventBusHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NoteTagViewModel extends ViewModel {
    /**
     * Begins as an empty list, set in the constructor, so the requireNonNull calls in addTag and
     * removeTag do not fail before the first load.
     */
    private final MutableLiveData<List<NoteTag>> pageTags = new MutableLiveData<>();

    private final MutableLiveData<List<NoteTag>> allTags = new MutableLiveData<>();

    /**
     * Set by start; the EventBus handlers ignore events until it is true.
     */
    private boolean started;
    private Page note;
    private Disposable pageTagsSub, allTagsSub, pageSub;
    /**
     * Held weakly so that a pending tag creation does not keep the caller alive; if the caller has
     * been collected, the result is dropped.
     */
    private WeakReference<TagCallback> callbackRef;

    public NoteTagViewModel() {
        pageTags.setValue(Collections.emptyList());
        allTags.setValue(Collections.emptyList());
    }

    private void loadPageTags() {
        // Cancels any earlier page-tag query so that an older result cannot replace a newer one.
        disposePageTags();
        pageTagsSub = Single.create(this::fetchPageTags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageTagsLoaded);
    }

    private void loadAllTags() {
        disposeAllTags();
        allTagsSub = Single.create(NoteTagViewModel::fetchAllTags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAllTagsLoaded);
    }

    private void sortTags(List<NoteTag> tags) {
        // Sorts the list in place, so callers pass a copy rather than the list held by LiveData.
        Collections.sort(tags, NoteTagViewModel::compareBySort);
    }

    public void sync() {
        SyncManager.getInstance().syncNote();
    }

    public LiveData<List<NoteTag>> getPageTags() {
        return pageTags;
    }

    public LiveData<List<NoteTag>> getAllTags() {
        return allTags;
    }

    public void addTag(NoteTag noteTag) {
        // Copies the current list so that observers receive a new list instance rather than a
        // mutated one.
        List<NoteTag> tags = new ArrayList<>(Objects.requireNonNull(pageTags.getValue()));
        tags.add(noteTag);
        sortTags(tags);
        pageTags.setValue(tags);
        // Applied to the page object first, because saveNote writes that same object.
        PageTags.appendTag(note, noteTag);
        saveNote();
    }

    public void createNewTag(String tagName, NoteTags.TagColor color, TagCallback callback) {
        // A name that is blank after trimming is rejected at once: the callback gets false with a
        // message, and no work is started.
        if (tagName.trim().isEmpty()) {
            callback.onResult(false, "标签名不能为空");
            return;
        }
        // Each call replaces the stored callback, so if two creations overlap, both results go to
        // the most recent caller.
        callbackRef = new WeakReference<>(callback);
        Single.<NoteTag>create(emitter -> createTag(tagName, color, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<NoteTag>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(NoteTag noteTag) {
                        // The new tag is appended to the end of allTags without re-sorting, so it
                        // stays last until the next full load sorts the list.
                        appendToAll(noteTag);
                        notifyCallback(true, "标签创建成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyCallback(false, e.getMessage());
                    }
                });
    }

    private void notifyCallback(boolean success, String message) {
        // Can only be reached after createNewTag has set callbackRef.
        TagCallback c = callbackRef.get();
        if (c != null) {
            c.onResult(success, message);
        }
    }

    private void appendToAll(NoteTag tag) {
        List<NoteTag> all = new ArrayList<>(Objects.requireNonNull(allTags.getValue()));
        all.add(tag);
        allTags.setValue(all);
    }


    public void removeTag(NoteTag noteTag) {
        List<NoteTag> tags = new ArrayList<>(Objects.requireNonNull(pageTags.getValue()));
        // Removes the first element equal to noteTag according to NoteTag.equals. If none is
        // equal, the list is unchanged, but the page update and save still run.
        tags.remove(noteTag);
        pageTags.setValue(tags);
        PageTags.removeTag(note, noteTag);
        saveNote();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters before disposing the queries, so no event can start a new load once disposal
        // has begun.
        EventBusHelper.unregisterSafely(this);
        disposePageTags();
        disposeAllTags();
        disposePage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEntitySyncResultEvent(LockFlag lockFlag) {
        // Reacts to a true LockFlag only after start by re-reading the page from the database.
        // Tags are reloaded only if the page has changed.
        if (lockFlag.getValue() && started) {
            reloadPage();
        }
    }

    private void disposePageTags() {
        if (pageTagsSub != null && !pageTagsSub.isDisposed())
            pageTagsSub.dispose();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteTagSyncResultEvent(SyncFlag syncFlag) {
        // A true SyncFlag after start reloads the full tag list.
        if (syncFlag.getValue() && started) {
            loadAllTags();
        }
    }

    /**
     * The note must be assigned before the loads, because fetchPageTags reads it on the io thread.
     * Registration comes last, so the EventBus handlers see started already set to true.
     */
    public void start(Page note) {
        this.started = true;
        this.note = note;
        loadPageTags();
        loadAllTags();
        EventBusHelper.registerSafely(this);
    }

    private void reloadPage() {
        disposePage();
        pageSub = Single.create(this::fetchPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageLoaded);
    }

    private void disposePage() {
        if (pageSub != null && !pageSub.isDisposed())
            pageSub.dispose();
    }

    private void disposeAllTags() {
        if (allTagsSub != null && !allTagsSub.isDisposed())
            allTagsSub.dispose();
    }

    private static int compareBySort(NoteTag o1, NoteTag o2) {
        // Ascending by sort value. Example: sort values 3 and 1 give 3 - 1 = 2, which is positive,
        // so the tag with 1 comes first.
        return o1.getSort() - o2.getSort();
    }

    private static void fetchAllTags(SingleEmitter<List<NoteTag>> emitter) throws Exception {
        List<NoteTag> allTags = NoteTags.getTagsByUser(UserSession.getUserIdLong(), WMApplication.getInstance().getDaoSession().getNoteTagDao());
        // Checked after the DAO call, so a query disposed while the DAO was working delivers
        // nothing.
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onSuccess(allTags);
    }

    private void onAllTagsLoaded(List<NoteTag> noteTags) throws Exception {
        // Copies the result before sorting, so the list returned by NoteTags is never reordered.
        noteTags = new ArrayList<>(noteTags);
        sortTags(noteTags);
        allTags.setValue(noteTags);
    }

    private void fetchPage(SingleEmitter<Page> emitter) throws Exception {
        Page p = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder().where(PageDao.Properties.Id.eq(note.getId())).unique();
        // If no page row has this id, the Single never emits, and the current note and tags are
        // kept.
        if (p == null) {
            return;
        }
        emitter.onSuccess(p);
    }

    private void onPageLoaded(Page p) throws Exception {
        // The loaded page replaces the note, and page tags are re-read, only when getModifiedOn()
        // values differ under ==.
        if (note.getModifiedOn() == p.getModifiedOn()) {
            return;
        }
        note = p;
        loadPageTags();
    }

    private void saveNote() {
        // Fire-and-forget write on the io scheduler. updatePage never signals the emitter, so the
        // subscription never completes.
        Single.create(this::updatePage).subscribeOn(Schedulers.io()).subscribe();
    }

    private void updatePage(SingleEmitter<Page> emitter) throws Exception {
        WMApplication.getInstance().getDaoSession().getPageDao().update(note);
    }

    private static void createTag(String tagName, NoteTags.TagColor color, SingleEmitter<NoteTag> emitter) throws Exception {
        // Runs on the io thread. A name the current user already has produces an AppException
        // whose message reaches the callback through onError.
        if (NoteTags.tagNameExistsForCurrentUser(WMApplication.getInstance().getDaoSession().getNoteTagDao(), tagName)) {
            emitter.onError(new AppException("标签已存在"));
        } else {
            NoteTag tag = NoteTags.createTagForCurrentUser(WMApplication.getInstance().getDaoSession().getNoteTagDao(), tagName, color);
            // A null result from NoteTags becomes an error as well, so the callback always
            // receives either true or false.
            if (null == tag) {
                emitter.onError(new AppException("标签创建失败"));
            } else {
                emitter.onSuccess(tag);
            }
        }
    }

    private void fetchPageTags(SingleEmitter<List<NoteTag>> emitter) throws Exception {
        List<NoteTag> tags = PageTags.getTags(note, WMApplication.getInstance().getDaoSession().getNoteTagDao());
        if (emitter.isDisposed()) {
            return;
        }
        emitter.onSuccess(tags);
    }

    private void onPageTagsLoaded(List<NoteTag> tags) throws Exception {
        tags = new ArrayList<>(tags);
        sortTags(tags);
        pageTags.setValue(tags);
    }

    public interface TagCallback {
        void onResult(boolean success, String msg);
    }
}
