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
    List<PageMessage> showPageMessages(boolean includeRead);

    void showPageSelection(List<Page> pages);

    void showPageRelations(Page page, List<String> tags, List<String> removeTags);

    void showRelatedPages(Long databaseId, String text, boolean isFolder);

    List<Relation> showRelations();

    List<Page> showPagesByType(int type);

    void showPageSearch(String query, String folderId);

    Page showPageById(String pageId);

    void showDeletedPages(List<Page> pages);

    void showPageRemoved(Page page);
}
