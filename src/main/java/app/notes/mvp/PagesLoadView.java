/*
 * Callback view receiving loaded pages as an Iterable of Page or its subtypes, or else an error.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PagesLoadView extends BaseView {
    void onPagesLoaded(Iterable<? extends Page> pages);

    void onPagesLoadError(Throwable throwable);
}
