package app.calendar2;

public interface CalendarItem {
    String getSummary();

    String getTitle();

    String getLabel();

    long getTime();

    Object getTag();

    Object getExtra();

    int getPriority();

    int getColor();
}
