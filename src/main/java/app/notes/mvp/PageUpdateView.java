/*
 * Callback view told that a page was updated, with an isEdit boolean.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageUpdateView extends BaseView {
    void onPageUpdated(boolean isEdit, Page page);
}
