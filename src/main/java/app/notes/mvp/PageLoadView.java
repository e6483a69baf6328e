/*
 * Callback view for loading one page: the page on success, otherwise the throwable.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageLoadView extends BaseView {
    void onPageLoaded(Page page);

    void onPageLoadError(Throwable throwable);
}
