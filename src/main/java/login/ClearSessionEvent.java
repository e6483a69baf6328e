/*
 * Data-free event with a private constructor, so only post creates one and hands it to
 * EventBusHelper.
 */
package login;

import app.util.EventBusHelper;

public class ClearSessionEvent {
    private ClearSessionEvent() {
        
    }

    public static void post() {
        EventBusHelper.postEvent(new ClearSessionEvent());
    }
}
