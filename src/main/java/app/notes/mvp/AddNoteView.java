/*
 * Callback view told when adding a note ends, with the page or the throwable.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

public interface AddNoteView extends BaseView {
    void addNoteComplete(Page note);

    void addNoteError(Throwable throwable);
}
