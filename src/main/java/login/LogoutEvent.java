/*
 * Data-free event whose private constructor leaves post as the only way to create and publish it
 * through EventBusHelper.
 */
package login;

import app.util.EventBusHelper;

public class LogoutEvent {
    private LogoutEvent() {
        
    }

    public static void post() {
        EventBusHelper.postEvent(new LogoutEvent());
    }
}
