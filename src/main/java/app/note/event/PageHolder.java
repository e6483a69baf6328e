/*
 * Holds one Page for reading.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.Page;

public class PageHolder {
    private final Page page;

    public PageHolder(Page page) {
        this.page = page;
    }

    public Page getPage() {
        return page;
    }
}
