package app.notes.mvp;

import app.base2.Releasable;

import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;

import java.util.List;

/**
 * View contract for the page list screen; it also carries Releasable's release step, so a holder
 * can tear it down.
 */
public interface PageListView extends Releasable {
    void showMessage(String message);

    void setPageTitle(String title, boolean isShow);

    void showPageEditor(Page page, boolean isNew, boolean isEdit);

    void showPageWithTags(Page page, boolean isNew, boolean isEdit, List<String> tags, List<String> removeTags);

    void updatePageStatus(Page page, boolean isEdit);

    void refreshPageFlag(boolean isEdit, Page page);

    void showSubPages(Page page, List<Page> pages);

    void showPageList(List<Page> pages);

    void showTagPages(NoteTag tag);

    void showFolder(String folderId);

    void showPageAdded(Page page);

    void showPageDeleted(Page page);

    void showPageUpdated(Page page);

    void showPageAlarm(Page page, long time, int repeatMode);

    void showTagsFilter(NotesFragment.NoteFilterType type, List<NoteTag> tags);

    void showPageText(Page pageId, PageText text);

    void showPageMoved(Page page);

    void showPageFavorite(boolean isFavorite, Page page);

    void showTagName(String tagName);

    void showPageLabel(Long pageId, String title);

    void showPageContent(Page page, PageText text, List<String> tags, List<String> removeTags);

    void showPageLocked(boolean isLocked, Page page);

    /**
     * Unlike the void callbacks, this member and showRelations, showPagesByType and showPageById
     * return data to the caller.
     */
    List<PageMessage> showPageMessages(boolean excludeTrash);

    void showPageSelection(List<Page> pages);

    void showPageRelations(Page page, List<String> tags, List<String> removeTags);

    void showRelatedPages(Long databaseId, String text, boolean isFolder);

    List<Relation> showRelations();

    List<Page> showPagesByType(int type);

    void showPageSearch(String query, String folderId);

    Page showPageById(String pageId);

    void showDeletedPages(List<Page> pages);

    void showPageRemoved(Page page);

    // The note list screens call the operations above by these names.

    /** Loads the pages of a folder (showRelatedPages). */
    default void loadFolderPages(Long folderId, String token, boolean includeTrashed) {
        showRelatedPages(folderId, token, includeTrashed);
    }

    default void loadTagPages(NoteTag tag) {
        showTagPages(tag);
    }

    default void searchPages(String keyword, String token) {
        showPageSearch(keyword, token);
    }

    default void setStarred(boolean starred, Page page) {
        showPageLocked(starred, page);
    }

    default void setLocked(boolean locked, Page page) {
        showPageFavorite(locked, page);
    }

    default void setTopped(boolean topped, Page page) {
        refreshPageFlag(topped, page);
    }

    /** Moves the page to the trash (showPageDeleted). */
    default void deletePage(Page page) {
        showPageDeleted(page);
    }

    /** Deletes the page for good (showPageAdded). */
    default void deletePageDirect(Page page) {
        showPageAdded(page);
    }

    /** Moves the pages to the trash (showPageSelection). */
    default void deletePages(List<Page> pages) {
        showPageSelection(pages);
    }

    default void deletePagesDirect(List<Page> pages) {
        showDeletedPages(pages);
    }

    /** Saves a copy of the page (showPageUpdated). */
    default void copyPage(Page page) {
        showPageUpdated(page);
    }

    default void movePages(Page parent, List<Page> pages) {
        showSubPages(parent, pages);
    }
}
