/*
 * Callback view given a page together with an Iterable of pages loaded with it.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageChildrenView extends BaseView {
    void onPageAndChildrenLoaded(Page page, Iterable<Page> pages);
}
