package app.note.event;

/**
 * Carries no data; each post sends a new empty instance.
 */
public class NotesRefreshEvent {

    public static void post() {
        nr.c_2.c().m(new NotesRefreshEvent());
    }
}
