package app.model8;

/**
 * Read-only contract for one entry in a day list.
 */
public interface DayItem {

    long getId();

    int getIconRes();

    Object getSource();

    long getStartTime();

    String getSubtitle();

    String getTitle();

    int getType();

    boolean isAllDay();

    int getColor();
}
