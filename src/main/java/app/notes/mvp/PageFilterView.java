/*
 * Callback view receiving the list of pages a filter produced.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public interface PageFilterView extends BaseView {
    void onPagesFiltered(List<Page> pages);
}
