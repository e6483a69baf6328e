/*
 * Builds three drawer lists as LiveData: note counts for the all, favourite and deleted entries;
 * the user's categories, each with a note count and a child-category count; and the user's tags,
 * each with a note count. Each list is queried on an io thread and published on the main thread. A
 * new load of one kind first disposes the previous load of the same kind. The loads start only
 * from the event-bus handlers: a successful note sync reloads counts and categories, and a
 * successful tag sync reloads tags.
 */
package cn.cynevik.assistant.android.notes.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import account.AccountManager;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoteCategoryDao;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.NoteTagDao;

import item.CategoryItem;
import item.TagItem;

import entity.AttachmentHost;
import entity.NoteCategory;
import entity.NoteTag;

import app.state.LockFlag;
import app.state.SyncFlag;

import io.reactivex.disposables.Disposable;

import helper.NoteSyncHelper;

import java.util.ArrayList;
import java.util.List;

import util.NoteDetailUtils;
import util.NoteTagUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventBusHelper;

public final class NotebookMultiDrawerViewModel extends ViewModel {

    /**
     * Fixed order all, favourite, deleted, matching the list that queryCounts emits.
     */
    private final MutableLiveData<List<CategoryItem>> systemCounts = new MutableLiveData<>();
    private final MutableLiveData<List<CategoryItem>> categoryItems = new MutableLiveData<>();
    private final MutableLiveData<List<TagItem>> tagItems = new MutableLiveData<>();

    /**
     * The DAOs are taken once at construction from the application's session and read on io
     * threads by the query methods.
     */
    private final NoteCategoryDao noteCategoryDao = WMApplication.getInstance().getDaoSession().getNoteCategoryDao();
    private final NoteDetailDao noteDetailDao = WMApplication.getInstance().getDaoSession().getNoteDetailDao();
    private final NoteTagDao noteTagDao = WMApplication.getInstance().getDaoSession().getNoteTagDao();

    /**
     * One disposable per list kind; each load method replaces its own after disposing the old one.
     */
    private Disposable countsDisposable;
    private Disposable categoriesDisposable;
    private Disposable tagsDisposable;

    public NotebookMultiDrawerViewModel() {
        // the trailing mask and marker select the default values of the unset fields
        systemCounts.setValue(CollectionsKt.listOf(
                new CategoryItem(NoteCategory.all(), 0L, 0L, 0, 14, null),
                new CategoryItem(NoteCategory.fav(), 0L, 0L, 0, 14, null),
                new CategoryItem(NoteCategory.del(), 0L, 0L, 0, 14, null)
        ));
        categoryItems.setValue(new ArrayList<>());
        categoryItems.setValue(new ArrayList<>());
        new NoteSyncHelper();
        // Registered in the constructor, so sync events reach this object from creation until
        // onCleared.
        EventBusHelper.register(this);
    }

