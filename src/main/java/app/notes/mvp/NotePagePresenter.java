/*
 * Turns note, folder, tag and search requests from a view into repository calls and routes each
 * result back to whichever callback interface that view implements. The constructor keeps one
 * typed reference per interface, so callbacks for interfaces the view lacks stay null; some notify
 * helpers check for that and skip, others call straight through. Most public operations subscribe
 * a repository stream on the io scheduler, observe it on the Android main thread and pass the
 * Disposable to addDisposable. Private helpers between the repository and the view prepare pages
 * (parent folder, preview path, formatted date, search highlights) or add the All and system
 * folders before the view is called.
 */
package app.notes.mvp;

import android.text.TextUtils;

import app.base2.BasePresenter;
import app.base2.BaseView;
import app.goal.cache.NoteTags;
import app.note.event.NoteTagListEvent;
import app.note.event.PageListEvent;
import app.tag.TagItem;
import app.base.util.UserSession;
import app.sync.SyncManager;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;
import cn.cynevik.calendar.android.dao.NoteTagDao;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.util.DateUtils;
import app.util.KeywordHighlighter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Holds one repository delegate for all page work and eighteen view references, one per callback
 * interface; which of them are non-null depends only on the view given to the constructor.
 */
public class NotePagePresenter extends BasePresenter implements PageListView {

    /**
     * All page and folder data goes through this delegate; only loadUserTags and
     * emitTagsWithCounts read the application's DAO session directly.
     */
    private final NotesRepositoryDelegate pageRepository = new NotesRepositoryDelegate();
    private PagesAddView fileView;
    private AddNoteView addView;
    private PageDeleteView errorView;
    private PageListLoadView sortView;
    private TagPagesView tagView;
    private CategoryView categoryView;
    private TagView2 tagListView;
    private PageStatusView lockView;
    private FolderView pageDetailView;
    private SearchResultView searchView;
    private PageOperationView pageEditView;
    private PageFlagView starView;
    private PageChildrenView moveView;
    private PageUpdateView topView;
    private PageLoadView restoreView;
    private PagesLoadView deleteView;
    private PageFilterView filterView;
    private LockStateView syncView;

    /**
     * Each instanceof test is independent, so a view implementing several interfaces fills several
     * fields with the same object. Fields for interfaces it does not implement stay null for the
     * presenter's lifetime, since nothing else assigns them.
     */
    public NotePagePresenter(BaseView view) {
        super(view);
        if (view instanceof AddNoteView) addView = (AddNoteView) castView();
        if (view instanceof PageDeleteView) errorView = (PageDeleteView) castView();
        if (view instanceof PagesAddView) fileView = (PagesAddView) castView();
        if (view instanceof PageListLoadView) sortView = (PageListLoadView) castView();
        if (view instanceof TagPagesView) tagView = (TagPagesView) castView();
        if (view instanceof CategoryView) categoryView = (CategoryView) castView();
        if (view instanceof TagView2) tagListView = (TagView2) castView();
        if (view instanceof FolderView) pageDetailView = (FolderView) castView();
        if (view instanceof SearchResultView) searchView = (SearchResultView) castView();
        if (view instanceof PageOperationView) pageEditView = (PageOperationView) castView();
        if (view instanceof PageStatusView) lockView = (PageStatusView) castView();
        if (view instanceof PageFlagView) starView = (PageFlagView) castView();
        if (view instanceof PageChildrenView) moveView = (PageChildrenView) castView();
        if (view instanceof PageUpdateView) topView = (PageUpdateView) castView();
        if (view instanceof PageLoadView) restoreView = (PageLoadView) castView();
        if (view instanceof PagesLoadView) deleteView = (PagesLoadView) castView();
        if (view instanceof PageFilterView) filterView = (PageFilterView) castView();
        if (view instanceof LockStateView) syncView = (LockStateView) castView();
    }

    /**
     * Prepares folder-list pages for display in place and returns the same list. The result of
     * createPageCopy(page) becomes the note's parent unless it is null or marked deleted, in which
     * case the All folder is used, so every page ends with a non-null parent. Then the preview
     * path is queried and the updated time is formatted. Elements that are not Page make the cast
     * throw.
     */
    private List bindPageList(List list) throws Exception {
        for (Object item : list) {
            Page page = (Page) item;
            Page temp = pageRepository.createPageCopy(page);

            if (temp != null && !temp.getDeleted()) {
                page.note().setParent(temp);
            } else {
                page.note().setParent(Page.Folder.all());
            }

            page.note().queryPreviewFilePath();
            page.note().setDateTime(DateUtils.formatSmartDateTime(new Date(page.getUpdatedOn())));
        }
        return list;
    }

    /**
     * Synchronous pass-through to loadRecentPages; it runs on the caller's thread, unlike the
     * stream-based operations.
     */
    public List<Page> getLinkByNotes(long id) {
        return pageRepository.loadRecentPages(id);
    }

    /**
     * Receives folder pages from loadFolderPages on the main thread; when the view is not a
     * TagPagesView the list is dropped silently.
     */
    private void notifyTagPages(final Long aLong, List list) throws Exception {
        TagPagesView tagPagesView = null;
        if (tagView != null) {
            tagPagesView = tagView;
        }
        if (tagPagesView != null) {
            tagView.onFolderPagesLoaded(aLong, list);
        }
    }

    /**
     * Same parent, preview and date preparation as bindPageList, used for the tag page lists of
     * loadTagPages.
     */
    private List bindPageGrid(List list) throws Exception {
        for (Object item : list) {
            Page page = (Page) item;
            Page temp = pageRepository.createPageCopy(page);

            if (temp != null && !temp.getDeleted()) {
                page.note().setParent(temp);
            } else {
                page.note().setParent(Page.Folder.all());
            }

            page.note().queryPreviewFilePath();
            page.note().setDateTime(DateUtils.formatSmartDateTime(new Date(page.getUpdatedOn())));
        }
        return list;
    }

