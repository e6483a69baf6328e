/*
 * Carries one ReminderType with a tag through EventBusHelper, so subscribers can tell which sender
 * the type belongs to by its tag.
 */
package app.remind.event;

import app.reminder3.ReminderType;
import app.util.EventBusHelper;

public class SourceEvent {
    private final ReminderType source;
    private final String tag;

    public SourceEvent(ReminderType source, String tag) {
        this.source = source;
        this.tag = tag;
    }

    public static void post(ReminderType source, String tag) {
        EventBusHelper.postEvent(new SourceEvent(source, tag));
    }

    public ReminderType getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }
}
