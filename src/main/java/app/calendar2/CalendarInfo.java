/*
 * Read-only view of one day for display: texts, time, today and selected flags, title, subtitle,
 * item lists and a listener hook.
 */
package app.calendar2;

import java.util.ArrayList;

public interface CalendarInfo {
    String getDateText();

    String getText();

    long getTime();

    boolean isToday();

    boolean isSelected();

    ArrayList<MarkItem> getMarkItems();

    ArrayList<ContentItem> getContentItems();

    ArrayList<CalendarItem> getCalendarItems();

    ArrayList<TaskItem> getTaskItems();

    void setInfoListener(InfoListener infoListener);

    String getTitle();

    String getSubtitle();

}
