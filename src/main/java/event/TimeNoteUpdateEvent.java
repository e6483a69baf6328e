package event;

/**
 * Posted after a time note was added, changed or deleted; source names the screen that posted it,
 * or is null.
 */
public final class TimeNoteUpdateEvent {
    private final String source;

    public TimeNoteUpdateEvent() {
        this(null);
    }

    public TimeNoteUpdateEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
