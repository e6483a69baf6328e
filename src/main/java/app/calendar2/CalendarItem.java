/*
 * One displayable entry: an icon given as a string or a resource, title, label, time, color, tag
 * and extra.
 */
package app.calendar2;

public interface CalendarItem {
    String getIcon();

    int getIconRes();

    String getTitle();

    String getLabel();

    long getTime();

    Object getTag();

    Object getExtra();

    int getColor();
}
