/*
 * Pass-through NotesRepository: every method hands its arguments, unchanged and in the order
 * received, to a PageRepository held in a field, and returns whatever that call returns. It adds
 * no caching, threading, error handling or subscription of its own. Stream timing, stream failures
 * and exceptions from the plain-return methods therefore all come straight from PageRepository.
 * Callers can depend on the NotesRepository type while this class fixes which implementation
 * serves them.
 */
package app.notes.mvp;

import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;

import app.goal.cache.NoteTags;

import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public class NotesRepositoryDelegate implements NotesRepository {
    /**
     * Set once by the initializer and never replaced, because the field is final. Each delegate
     * owns its own PageRepository, and every call on one delegate reaches that same instance.
     */
    private final NotesRepository repository = new PageRepository();

    @Override
    public Observable<Page> savePage(Page page) {
        // Returns the PageRepository stream itself; nothing is subscribed here, so whether saving
        // has begun depends on that implementation.
        return repository.savePage(page);
    }

    @Override
    public Observable<NoteTag> saveTag(NoteTag tag) {
        return repository.saveTag(tag);
    }

    @Override
    public Observable<NoteTag> updateTag(NoteTag tag, String text, NoteTags.TagColor color) {
        return repository.updateTag(tag, text, color);
    }

    @Override
    public List<Page> loadPagesSince(long date) {
        // The list comes straight back from PageRepository; any exception thrown there reaches the
        // caller unchanged.
        return repository.loadPagesSince(date);
    }

    @Override
    public Observable<Iterable<Page>> deletePages(List<Page> pages) {
        // Same Iterable stream as the delegate's, so callers see its emissions and errors without
        // change.
        return repository.deletePages(pages);
    }

    @Override
    public Observable<NoteTag> createTag(String text, NoteTags.TagColor color) {
        return repository.createTag(text, color);
    }

    @Override
    public Observable<List<Page>> loadPagesByTag(String tagName) {
        return repository.loadPagesByTag(tagName);
    }

    @Override
    public PageText buildPageText(Page page) {
        return repository.buildPageText(page);
    }

    @Override
    public Observable<List<Page>> sortPages(List<Page> pages, long page, int type) {
        return repository.sortPages(pages, page, type);
    }

    @Override
    public Single<Page> updatePageRelations(Page page, List<String> tags, List<String> predecessorCodes) {
        // The tags and predecessorCodes lists are passed by reference, not copied, so changes a
        // caller makes afterwards can be seen by PageRepository.
        return repository.updatePageRelations(page, tags, predecessorCodes);
    }

    @Override
    public Observable<Boolean> checkTagsValid(List<NoteTag> tags, int n, int type) {
        return repository.checkTagsValid(tags, n, type);
    }

    @Override
    public List<Page> loadRecentPages(long type) {
        return repository.loadRecentPages(type);
    }

    @Override
    public Observable<Iterable<Page>> restorePages(List<Page> pages) {
        return repository.restorePages(pages);
    }

    @Override
    public Completable deleteNote(Long type) {
        // Completion and errors reach subscribers exactly as PageRepository signals them.
        return repository.deleteNote(type);
    }

    @Override
    public Observable<List<Page>> loadPagesByIds(List<Page> pageIds) {
        return repository.loadPagesByIds(pageIds);
    }

    @Override
    public Observable<Page> syncPage(Page page) {
        return repository.syncPage(page);
    }

    @Override
    public Page createPageCopy(Page page) {
        // Returns whatever Page PageRepository builds; this class adds no copying of its own.
        return repository.createPageCopy(page);
    }

    @Override
    public Observable<List<NoteTag>> saveTags(List<NoteTag> tags) {
        return repository.saveTags(tags);
    }

    @Override
    public Observable<Page> savePageText(Page page, PageText pageText) {
        return repository.savePageText(page, pageText);
    }

    @Override
    public Observable<List<Page>> loadPagesByTagFilter(NoteTag tag, boolean needsAttachmentLoad) {
        return repository.loadPagesByTagFilter(tag, needsAttachmentLoad);
    }

    @Override
    public Observable<Map<Long, Integer>> countPagesPerFolder(String tag) {
        return repository.countPagesPerFolder(tag);
    }

    @Override
    public Observable<List<Page>> searchPages(String tagName) {
        return repository.searchPages(tagName);
    }

    @Override
    public Completable removePage(Page page) {
        return repository.removePage(page);
    }

    @Override
    public Observable<Page> archivePage(Page page) {
        return repository.archivePage(page);
    }

    @Override
    public Observable<Page> deleteFolder(Page folder, long userId, int option) {
        return repository.deleteFolder(folder, userId, option);
    }

    @Override
    public Observable<List<Page>> loadPagesByFilter(NotesFragment.NoteFilterType filterType, List<NoteTag> tags) {
        return repository.loadPagesByFilter(filterType, tags);
    }

    @Override
    public void updatePageContent(Page page, PageText pageText) {
        // Void and direct: any work and any exception happen inside this call.
        repository.updatePageContent(page, pageText);
    }

    @Override
    public Single<Page> loadPageByTitle(String text) {
        return repository.loadPageByTitle(text);
    }

    @Override
    public Observable<Page> loadPageByKey(Long type, String key) {
        return repository.loadPageByKey(type, key);
    }

    @Override
    public Single<Page> savePageWithTags(Page page, PageText pageText, List<String> tags, List<String> predecessorCodes) {
        return repository.savePageWithTags(page, pageText, tags, predecessorCodes);
    }

    @Override
    public List<PageMessage> loadPageMessages(boolean includeRead) {
        // The includeRead flag is handed on as the sole boolean argument of the delegate's
        // loadPageMessages.
        return repository.loadPageMessages(includeRead);
    }

    @Override
    public Completable uploadPages(List<Page> pages) {
        return repository.uploadPages(pages);
    }

    @Override
    public Single<Boolean> checkPageRelations(Page page, List<String> tags, List<String> predecessorCodes) {
        // Answers through the delegate's Single; this class adds no check of its own.
        return repository.checkPageRelations(page, tags, predecessorCodes);
    }

    @Override
    public Observable<List<Page>> loadPagesByFolder(Long folderId, String pageId, boolean needsAttachmentLoad) {
        return repository.loadPagesByFolder(folderId, pageId, needsAttachmentLoad);
    }

    @Override
    public List<Relation> loadRelations() {
        return repository.loadRelations();
    }

    @Override
    public List<Page> loadPagesByType(int type) {
        return repository.loadPagesByType(type);
    }

    @Override
    public Observable<List<Page>> searchPagesByText(String locale, String folderId) {
        // locale and folderId are passed on in the same positions they arrive in.
        return repository.searchPagesByText(locale, folderId);
    }

    @Override
    public Page findPageByTitle(String text) {
        // Returns whatever PageRepository returns for an unmatched title, null included; no check
        // is made here.
        return repository.findPageByTitle(text);
    }

    @Override
    public Completable clearPages(List<Page> pages) {
        return repository.clearPages(pages);
    }

    @Override
    public Observable<Page> insertFolder(Page page) {
        return repository.insertFolder(page);
    }
}
