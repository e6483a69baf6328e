/*
 * Callback view receiving two lists of pages, one from the category load and one from the
 * complete-category load.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public interface CategoryView extends BaseView {
    void getCategoriesComplete(List<Page> pages);

    void getCompleteCategoriesComplete(List<Page> pages);
}