    /**
     * Synchronous DAO query for the user's tags whose Deleted column is 0, in ascending Sort
     * order. A null result becomes an immutable empty list, so callers can iterate and call size()
     * without a check.
     */
    private List<NoteTag> loadUserTags(long userId) {
        List<NoteTag> tags = WMApplication.getInstance()
                .getDaoSession()
                .getNoteTagDao()
                .queryBuilder()
                .where(NoteTagDao.Properties.UserId
                        .eq(userId))
                .where(NoteTagDao.Properties.Deleted
                        .eq(0))
                .orderAsc(NoteTagDao.Properties.Sort)
                .list();

        return (tags == null) ? Collections.emptyList() : tags;
    }

    /**
     * Runs in the map step of searchPages, before the switch to the main thread, so the page text
     * lookups in buildSnippet happen off the main thread. Title, subtitle and date are set on each
     * note in place.
     */
    private List applySearchHighlights(final String keyword, List list) throws Exception {
        for (Object item : list) {
            Page page = (Page) item;
            page.note().setSearchTitle(highlightTitle(page, keyword));
            page.note().setSearchSubtitle(buildSnippetSubtitle(page, keyword));
            page.note().setDateTime(DateUtils.formatSmartDateTime(new Date(page.getUpdatedOn())));
        }
        return list;
    }

    /**
     * Synchronous pass-through to loadPagesSince.
     */
    public List<Page> getLinkToNotes(long id) {
        return pageRepository.loadPagesSince(id);
    }

    /**
     * Each page's content is cleared before the list goes to the view. In searchPages the
     * snippets are built from that content by applySearchHighlights before this runs.
     */
    private void clearContentsAndSearch(final String keyword, List list) throws Exception {
        for (Object item : list) {
            Page page = (Page) item;
            page.note().clearContent();
        }
        // searchView is called without a null check, so searchPages needs a view that implements
        // SearchResultView.
        searchView.onSearchResult(keyword, list);
    }

    // Returns the line of the page text that contains the keyword; long lines are cut down around the match.
    private String buildSnippet(final Page page, final String rawKeyword) {
        // An empty or null keyword yields an empty snippet before any page text is built; an empty
        // keyword would otherwise match at position 0.
        if (TextUtils.isEmpty(rawKeyword)) {
            return "";
        }

        // buildPageText may return null, which also yields an empty snippet.
        PageText text = pageRepository.buildPageText(page);
        if (text == null) {
            return "";
        }

        // Matching is case-insensitive through default-locale lowercasing; the position found in
        // the lowercased copy is then used as an index into the original text.
        final String source = text.getText().toLowerCase(Locale.getDefault());
        final String keyword = rawKeyword.toLowerCase(Locale.getDefault());
        final int index = source.indexOf(keyword);
        if (index < 0) {
            return "";
        }

        final char lineBreak = '\n';
        // For text "abc\nhello world\nxyz" and keyword "World", index is 10, lineStart is 3 + 1 =
        // 4 and lineEnd is 15, so the 11-character line "hello world" is returned. A match on the
        // first line gives lastIndexOf -1, so lineStart becomes 0.
        final int lineStart = text.getText().lastIndexOf(lineBreak, index) + 1;
        int lineEnd = text.getText().indexOf(lineBreak, index);
        // No newline after the match means it sits on the last line, which then ends at the end of
        // the text.
        if (lineEnd == -1) {
            lineEnd = text.getText().length();
        }

        // Lines longer than 80 characters go to extractSnippet; shorter lines are returned whole,
        // trimmed.
        if (lineEnd - lineStart > 80) {
            return extractSnippet(text, rawKeyword, lineStart, lineEnd);
        }
        return text.getText().substring(lineStart, lineEnd).trim();
    }

    /**
     * Same title, snippet and date setup as applySearchHighlights, used by showFolder; here the
     * pages keep their content because showFolder does not clear it.
     */
    private List applySearchResults(final String query, List list) throws Exception {
        for (Object item : list) {
            Page page = (Page) item;
            page.note().setSearchTitle(highlightTitle(page, query));
            page.note().setSearchSubtitle(buildSnippetSubtitle(page, query));
            page.note().setDateTime(DateUtils.formatSmartDateTime(new Date(page.getUpdatedOn())));
        }
        return list;
    }

    /**
     * Highlights the name, or the subname when the name is null or empty; the text passed to
     * highlightWithEllipsis can still be empty if both are.
     */
    private CharSequence highlightTitle(final Page page, final String query) {
        String text = page.getName();
        if (TextUtils.isEmpty(text)) {
            text = page.getSubname();
        }
        return KeywordHighlighter.highlightWithEllipsis(text, query);
    }

    /**
     * Success callback of removePages; does nothing when the view is not a PagesLoadView.
     */
    private void notifyDeleted(List pages) throws Exception {
        PagesLoadView categoryPagesView = null;
        if (deleteView != null) {
            categoryPagesView = deleteView;
        }
        if (categoryPagesView != null) {
            deleteView.onPagesLoaded(pages);
        }
    }

    /**
     * Error callback of removePages, with the same null check.
     */
    private void notifyDeleteError(Throwable error) throws Exception {
        PagesLoadView categoryPagesView = null;
        if (deleteView != null) {
            categoryPagesView = deleteView;
        }
        if (categoryPagesView != null) {
            deleteView.onPagesLoadError(error);
        }
    }

