/*
 * Contract for storing and querying notes as Page objects, along with tags (NoteTag), page texts,
 * messages and relations. Callers get results by subscribing to the returned RxJava streams, or
 * directly from the plain-return members. Page stands for folders as well: deleteFolder and
 * insertFolder take a Page, and loadPagesByFolder selects by a Long folder id.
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

/**
 * Data access for pages, tags and relations. Most members return Observable, Single or
 * Completable streams. The plain-return ones (loadPagesSince, buildPageText, loadRecentPages,
 * createPageCopy, updatePageContent, loadPageMessages, loadRelations, loadPagesByType,
 * findPageByTitle) produce their result within the call itself.
 */
public interface NotesRepository {
    Observable<Page> savePage(Page page);

    Observable<NoteTag> saveTag(NoteTag tag);

    /**
     * Takes the tag to change plus the new text and color, and emits a NoteTag.
     */
    Observable<NoteTag> updateTag(NoteTag tag, String text, NoteTags.TagColor color);

    List<Page> loadPagesSince(long date);

    /**
     * Pages go in as a list and come back as an Iterable, the same shape restorePages uses.
     */
    Observable<Iterable<Page>> deletePages(List<Page> pages);

    Observable<NoteTag> createTag(String text, NoteTags.TagColor color);

    Observable<List<Page>> loadPagesByTag(String tagName);

    PageText buildPageText(Page page);

    Observable<List<Page>> sortPages(List<Page> pages, long page, int type);

    /**
     * tags and predecessorCodes are lists of strings; savePageWithTags takes the same pair plus a
     * PageText.
     */
    Single<Page> updatePageRelations(Page page, List<String> tags, List<String> predecessorCodes);

    Observable<Boolean> checkTagsValid(List<NoteTag> tags, int n, int type);

    List<Page> loadRecentPages(long type);

    Observable<Iterable<Page>> restorePages(List<Page> pages);

    /**
     * Takes a boxed Long and answers only with completion or an error, never a value.
     */
    Completable deleteNote(Long type);

    Observable<List<Page>> loadPagesByIds(List<Page> pageIds);

    Observable<Page> syncPage(Page page);

    Page createPageCopy(Page page);

    Observable<List<NoteTag>> saveTags(List<NoteTag> tags);

    Observable<Page> savePageText(Page page, PageText pageText);

    Observable<List<Page>> loadPagesByTagFilter(NoteTag tag, boolean needsAttachmentLoad);

    /**
     * Emits a map from Long keys to Integer values for the given tag string.
     */
    Observable<Map<Long, Integer>> countPagesPerFolder(String tag);

    Observable<List<Page>> searchPages(String tagName);

    Completable removePage(Page page);

    Observable<Page> archivePage(Page page);

    Observable<Page> deleteFolder(Page folder, long userId, int option);

    Observable<List<Page>> loadPagesByFilter(NotesFragment.NoteFilterType filterType, List<NoteTag> tags);

    void updatePageContent(Page page, PageText pageText);

    Single<Page> loadPageByTitle(String text);

    Observable<Page> loadPageByKey(Long type, String key);

    Single<Page> savePageWithTags(Page page, PageText pageText, List<String> tags, List<String> predecessorCodes);

    List<PageMessage> loadPageMessages(boolean excludeTrash);

    Completable uploadPages(List<Page> pages);

    /**
     * Takes the same tags and predecessorCodes lists as updatePageRelations and savePageWithTags,
     * and also answers through an Single.
     */
    Single<Boolean> checkPageRelations(Page page, List<String> tags, List<String> predecessorCodes);

    /**
     * needsAttachmentLoad is the same flag that loadPagesByTagFilter takes.
     */
    Observable<List<Page>> loadPagesByFolder(Long folderId, String pageId, boolean needsAttachmentLoad);

    List<Relation> loadRelations();

    List<Page> loadPagesByType(int type);

    Observable<List<Page>> searchPagesByText(String keyword, String locale);

    Page findPageByTitle(String text);

    Completable clearPages(List<Page> pages);

    Observable<Page> insertFolder(Page page);
}
