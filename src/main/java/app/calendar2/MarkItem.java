/*
 * One coloured mark on a day: content, time text, time, all-day flag and tag.
 */
package app.calendar2;

public interface MarkItem {
    String getContent();

    String getTimeText();

    int getColor();

    long getTime();

    boolean isAllDay();

    Object getTag();
}