    /**
     * Success callback of saveNote; skipped when the view is not an AddNoteView.
     */
    private void notifyNoteAdded(Page page) throws Exception {
        AddNoteView addNoteView = null;
        if (addView != null) {
            addNoteView = addView;
        }
        if (addNoteView != null) {
            addView.addNoteComplete(page);
        }
    }

    /**
     * Error callback of saveNote, with the same null check.
     */
    private void notifyNoteAddError(Throwable error) throws Exception {
        AddNoteView addNoteView = null;
        if (addView != null) {
            addNoteView = addView;
        }
        if (addNoteView != null) {
            addView.addNoteError(error);
        }
    }

    /**
     * Success callback of showPageWithTags; the view gets the saved page through onPageFetched.
     */
    private void notifyEditComplete(Page page) throws Exception {
        PageOperationView pageOperationView = null;
        if (pageEditView != null) {
            pageOperationView = pageEditView;
        }
        if (pageOperationView != null) {
            pageEditView.onPageFetched(page);
        }
    }

    /**
     * Success callback of showPageContent, reported through the same addNoteComplete that saveNote
     * uses.
     */
    private void notifyNoteSaved(Page page) throws Exception {
        AddNoteView addNoteView = null;
        if (addView != null) {
            addNoteView = addView;
        }
        if (addNoteView != null) {
            addView.addNoteComplete(page);
        }
    }

    /**
     * Error callback of showPageWithTags; the page given to that call is passed along with the
     * error.
     */
    private void notifyEditError(Page page, Throwable error) throws Exception {
        PageOperationView pageOperationView = null;
        if (pageEditView != null) {
            pageOperationView = pageEditView;
        }
        if (pageOperationView != null) {
            pageEditView.onPageDeleteError(page, error);
        }
    }

    /**
     * Error callback of showPageContent.
     */
    private void notifyNoteSaveError(Throwable error) throws Exception {
        AddNoteView addNoteView = null;
        if (addView != null) {
            addNoteView = addView;
        }
        if (addNoteView != null) {
            addView.addNoteError(error);
        }
    }

    /**
     * Success callback of showPageList; the repository result is passed on as an Iterable.
     */
    private void notifyPagesDeleted(Iterable pages) throws Exception {
        PagesLoadView categoryPagesView = null;
        if (deleteView != null) {
            categoryPagesView = deleteView;
        }
        if (categoryPagesView != null) {
            deleteView.onPagesLoaded(pages);
        }
    }

    /**
     * Error callback of showPageList.
     */
    private void notifyDeleteFailed(Throwable error) throws Exception {
        PagesLoadView categoryPagesView = null;
        if (deleteView != null) {
            categoryPagesView = deleteView;
        }
        if (categoryPagesView != null) {
            deleteView.onPagesLoadError(error);
        }
    }

    /**
     * Success callback of copyPage. A LockStateView is told true, and the note pending flag in
     * SyncManager is set whether or not the view implements that interface; the flag is set only
     * here, never on failure.
     */
    private void syncPageDone(Page result) throws Exception {
        LockStateView viewInterface = null;
        if (syncView != null) {
            viewInterface = syncView;
        }
        if (viewInterface != null) {
            syncView.onLockStateChanged(true);
        }
        SyncManager instance = SyncManager.getInstance();
        instance.getPendingFlags().setNotePending(true);
    }

    /**
     * Failure callback of copyPage; reports false and leaves the sync pending flag unchanged.
     */
    private void syncPageFailed(Throwable error) throws Exception {
        LockStateView viewInterface = null;
        if (syncView != null) {
            viewInterface = syncView;
        }
        if (viewInterface != null) {
            syncView.onLockStateChanged(false);
        }
    }

    /**
     * Success callback of showPageRelations; the Boolean result is not read, only the page is
     * reported.
     */
    private void notifyPageRenamed(Page page, Boolean success) throws Exception {
        PageOperationView pageOperationView = null;
        if (pageEditView != null) {
            pageOperationView = pageEditView;
        }
        if (pageOperationView != null) {
            pageEditView.onPageSaved(page);
        }
    }

    /**
     * Error callback of showPageRelations, passing the original page with the error.
     */
    private void notifyPageRenameError(Page page, Throwable error) throws Exception {
        PageOperationView pageOperationView = null;
        if (pageEditView != null) {
            pageOperationView = pageEditView;
        }
        if (pageOperationView != null) {
            pageEditView.onPageSaveError(page, error);
        }
    }

    /**
     * Gives the view the repository's reordered list with the direction argument of reorderPages
     * as its index, then posts the list that was passed in as a PageListEvent. sortView has no
     * null check, so reorderPages needs a PageListLoadView.
     */
    private void onPagesReordered(int newIndex, List list, List results) throws Exception {
        sortView.onPageListLoaded(results, newIndex);
        PageListEvent.postList(list);
    }

    /**
     * After reorderTags the view gets the saved result, and the tags originally passed in are
     * posted as a NoteTagListEvent.
     */
    private void onTagsRemoved(List list, List result) throws Exception {
        tagListView.onTagsSorted(result);
        NoteTagListEvent.postList(list);
    }

