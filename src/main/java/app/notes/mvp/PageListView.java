/*
 * Releasable contract for actions on the notes list: loading, saving, moving, locking, copying and
 * deleting pages, folders and tags. Most methods are void. showPageMessages, showRelations,
 * showPagesByType and showPageById instead return their result directly, in the same shapes as
 * loadPageMessages, loadRelations, loadPagesByType and findPageByTitle of NotesRepository.
 */
package app.notes.mvp;

import app.base2.Releasable;

import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;

import java.util.List;

public interface PageListView extends Releasable {
    void loadCompleteCategories(String query);

    void loadCategoriesWithAllFolder(String query, boolean includeCounts);

    void syncPage(Page page, boolean updatedOn, boolean modifiedOn);

    /**
     * Combines syncPage's two booleans with a tags list and a removeTags list.
     */
    void showPageWithTags(Page page, boolean updatedOn, boolean modifiedOn, List<String> tags, List<String> removeTags);

    void updatePageStatus(Page page, boolean updatedOn);

    void setTopped(boolean topped, Page page);

    void movePages(Page parent, List<Page> pages);

    void showPageList(List<Page> pages);

    void loadTagPages(NoteTag tag);

    void showFolder(String folderId);

    /** Deletes the page for good. */
    void deletePageDirect(Page page);

    /** Moves the page to the trash. */
    void deletePage(Page page);

    /** Saves a copy of the page. */
    void copyPage(Page page);

    /**
     * Takes the same folder, userId and option arguments as NotesRepository.deleteFolder.
     */
    void deleteFolder(Page folder, long userId, int option);

    /**
     * Takes the same filter type and tag list as NotesRepository.loadPagesByFilter.
     */
    void showTagsFilter(NotesFragment.NoteFilterType type, List<NoteTag> tags);

    void showPageText(Page pageId, PageText text);

    void showPageMoved(Page page);

    void setLocked(boolean locked, Page page);

    void showTagName(String tagName);

    void showPageLabel(Long pageId, String title);

    void showPageContent(Page page, PageText text, List<String> tags, List<String> removeTags);

    void setStarred(boolean starred, Page page);

    /**
     * Returns the message list directly, taking the same boolean as
     * NotesRepository.loadPageMessages.
     */
    List<PageMessage> showPageMessages(boolean excludeTrash);

    /** Moves the pages to the trash. */
    void deletePages(List<Page> pages);

    void showPageRelations(Page page, List<String> tags, List<String> removeTags);

    /** Loads the pages of a folder. */
    void loadFolderPages(Long folderId, String token, boolean includeTrashed);

    List<Relation> showRelations();

    List<Page> showPagesByType(int type);

    void searchPages(String keyword, String token);

    Page showPageById(String pageId);

    void deletePagesDirect(List<Page> pages);

    void createFolder(Page page);
}
