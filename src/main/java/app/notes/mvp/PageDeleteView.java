/*
 * Callback view told that a page was deleted, or given the deletion's throwable.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageDeleteView extends BaseView {
    void onPageDeleted(Page page);

    void onDeleteError(Throwable throwable);
}