    private final void loadCounts() {
        cancelCountsLoad();

        countsDisposable = Single
                .<List<CategoryItem>>create(emitter -> queryCounts(this, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(counts -> onCountsLoaded(this, counts));
    }

    private static final void queryCounts(
            NotebookMultiDrawerViewModel this$0,
            SingleEmitter<List<CategoryItem>> it
    ) {
        // Fails fast if either argument is null, before any database work.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        long uid = AccountManager.getUserId();

        // Three separate count queries, each scoped to the current user id.
        long allCount =
                NoteDetailUtils.countAll(this$0.noteDetailDao, uid);
        long favCount =
                NoteDetailUtils.countFavorites(this$0.noteDetailDao, uid);
        long delCount =
                NoteDetailUtils.countDeleted(this$0.noteDetailDao, uid);
        // Checked once after all three counts, so a cancelled load still runs its queries but
        // emits nothing.
        if (it.isDisposed()) {
            return;
        }
        // The real counts replace the zero placeholders set in the constructor; the other numeric
        // fields stay 0.
        it.onSuccess(CollectionsKt.listOf(
                new CategoryItem(NoteCategory.all(), allCount, 0L, 0, 12, null),
                new CategoryItem(NoteCategory.fav(), favCount, 0L, 0, 12, null),
                new CategoryItem(NoteCategory.del(), delCount, 0L, 0, 12, null)
        ));
    }

    private static final void onCountsLoaded(
            NotebookMultiDrawerViewModel this$0,
            List<CategoryItem> it
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.systemCounts.setValue(it);
    }

    /**
     * Disposes without checking isDisposed; in RxJava, disposing an already disposed subscription
     * has no effect.
     */
    private final void cancelCategoriesLoad() {
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
    }

    private final void cancelTagsLoad() {
        if (tagsDisposable != null) {
            tagsDisposable.dispose();
        }
    }

    private final void loadAllNoteCategory() {
        cancelCategoriesLoad();
        categoriesDisposable = Single
                .<List<CategoryItem>>create(emitter -> queryCategories(this, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> onCategoriesLoaded(this, categories));

    }

    private final void cancelCountsLoad() {
        if (countsDisposable != null) {
            countsDisposable.dispose();
        }
    }

    /**
     * Counts live, non-trashed child categories of the user. With a server id of 0, only the local
     * parent id is matched. Otherwise a child matches by local pid or by server pid, and a row
     * matching both is still counted once because both tests sit in one OR.
     */
    private final long countChildCategories(NoteCategory category) {
        QueryBuilder<NoteCategory> queryBuilder = noteCategoryDao.queryBuilder();
        if (category.getServerId() == 0) {
            return queryBuilder
                    .where(
                            NoteCategoryDao.Properties.User_id.eq(AccountManager.getUserId()),
                            NoteCategoryDao.Properties.Is_deleted.eq(false),
                            NoteCategoryDao.Properties.Is_trash.eq(false),
                            NoteCategoryDao.Properties.Pid.eq(category.getId())
                    )
                    .count();
        } else {
            return queryBuilder
                    .where(
                            NoteCategoryDao.Properties.User_id.eq(AccountManager.getUserId()),
                            NoteCategoryDao.Properties.Is_deleted.eq(false),
                            NoteCategoryDao.Properties.Is_trash.eq(false),
                            queryBuilder.or(
                                    NoteCategoryDao.Properties.Pid.eq(category.getId()),
                                    NoteCategoryDao.Properties.Server_pid.eq(category.getServerId())
                            )
                    )
                    .count();
        }
    }

    /**
     * Uses the same matching as countChildCategories, but counts the user's live, non-trashed
     * notes by local category id or server notebook id.
     */
    private final long countNotesInCategory(NoteCategory category) {
        QueryBuilder<AttachmentHost> queryBuilder = noteDetailDao.queryBuilder();
        if (category.getServerId() == 0) {
            return queryBuilder
                    .where(
                            NoteDetailDao.Properties.User_id.eq(AccountManager.getUserId()),
                            NoteDetailDao.Properties.Delete.eq(false),
                            NoteDetailDao.Properties.IsTrash.eq(false),
                            NoteDetailDao.Properties.CategoryId.eq(category.getId())
                    )
                    .count();
        } else {
            return queryBuilder
                    .where(
                            NoteDetailDao.Properties.User_id.eq(AccountManager.getUserId()),
                            NoteDetailDao.Properties.Delete.eq(false),
                            NoteDetailDao.Properties.IsTrash.eq(false),
                            queryBuilder.or(
                                    NoteDetailDao.Properties.CategoryId.eq(category.getId()),
                                    NoteDetailDao.Properties.Server_notebook_id.eq(category.getServerId())
                            )
                    )
                    .count();
        }
    }

    private static final void queryCategories(
            NotebookMultiDrawerViewModel this$0,
            SingleEmitter<List<CategoryItem>> it
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");

        // The chained where clauses are combined with AND, so only the user's categories that are
        // neither deleted nor trashed are returned, in ascending sort order.
        List<NoteCategory> allNoteCategory = this$0.noteCategoryDao
                .queryBuilder()
                .where(NoteCategoryDao.Properties.User_id.eq(AccountManager.getUserId()))
                .where(NoteCategoryDao.Properties.Is_deleted.eq(false))
                .where(NoteCategoryDao.Properties.Is_trash.eq(false))
                .orderAsc(NoteCategoryDao.Properties.Sort)
                .list();

        // Checked before the per-category counting so a cancelled load skips those extra queries.
        if (it.isDisposed()) {
            return;
        }
        List<CategoryItem> categoryItems = new ArrayList<>();
        // Two count queries run per category, so ten categories cost twenty more queries on the io
        // thread.
        for (NoteCategory noteCategory : allNoteCategory) {
            Intrinsics.checkNotNullExpressionValue(noteCategory, "noteCategory");
            long notesCount = this$0.countNotesInCategory(noteCategory);
            long childCount = this$0.countChildCategories(noteCategory);
            categoryItems.add(new CategoryItem(noteCategory, notesCount, childCount, 0, 8, null));
        }

        // Checked again because the counting loop may run long enough for the load to be cancelled
        // meanwhile.
        if (it.isDisposed()) {
            return;
        }
        it.onSuccess(categoryItems);
    }

    private static final void onCategoriesLoaded(
            NotebookMultiDrawerViewModel this$0,
            List<CategoryItem> it
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.categoryItems.setValue(it);
    }

    private final void loadTags() {
        cancelTagsLoad();
        tagsDisposable = Single
                .<List<TagItem>>create(emitter -> queryTags(this, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tags -> onTagsLoaded(this, tags));
    }

    private static final void queryTags(
            NotebookMultiDrawerViewModel this$0,
            SingleEmitter<List<TagItem>> it
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        long uid = AccountManager.getUserId();
        // Keeps only the user's tags whose Deleted value is 0, in ascending sort order.
        List<NoteTag> allNoteTag = this$0.noteTagDao.queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(uid))
                .where(NoteTagDao.Properties.Deleted.eq(0))
                .orderAsc(NoteTagDao.Properties.Sort)
                .list();
        if (it.isDisposed()) {
            return;
        }
        List<TagItem> tags = new ArrayList<>();
        for (NoteTag noteTag : allNoteTag) {
            // Counts one tag's notes for this user; the number becomes that tag's count in the
            // drawer.
            long tagNoteCount = NoteTagUtils.countNotes(uid, this$0.noteDetailDao, noteTag);
            Intrinsics.checkNotNullExpressionValue(noteTag, "tag");
            tags.add(new TagItem(noteTag, tagNoteCount));
        }

        if (it.isDisposed()) {
            return;
        }
        it.onSuccess(tags);
    }

    private static final void onTagsLoaded(
            NotebookMultiDrawerViewModel this$0,
            List<TagItem> it
    ) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Publishes a copy made by toList, so the list built on the io thread is not the one
        // observers hold.
        this$0.tagItems.setValue(CollectionsKt.toList(it));
    }

    /**
     * The counts, category and tag loads are cancelled here.
     */
    @Override
    protected void onCleared() {
        // Unregistering first stops sync events from starting new loads while the pending ones are
        // disposed.
        EventBusHelper.unregister(this);
        cancelCountsLoad();
        cancelCategoriesLoad();
        cancelTagsLoad();
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public final void onNoteEntitySyncResultEvent(LockFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A note sync reloads only counts and categories; tag counts wait for a tag sync event.
        if (event.isSuccess()) {
            loadCounts();
            loadAllNoteCategory();
        }
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public final void onNoteTagSyncResultEvent(SyncFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.isSuccess()) {
            loadTags();
        }
    }

}
