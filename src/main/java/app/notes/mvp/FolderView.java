/*
 * Callback view for loading one folder, which echoes the folderId back with either the page or the
 * throwable.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface FolderView extends BaseView {
    void onFolderLoaded(Long folderId, Page page);

    void onFolderError(Long folderId, Throwable throwable);
}
