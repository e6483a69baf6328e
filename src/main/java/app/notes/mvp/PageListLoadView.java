/*
 * Callback view for list loads: a page list or a single page arrives with a sort int, or else an
 * error.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public interface PageListLoadView extends BaseView {
    void onPageListLoaded(List<Page> pages, int sort);

    void onPageLoaded(Page page, int sort);

    void onListError(Throwable throwable);
}
