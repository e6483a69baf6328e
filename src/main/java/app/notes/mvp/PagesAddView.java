/*
 * Callback view told of added pages, either as a whole list or as one page.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public interface PagesAddView extends BaseView {
    void onPagesAdded(List<Page> pages);

    void onPageAdded(Page page);
}
