/*
 * Callback view told of a page flag change, with an isEdit boolean.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface PageFlagView extends BaseView {
    void onPageFlagChanged(boolean isEdit, Page page);
}
