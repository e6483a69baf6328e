package app.events2;

/**
 * Posted when the calendar view type changes: 0 is the month view.
 */
public final class CalendarViewTypeChangeEvent {
    private final int type;

    public CalendarViewTypeChangeEvent(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
