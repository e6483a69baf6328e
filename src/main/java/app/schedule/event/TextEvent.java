/*
 * Pairs a RepeatType with a text string and posts the pair through EventBusHelper; both are fixed
 * at construction, and either may be null because nothing checks them.
 */
package app.schedule.event;

import app.schedule.model.RepeatType;

import app.util.EventBusHelper;

public class TextEvent {

    private final RepeatType item;

    private final String text;

    public TextEvent(RepeatType item, String text) {
        this.item = item;
        this.text = text;
    }

    public static void post(RepeatType item, String text) {
        EventBusHelper.postEvent(new TextEvent(item, text));
    }

    public RepeatType getItem() {
        return item;
    }

    public String getText() {
        return text;
    }
}
