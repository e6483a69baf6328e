/*
 * Immutable event carrying a count and an enabled flag; post builds one and hands it to
 * EventBusHelper for delivery.
 */
package app.event4;

import app.util.EventBusHelper;

public class SwitchEvent {
    private final int count;
    private final boolean enabled;

    public SwitchEvent(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    public static void post(int count, boolean enabled) {
        EventBusHelper.postEvent(new SwitchEvent(count, enabled));
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
