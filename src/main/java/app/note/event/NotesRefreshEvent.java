/*
 * Posts a fieldless refresh signal to the default EventBus.
 */
package app.note.event;

public class NotesRefreshEvent {

    public static void post() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new NotesRefreshEvent());
    }
}
