package app.events2;

/**
 * Posted when a day is picked in the year pager. month is 1-based; tag names the screen that
 * opened the pager, which alone handles the event.
 */
public final class SelectDayChangeEvent {
    private final String tag;
    private final int year;
    private final int month;
    private final int day;

    public SelectDayChangeEvent(String tag, int year, int month, int day) {
        this.tag = tag;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String tag() {
        return tag;
    }

    public int year() {
        return year;
    }

    public int month() {
        return month;
    }

    public int day() {
        return day;
    }
}
