/*
 * Connects one view to the note store. Each public method builds an Observable from
 * NoteDataSource, maps notes to display rows where a list is shown, subscribes through
 * SubscribePresenter and registers the subscription with addDisposable. The view given to the
 * constructor is checked once against each callback interface. A view that implements only some of
 * them gets only those callbacks, and results meant for the others are dropped.
 */
package app.note;

import app.base2.BaseView;
import app.base2.SubscribePresenter;
import app.model.item.ItemInfo;
import app.model5.NoteItem;

import java.util.List;

import io.reactivex.Observable;

import kotlin.Unit;

public final class NotePresenter extends SubscribePresenter {

    private final NoteDataSource repository;

    private final NoteListView listView;

    private final EntityInsertListener insertView;

    private final SearchResultView searchView;

    private final EntityLoadListener loadView;

    private final EntityDeleteListener deleteView;

    public NotePresenter(BaseView baseView) {
        super(baseView);
        this.repository = new NoteDataSource();
        // Each field is null unless the view implements that interface, which is why every
        // callback below tests for null first.
        listView = castView() instanceof NoteListView ? (NoteListView) castView() : null;
        insertView = castView() instanceof EntityInsertListener ? (EntityInsertListener) castView() : null;
        searchView = castView() instanceof SearchResultView ? (SearchResultView) castView() : null;
        loadView = castView() instanceof EntityLoadListener ? (EntityLoadListener) castView() : null;
        deleteView = castView() instanceof EntityDeleteListener ? (EntityDeleteListener) castView() : null;
    }

    // The mask 1 leaves the boolean argument at its default value.
    public void insertEntity(final NoteItem entity) {
        // The view is handed the entity passed in, not the value the insert emits.
        addDisposable(SubscribePresenter.subscribe$default(this, repository.insertNote(entity), false, (NoteItem it) -> {
            if (insertView != null) {
                insertView.onEntityInserted(entity);
            }
            return Unit.INSTANCE;
        }, 1, null));
    }

    public void deleteEntity(final NoteItem entity) {
        // The view is handed the entity passed in after the delete completes.
        addDisposable(SubscribePresenter.subscribe$default(this, repository.deleteNote(entity), false, (NoteItem it) -> {
            if (deleteView != null) {
                deleteView.onEntityDeleted(entity);
            }
            return Unit.INSTANCE;
        }, 1, null));
    }

    public void loadEntity(long id) {
        // Unlike insert and delete, the view gets the note emitted by the query.
        addDisposable(SubscribePresenter.subscribe$default(this, repository.getNoteById(id), false, (NoteItem note) -> {
            if (loadView != null) {
                loadView.onEntityLoaded(note);
            }
            return Unit.INSTANCE;
        }, 1, null));
    }

    public void loadNotes() {
        // getList(true) sorts newest first, and NoteItemMapper then makes flat type 1 rows without
        // month headers.
        Observable<List<ItemInfo>> observable = repository
                .getList(true)
                .map(notes -> NoteItemMapper.instance.invoke(notes));
        addDisposable(SubscribePresenter.subscribe$default(this, observable, false, (List<ItemInfo> list) -> {
            if (listView != null) {
                listView.showNotes(list);
            }
            return Unit.INSTANCE;
        }, 1, null));
    }

    public void loadGroupedNotes() {
        // getList(false) adds no ordering, so the month headers GroupedNoteMapper builds depend on
        // the order the store returns rows in.
        Observable<List<ItemInfo>> observable = repository
                .getList(false)
                .map(notes -> GroupedNoteMapper.instance.invoke(notes));
        addDisposable(SubscribePresenter.subscribe$default(this, observable, false, (List<ItemInfo> list) -> {
            if (listView != null) {
                listView.showGroupedNotes(list);
            }
            return Unit.INSTANCE;
        }, 1, null));
    }

    public void searchNotes(final String key) {
        // A new mapper is built on each call because the keyword is stored in it for highlighting.
        // The same key is also sent back to the view with the results.
        SearchItemMapper mapper = new SearchItemMapper(key);
        Observable<List<ItemInfo>> observable = repository
                .searchNotes(key)
                .map(notes -> mapper.invoke(notes));
        addDisposable(SubscribePresenter.subscribe$default(this, observable, false, (List<ItemInfo> list) -> {
            if (searchView != null) {
                searchView.showSearchResults(key, list);
            }
            return Unit.INSTANCE;
        }, 1, null));
    }

}
