/*
 * Empty marker event; post publishes a new instance through EventBusHelper.
 */
package event;

import app.util.EventBusHelper;

public class RefreshEvent {

    public static void post() {
        RefreshEvent event = new RefreshEvent();
        EventBusHelper.postEvent(event);
    }
}