    // Cuts an 80 character window out of a long line, starting at the match or ending at the line end.
    private String extractSnippet(final PageText content, final String rawKeyword, final int lineStart, final int lineEnd) {
        final String source = content.getText();
        final String keyword = rawKeyword.toLowerCase(Locale.getDefault());
        // Searching again from lineStart finds the same match buildSnippet found, because no
        // earlier match exists in the text.
        final int index = source.toLowerCase(Locale.getDefault()).indexOf(keyword, lineStart);
        final int SNIPPET_LENGTH = 80;
        if (index < 0) {
            return "";
        }

        String snippet;
        // For a line spanning 0 to 200, a match at 50 leaves 150 characters, so 50 to 130 is
        // taken; a match at 150 leaves only 50, so the window becomes 120 to 200. Math.max keeps
        // the start inside the line.
        if (lineEnd - index < SNIPPET_LENGTH) {
            snippet = source.substring(Math.max(lineStart, lineEnd - SNIPPET_LENGTH), lineEnd).trim();
        } else {
            snippet = source.substring(index, index + SNIPPET_LENGTH).trim();
        }
        return snippet;
    }

    /**
     * Success callback of deleteFolder: the repository result goes to the view at the given index,
     * and the page passed in is posted as a PageListEvent.
     */
    private void onFolderDeleted(int newIndex, Page page, Page result) throws Exception {
        sortView.onPageLoaded(result, newIndex);
        PageListEvent.post(page);
    }

    /**
     * Success callback of updateTag: the view gets the saved tag through onTagDeleted, and the tag
     * passed in is posted as a NoteTagListEvent.
     */
    private void onTagUpdated(NoteTag tag, NoteTag result) throws Exception {
        tagListView.onTagDeleted(result);
        NoteTagListEvent.post(tag);
    }

    /**
     * Same parent, preview and date preparation as bindPageList, used for the filtered lists of
     * showTagsFilter.
     */
    private List bindPageRows(List list) throws Exception {
        for (Object item : list) {
            Page page = (Page) item;
            Page temp = pageRepository.createPageCopy(page);
            if (temp != null && !temp.getDeleted()) {
                page.note().setParent(temp);
            } else {
                page.note().setParent(Page.Folder.all());
            }

            page.note().queryPreviewFilePath();
            page.note().setDateTime(DateUtils.formatSmartDateTime(new Date(page.getUpdatedOn())));
        }
        return list;
    }

    /**
     * Callback of showTagsFilter; the list is dropped when the view is not a PageFilterView.
     */
    private void notifyFiltered(List list) throws Exception {
        PageFilterView pageFilterView = null;
        if (filterView != null) {
            pageFilterView = filterView;
        }
        if (pageFilterView != null) {
            filterView.onPagesFiltered(list);
        }
    }

    /**
     * Puts the All folder first. A non-null list is changed in place, so the repository's list
     * must be mutable; a null one is replaced by a new list holding only All. Example: [A, B]
     * becomes [All, A, B].
     */
    private static List withAllFolder(List categories) throws Exception {
        List list = (categories == null) ? new ArrayList(1) : categories;
        list.add(0, Page.Folder.all());
        return list;
    }

    /**
     * Sets each folder's count from the map keyed by page id. Folders whose id is not a key keep
     * their current count; a key mapped to null gives 0. Example: the map {3: 5} on folders with
     * ids 3 and 4 sets 5 on the first and leaves the second unchanged.
     */
    private static List applyFolderCounts(List list, Map map) throws Exception {
        for (Object item : list) {
            Integer count;
            Page page = (Page) item;
            if (map.containsKey(page.getId())) {
                count = (Integer) map.get(page.getId());
                if (count != null) {
                    page.folder().setCount(count.intValue());
                } else {
                    page.folder().setCount(0);
                }
            }
        }
        return list;
    }

    /**
     * Builds the full category list: All in front, then the repository's folders, then the flash,
     * fav and del folders at the end. Example: [A, B] becomes [All, A, B, flash, fav, del]. As in
     * withAllFolder, a non-null list is changed in place.
     */
    private static List withSystemFolders(List categories) throws Exception {
        List list = (categories == null) ? new ArrayList(4) : categories;
        list.add(0, Page.Folder.all());
        list.add(Page.Folder.flash());
        list.add(Page.Folder.fav());
        list.add(Page.Folder.del());
        return list;
    }

    /**
     * Like applyFolderCounts, but a null id is skipped before the map lookup and a missing or null
     * count is written as 0 in one step.
     */
    private static List applyCountsById(List list, Map map) throws Exception {
        for (Object item : list) {
            Integer count;
            Page page = (Page) item;
            Long id = page.getId();
            if (id != null && map.containsKey(id)) {
                count = (Integer) map.get(id);
                page.folder().setCount((count == null) ? 0 : count.intValue());
            }
        }
        return list;
    }

    /**
     * Runs inside Single.create on the io scheduler. It loads the current user's tags, then makes
     * one NoteTags.countPagesByTag call per tag, so the work grows with the number of tags; each
     * tag is wrapped with its count in a TagItem, keeping the Sort order.
     */
    private void emitTagsWithCounts(SingleEmitter emitter2) throws Exception {
        long userId = UserSession.getUserIdLong();
        List<NoteTag> tags = loadUserTags(userId);

        List list = new ArrayList(tags.size());
        for (NoteTag tag : tags) {
            long count = NoteTags.countPagesByTag(userId, WMApplication.getInstance()
                    .getDaoSession().getPageDao(), tag);
            list.add(new TagItem(tag, count));
        }

        // If the subscriber was disposed while the counting ran, the result is dropped instead of
        // delivered.
        if (emitter2.isDisposed()) {
            return;
        }
        emitter2.onSuccess(list);
    }

    /**
     * Like emitTagsWithCounts without counting; emits the NoteTag list as loaded, after the same
     * disposal check.
     */
    private void emitTags(SingleEmitter emitter2) throws Exception {
        List<NoteTag> tags = loadUserTags(UserSession.getUserIdLong());
        if (emitter2.isDisposed()) {
            return;
        }
        emitter2.onSuccess(tags);
    }

