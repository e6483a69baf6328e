/*
 * Pairs a Page with a text string and posts them together to the default EventBus. Instances are
 * made only through post.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.Page;

public class PageTextEvent {
    private final Page page;
    private final String text;

    private PageTextEvent(Page page, String text) {
        this.page = page;
        this.text = text;
    }

    public static void post(Page page, String text) {
        PageTextEvent event = new PageTextEvent(page, text);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public Page getPage() {
        return page;
    }

    public String getText() {
        return text;
    }
}
