/*
 * Callback view given the pages found for a tag or for a folder id, with that key echoed back in
 * each case.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public interface TagPagesView extends BaseView {
    void onTagPagesLoaded(NoteTag tag, List<Page> pages);

    void onFolderPagesLoaded(Long folderId, List<Page> pages);
}