    /**
     * A page marked deleted is reported through onFolderError with a new NullPointerException, so
     * deleted pages never reach onFolderLoaded.
     */
    private void notifyPageLoaded(Long pageId, Page page) throws Exception {
        if (page.getDeleted()) {
            pageDetailView.onFolderError(pageId, new NullPointerException());
        } else {
            pageDetailView.onFolderLoaded(pageId, page);
        }
    }

    /**
     * Used by showTagName, where only a title is known, so 0 is passed as the id.
     */
    private void notifyPageLoadError(Throwable error) throws Exception {
        pageDetailView.onFolderError(0L, error);
    }

    /**
     * The id is read from the loaded page and must be non-null, or requireNonNull throws. Deleted
     * pages go to onFolderError as in notifyPageLoaded.
     */
    private void notifyPageLoadedById(Page page) throws Exception {
        Long id = page.getId();
        Objects.requireNonNull(id);
        if (page.getDeleted()) {
            pageDetailView.onFolderError(id, new NullPointerException());
        } else {
            pageDetailView.onFolderLoaded(id, page);
        }
    }

    /**
     * tagView is used without a null check, so loadTagPages needs a TagPagesView.
     */
    private void notifyTagPagesLoaded(NoteTag tag, List pages) throws Exception {
        tagView.onTagPagesLoaded(tag, pages);
    }

    /**
     * Success callback of setLocked; passes the requested state along with the saved page.
     */
    private void notifyLockChanged(boolean locked, Page result) throws Exception {
        lockView.onPageStatusChanged(locked, result);
    }

    /**
     * Success callback of sortTags; the Boolean result is ignored and the view is told to clear
     * its tags on every success.
     */
    private void refreshTags(Boolean ignore) throws Exception {
        tagListView.onTagsCleared();
    }

    /**
     * Builds the line snippet and highlights the query in it; when buildSnippet finds no match,
     * the text to highlight is empty.
     */
    private CharSequence buildSnippetSubtitle(final Page page, final String query) {
        return KeywordHighlighter.highlightMatches(buildSnippet(page, query), query, true, 12, true);
    }

    /**
     * Callback of showFolder.
     */
    private void notifySearchResults(String keyword, List list) throws Exception {
        searchView.onSearchResult(keyword, list);
    }

    /**
     * Callback of setTopped with the requested state.
     */
    private void notifyTopChanged(boolean isTop, Page page) throws Exception {
        topView.onPageUpdated(isTop, page);
    }

    /**
     * Callback of syncPage, also reached through updatePageStatus.
     */
    private void notifyPageUpdated(Page result) throws Exception {
        pageEditView.onPageFetched(result);
    }

    /**
     * Success callback of createFolder, delivered through PageDeleteView.onPageDeleted.
     */
    private void notifyPageCreated(Page result) throws Exception {
        errorView.onPageDeleted(result);
    }

    /**
     * Error callback of createFolder.
     */
    private void notifyPageCreateError(Throwable error) throws Exception {
        errorView.onDeleteError(error);
    }

    /**
     * Callback of movePages, giving the parent and the repository's result.
     */
    private void notifyPagesMoved(Page page, Iterable children) throws Exception {
        moveView.onPageAndChildrenLoaded(page, children);
    }

    /**
     * Success callback of showPageMoved and of updatePage.
     */
    private void notifyPageRestored(Page result) throws Exception {
        restoreView.onPageLoaded(result);
    }

    /**
     * Error callback of showPageMoved.
     */
    private void syncPageFailedNotify(Throwable error) throws Exception {
        restoreView.onPageLoadError(error);
    }

    /**
     * Error callback of reorderPages.
     */
    private void reportSortError(Throwable error) throws Exception {
        sortView.onListError(error);
    }

    /**
     * Trims first, then collapses each run of two or more whitespace characters into one space, so
     * "  a   b  " becomes "a b". A single tab or newline between words is left as it is, and a
     * null query throws NullPointerException.
     */
    public static String normalizeSpaces(String query) {
        return query.trim().replaceAll("\\s{2,}", " ");
    }

    /**
     * Success callback of createTag; reports true with a fixed message through onTagRenamed.
     */
    private void onTagCreated(NoteTag result) throws Exception {
        tagListView.onTagRenamed(true, "标签创建成功");
    }

    /**
     * Error callback of createTag; reports false with a fixed message, and the Throwable is not
     * passed on.
     */
    private void onTagCreateError(Throwable error) throws Exception {
        tagListView.onTagRenamed(false, "标签创建失败");
    }

    /**
     * Success callback of deletePageDirect; the page passed in, not a repository result, goes to
     * onPageAdded.
     */
    private void onPageRemovedById(Page page) throws Exception {
        fileView.onPageAdded(page);
    }

    /**
     * Success callback of deletePagesDirect with the original list.
     */
    private void onPagesRemoved(List list) throws Exception {
        fileView.onPagesAdded(list);
    }

    /**
     * Error callback of deleteFolder.
     */
    private void reportPageError(Throwable error) throws Exception {
        sortView.onListError(error);
    }

    /**
     * Success callback of deletePage.
     */
    private void onPageTrashed(Page page) throws Exception {
        fileView.onPageAdded(page);
    }

    /**
     * Success callback of deletePages with the list that was passed in.
     */
    private void onPagesCleared(List list) throws Exception {
        fileView.onPagesAdded(list);
    }

    /**
     * Success callback of renameTag; reports true with a fixed message through onTagCreated.
     */
    private void onTagEdited(NoteTag result) throws Exception {
        tagListView.onTagCreated(true, "标签修改成功");
    }

    /**
     * Error callback of renameTag; the Throwable is not passed on.
     */
    private void onTagEditError(Throwable error) throws Exception {
        tagListView.onTagCreated(false, "标签修改失败");
    }

