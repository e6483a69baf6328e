package login;

import app.util.EventBusHelper;

/**
 * Tells the open screens to reload their data, for instance after local data was imported into
 * the account.
 */
public class RefreshDataEvent {
    private RefreshDataEvent() {
    }

    public static void post() {
        EventBusHelper.postEvent(new RefreshDataEvent());
    }
}
