/*
 * Data-free event; post is the only creator and passes each new instance to EventBusHelper.
 */
package login;

import app.util.EventBusHelper;

public class ResetPasswordEvent {
    private ResetPasswordEvent() {

    }

    public static void post() {
        EventBusHelper.postEvent(new ResetPasswordEvent());
    }
}