    /**
     * Callback of setStarred with the requested state.
     */
    private void notifyStarChanged(boolean starred, Page result) throws Exception {
        starView.onPageFlagChanged(starred, result);
    }

    /**
     * Callback of loadCategoriesWithAllFolder and of loadCategories(String, boolean).
     */
    private void onCategoriesLoaded(List cats) throws Exception {
        categoryView.getCategoriesComplete(cats);
    }

    /**
     * Callback of loadCompleteCategories and of loadCategories(String).
     */
    private void onCompleteCategoriesLoaded(List cats) throws Exception {
        categoryView.getCompleteCategoriesComplete(cats);
    }

    /**
     * Callback of loadTagsWithCounts, whose elements are TagItem.
     */
    private void onTagsListed(List cats) throws Exception {
        tagListView.onTagsLoaded(cats);
    }

    /**
     * Callback of loadTags, whose elements are NoteTag.
     */
    private void onTagsReloaded(List cats) throws Exception {
        tagListView.onTagsUpdated(cats);
    }

    /**
     * Error callback of showPageLabel, keeping the requested id.
     */
    private void notifyPageLoadFailed(Long pageId, Throwable error) throws Exception {
        pageDetailView.onFolderError(pageId, error);
    }

    @Override
    public void updatePageStatus(Page page, boolean updatedOn) {
        // Same as syncPage with the modifiedOn flag fixed to true.
        syncPage(page, updatedOn, true);
    }

    @Override
    public void showPageText(Page page, PageText pageText) {
        // Synchronous; the write happens on the caller's thread.
        pageRepository.updatePageContent(page, pageText);
    }

    @Override
    public List<PageMessage> showPageMessages(boolean excludeTrash) {
        // Synchronous repository read on the caller's thread.
        return pageRepository.loadPageMessages(excludeTrash);
    }

    @Override
    public List<Relation> showRelations() {
        return pageRepository.loadRelations();
    }


    @Override
    public List<Page> showPagesByType(int type) {
        return pageRepository.loadPagesByType(type);
    }

    @Override
    public Page showPageById(String titleOrId) {
        // Synchronous lookup through findPageByTitle.
        return pageRepository.findPageByTitle(titleOrId);
    }


