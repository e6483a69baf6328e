/*
 * Carries an int posted on the app's event bus; value stays publicly writable.
 */
package app.activity;

import app.util.EventBusHelper;

public class IntEvent {
    public int value;

    public IntEvent(int value) {
        this.value = value;
    }

    public static void post(int value) {
        EventBusHelper.postEvent(new IntEvent(value));
    }
}
