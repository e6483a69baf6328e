/*
 * Wraps a Page and posts it through EventBusHelper; only post can create it.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.Page;

import app.util.EventBusHelper;

public class PageEvent {
    private Page page;

    private PageEvent(Page page) {
        this.page = page;
    }

    public static void post(Page page) {
        EventBusHelper.postEvent(new PageEvent(page));
    }

    public Page getPage() {
        return page;
    }
}