    public void saveNote(Page page, PageText text) {
        // Pattern shared by the asynchronous operations: the repository stream is subscribed on
        // the io scheduler, the result is observed on the Android main thread, and the Disposable
        // is passed to addDisposable. Errors here go to notifyNoteAddError.
        addDisposable(
                pageRepository.savePageText(page, text)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyNoteAdded(r), e -> notifyNoteAddError(e))
        );
    }

    public void createTag(String tagName, NoteTags.TagColor color) {
        // Both outcomes are reported through onTagRenamed, with true or false.
        addDisposable(
                pageRepository.createTag(tagName, color)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> onTagCreated(r), e -> onTagCreateError(e))
        );
    }

    public void reorderPages(List<Page> items, long pivotId, int direction) {
        // direction comes back to the view as the list index in onPagesReordered.
        addDisposable(
                pageRepository.sortPages(items, pivotId, direction)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> onPagesReordered(direction, items, list), e -> reportSortError(e))
        );
    }

    /**
     * Unlike loadCategoriesWithAllFolder, this always applies counts, adds the system folders as well as All, and
     * reports through getCompleteCategoriesComplete.
     */
    @Override
    public void loadCompleteCategories(String query) {
        // zip waits for both the folder list and the per-folder counts before the view is called.
        // An error is only printed, and the view gets no callback.
        addDisposable(
                Observable.zip(
                                pageRepository.loadPagesByTag(query)
                                        .map(list -> withSystemFolders(list)),
                                pageRepository.countPagesPerFolder(query),
                                (list, countMap) -> applyCountsById(list, countMap)
                        )
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> onCompleteCategoriesLoaded(list), Throwable::printStackTrace)
        );
    }

    public void reorderTags(List<NoteTag> tags) {
        // The saved result goes to the view and the input list is posted as an event; errors are
        // only printed.
        addDisposable(
                pageRepository.saveTags(tags)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> onTagsRemoved(tags, list), Throwable::printStackTrace)
        );
    }

    public void updateTag(NoteTag tag) {
        // Saves a single tag; onTagUpdated decides where the result goes.
        addDisposable(
                pageRepository.saveTag(tag)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> onTagUpdated(tag, list), Throwable::printStackTrace)
        );
    }


    @Override
    public void loadCategoriesWithAllFolder(final String query, boolean includeCounts) {
        Observable folders = pageRepository.loadPagesByTag(query)
                .map(NotePagePresenter::withAllFolder);

        // zip pairs the list that withAllFolder extended with the count map, and applyFolderCounts
        // writes the counts into that list.
        Observable foldersWithCounts = Observable.zip(
                folders,
                pageRepository.countPagesPerFolder(query),
                NotePagePresenter::applyFolderCounts
        );

        // Only the chosen stream is subscribed, so with includeCounts false the zipped stream is
        // built but never subscribed.
        Observable source = includeCounts ? foldersWithCounts : folders;

        addDisposable(
                source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(cats -> onCategoriesLoaded((List) cats), e -> ((Throwable) e).printStackTrace())
        );
    }

    public void renameTag(NoteTag tag, String tagName, NoteTags.TagColor color) {
        // Updates name and colour; both outcomes reach the view through onTagCreated.
        addDisposable(
                pageRepository.updateTag(tag, tagName, color)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> onTagEdited(r), e -> onTagEditError(e))
        );
    }

    public void loadTagsWithCounts() {
        // The tag query and counting happen inside Single.create, so subscribeOn moves them onto
        // the io scheduler.
        final Single loader = Single.create(e -> emitTagsWithCounts(e));
        addDisposable(
                loader.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> onTagsListed((List) list), e -> ((Throwable) e).printStackTrace())
        );
    }

    public void loadTags() {
        // Same threading as loadTagsWithCounts, without the per-tag counts.
        final Single loader = Single.create(e -> emitTags(e));
        addDisposable(
                loader.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> onTagsReloaded((List) list), e -> ((Throwable) e).printStackTrace())
        );
    }

    @Override
    public void syncPage(Page page, boolean updatedOn, boolean modifiedOn) {
        // The page object is changed on the caller's thread before the save starts, and stays
        // changed if the save fails.
        page.setModifiedOnUpdate(updatedOn, modifiedOn);
        addDisposable(
                pageRepository.syncPage(page)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyPageUpdated(r), Throwable::printStackTrace)
        );
    }

    @Override
    public void showPageWithTags(final Page page, boolean updatedOn, boolean modifiedOn, final List<String> tagList, final List<String> tagIds) {
        // Flags are set before updatePageRelations; on error the original page goes to
        // notifyEditError.
        page.setModifiedOnUpdate(updatedOn, modifiedOn);
        addDisposable(
                pageRepository.updatePageRelations(page, tagList, tagIds)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyEditComplete(r), e -> notifyEditError(page, e))
        );
    }

    @Override
    public void setTopped(boolean topped, Page page) {
        page.setTopped(topped);
        // Topping stores the current time in milliseconds; untopping resets toppedOn to 0.
        page.setToppedOn((topped ? System.currentTimeMillis() : 0));
        // The same setModifiedOnUpdate(false, true) precedes syncPage in setLocked and setStarred.
        page.setModifiedOnUpdate(false, true);
        addDisposable(
                pageRepository.syncPage(page)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyTopChanged(topped, r), Throwable::printStackTrace)
        );
    }

    @Override
    public void movePages(Page parent, List<Page> subPages) {
        // Each child gets the parent's local id and page id and the parent object for display, and
        // its trash flag is cleared, so moving a page out of the trash also restores it. An empty
        // list skips the loop and the id check.
        for (Object item : subPages) {
            Page p = (Page) item;
            Long id = parent.getId();
            // A null parent id throws on the first child, before any child is changed or saved.
            Objects.requireNonNull(id);
            p.setLocalParentId(id.longValue());
            p.setParentId(parent.getPageId());
            p.note().setParent(parent);
            if (p.getTrash()) {
                p.setTrash(false);
            }
            p.setModifiedOnUpdate(false, true);
        }
        // restorePages saves the changed children; the view gets the parent and the repository's
        // result.
        addDisposable(pageRepository.restorePages(subPages)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> notifyPagesMoved(parent, r), Throwable::printStackTrace)
        );
    }

    @Override
    public void showPageList(List<Page> list) {
        // Every page is marked with both flags before deletePages runs.
        for (Object item : list) {
            ((Page) item).setModifiedOnUpdate(true, true);
        }
        addDisposable(
                pageRepository.deletePages(list)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyPagesDeleted(r), e -> notifyDeleteFailed(e))
        );
    }

    @Override
    public void loadTagPages(final NoteTag tag) {
        // map sits before observeOn, so bindPageGrid runs on the thread the repository emits on,
        // not after the switch to the main thread.
        addDisposable(pageRepository.loadPagesByTagFilter(
                                tag, false)
                        .map(this::bindPageGrid)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> notifyTagPagesLoaded(tag, list), Throwable::printStackTrace)
        );
    }

    public void sortTags(List<NoteTag> tags, int pivotId, int direction) {
        // The repository's Boolean answer is ignored; refreshTags clears the view's tags on every
        // success.
        addDisposable(
                pageRepository.checkTagsValid(tags, pivotId, direction)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(b -> refreshTags(b), Throwable::printStackTrace)
        );
    }

    @Override
    public void showFolder(final String keyword) {
        // Unlike searchPages there is no empty check here; a null keyword throws in
        // normalizeSpaces.
        final String query = normalizeSpaces(keyword);
        addDisposable(
                pageRepository.searchPages(query)
                        .map(list -> applySearchResults(query, list))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(list -> notifySearchResults(query, list), Throwable::printStackTrace)
        );
    }

    @Override
    public void deletePageDirect(final Page page) {
        // page.getId() is read on the caller's thread when the stream is built; the page itself is
        // reported on completion.
        addDisposable(
                pageRepository.deleteNote(page.getId())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> onPageRemovedById(page), Throwable::printStackTrace)
        );
    }

    @Override
    public void deletePage(final Page page) {
        // removePage completes without a value, so the original page is reported to the view.
        addDisposable(
                pageRepository.removePage(page)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> onPageTrashed(page), Throwable::printStackTrace)
        );
    }

    public void removePages(List<Page> pages) {
        // The loaded pages go to the PagesLoadView, the same interface showPageList reports to.
        addDisposable(
                pageRepository.loadPagesByIds(pages)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyDeleted(r), e -> notifyDeleteError(e))
        );
    }

    @Override
    public void copyPage(Page page) {
        // On success syncPageDone also raises the note sync pending flag.
        addDisposable(
                pageRepository.archivePage(page)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> syncPageDone(r), e -> syncPageFailed(e))
        );
    }

    @Override
    public void deleteFolder(final Page page, long userId, final int index) {
        // index travels with the call and comes back in onFolderDeleted.
        addDisposable(
                pageRepository.deleteFolder(page, userId, index)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(temp -> onFolderDeleted(index, page, temp), e -> reportPageError(e))
        );
    }

    @Override
    public void showTagsFilter(NotesFragment.NoteFilterType type, List<NoteTag> list) {
        // Filtered pages get parent, preview and date in bindPageRows before the view sees them.
        addDisposable(pageRepository.loadPagesByFilter(type, list)
                .map(pages -> bindPageRows(pages))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pages -> notifyFiltered(pages), Throwable::printStackTrace)
        );
    }

    @Override
    public void showPageMoved(Page page) {
        // Marked with both flags before savePage; updatePage also comes through here.
        page.setModifiedOnUpdate(true, true);
        addDisposable(pageRepository.savePage(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> notifyPageRestored(r), e -> syncPageFailedNotify(e))
        );
    }

    @Override
    public void setLocked(final boolean locked, final Page page) {
        // Lock state and timestamps are set on the page before the save, as in setStarred.
        page.setLocked(locked);
        page.setModifiedOnUpdate(false, true);
        addDisposable(pageRepository.syncPage(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> notifyLockChanged(locked, r), Throwable::printStackTrace)
        );
    }

    @Override
    public void showTagName(String titleOrKey) {
        // A null title throws NullPointerException here, before any repository call.
        Objects.requireNonNull(titleOrKey);
        addDisposable(
                pageRepository.loadPageByTitle(titleOrKey)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(r -> notifyPageLoadedById(r), e -> notifyPageLoadError(e))
        );
    }

    @Override
    public void showPageLabel(final Long pageId, String key) {
        // Both callbacks receive the requested pageId rather than one read from the result.
        addDisposable(pageRepository.loadPageByKey(pageId, key)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(temp -> notifyPageLoaded(pageId, temp), e -> notifyPageLoadFailed(pageId, e))
        );
    }

    @Override
    public void showPageContent(final Page page, final PageText text, final List<String> tagList, final List<String> tagIds) {
        // Saves the page, its text and its tags together; both outcomes go to the AddNoteView.
        addDisposable(pageRepository.savePageWithTags(page, text, tagList, tagIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> notifyNoteSaved(r), e -> notifyNoteSaveError(e))
        );
    }

    @Override
    public void setStarred(final boolean starred, final Page page) {
        // Same steps as setLocked, for the starred flag.
        page.setStarred(starred);
        page.setModifiedOnUpdate(false, true);
        addDisposable(pageRepository.syncPage(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> notifyStarChanged(starred, r), Throwable::printStackTrace)
        );
    }

    @Override
    public void deletePages(List<Page> pages) {
        // uploadPages completes without a value; the list passed in is reported through
        // onPagesCleared.
        addDisposable(pageRepository.uploadPages(pages)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> onPagesCleared(pages), Throwable::printStackTrace)
        );
    }

    @Override
    public void showPageRelations(Page page, List<String> relations, List<String> tagIds) {
        // The Boolean result of checkPageRelations is ignored; success reports the page through
        // onPageSaved.
        addDisposable(pageRepository.checkPageRelations(page, relations, tagIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(b -> notifyPageRenamed(page, b), e -> notifyPageRenameError(page, e))
        );
    }

    @Override
    public void loadFolderPages(final Long folderId, String query, boolean includeTrashed) {
        // bindPageList sets each page's parent folder, preview and date before notifyTagPages
        // reports the list with folderId.
        addDisposable(pageRepository.loadPagesByFolder(folderId, query, includeTrashed)
                .map(list -> bindPageList(list))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> notifyTagPages(folderId, list), Throwable::printStackTrace)
        );
    }

    @Override
    public void searchPages(final String keyword, String query) {
        // A keyword that is empty or only whitespace gets an empty list at once, without a
        // repository call; a null keyword throws here.
        if (keyword.isEmpty() || keyword.trim().isEmpty()) {
            searchView.onSearchResult(keyword, new ArrayList(0));
            return;
        }
        // The collapsed keyword is used for the query, the highlights and the callback, so the
        // view gets the normalized form back, not the raw text.
        final String clean = normalizeSpaces(keyword);
        // Order matters: snippets are built in map while page content is still present, and only
        // the main-thread callback clears the content afterwards.
        addDisposable(pageRepository.searchPagesByText(clean, query)
                .map(list -> applySearchHighlights(clean, list))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> clearContentsAndSearch(clean, list), Throwable::printStackTrace)
        );
    }

    @Override
    public void deletePagesDirect(List<Page> pages) {
        // clearPages completes without a value; onPagesRemoved gets the original list.
        addDisposable(pageRepository.clearPages(pages)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> onPagesRemoved(pages), Throwable::printStackTrace)
        );
    }

    @Override
    public void createFolder(Page page) {
        // The page is marked by setModifiedOnCreate before insertFolder. Both the result and any error
        // go to the PageDeleteView.
        page.setModifiedOnCreate();
        addDisposable(pageRepository.insertFolder(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> notifyPageCreated(r), e -> notifyPageCreateError(e))
        );
    }

    // The category screens call these operations by these names.

    /** Creates a folder (createFolder). */
    public void createPage(Page page) {
        createFolder(page);
    }

    /**
     * Same as createPage.
     */
    public void addPage(Page page) {
        createFolder(page);
    }

    /** Saves a renamed or recoloured folder (showPageMoved). */
    public void updatePage(Page page) {
        showPageMoved(page);
    }

    /** Loads the folders with their page counts (loadCompleteCategories). */
    public void loadCategories(String token) {
        loadCompleteCategories(token);
    }

    /**
     * Loads folders with All in front; counts are added only when includeCounts is true.
     */
    public void loadCategories(String query, boolean includeCounts) {
        loadCategoriesWithAllFolder(query, includeCounts);
    }
}
