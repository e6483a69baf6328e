/*
 * Wraps a boolean in an event posted through the app's event bus helper; the private constructor
 * means instances come only from post.
 */
package app.activity;

import app.util.EventBusHelper;

public class BooleanEvent {
    private final boolean value;

    private BooleanEvent(boolean value) {
        this.value = value;
    }

    public static void post(boolean value) {
        EventBusHelper.postEvent(new BooleanEvent(value));
    }

    public boolean getValue() {
        return value;
    }
}
