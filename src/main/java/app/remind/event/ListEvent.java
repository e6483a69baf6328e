/*
 * Carries a list of RemindTypeItem plus a tag through EventBusHelper. The list reference is stored
 * as given, so subscribers see any later changes the sender makes to it.
 */
package app.remind.event;

import app.reminder3.RemindTypeItem;
import app.util.EventBusHelper;

import java.util.List;

public class ListEvent {

    private final List<RemindTypeItem> items;
    private final String tag;

    public ListEvent(List<RemindTypeItem> items, String tag) {
        this.items = items;
        this.tag = tag;
    }

    public List<RemindTypeItem> getItems() {
        return items;
    }

    public String getTag() {
        return tag;
    }

    public static void post(List<RemindTypeItem> items, String tag) {
        EventBusHelper.postEvent(new ListEvent(items, tag));
    }
}
