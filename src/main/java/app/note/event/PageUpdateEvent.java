/*
 * Wraps a Page and posts it to the default EventBus; only post sets the page.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.Page;

public class PageUpdateEvent {
    private Page page;

    public static void post(Page page) {
        PageUpdateEvent event = new PageUpdateEvent();
        event.page = page;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public Page getPage() {
        return page;
    }
}
