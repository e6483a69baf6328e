/*
 * Callback view for single-page work: a fetched or saved page, or a save or delete error with its
 * page.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageOperationView extends BaseView {
    void onPageFetched(Page page);

    void onPageSaveError(Page page, Throwable throwable);

    void onPageSaved(Page page);

    void onPageDeleteError(Page page, Throwable throwable);
}
