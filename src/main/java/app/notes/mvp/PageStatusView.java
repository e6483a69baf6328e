/*
 * Callback view told of a page status change, with an isEdit flag.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageStatusView extends BaseView {
    void onPageStatusChanged(boolean isEdit, Page page);
}
