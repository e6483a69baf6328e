/*
 * One task: creation, actual and target start and end times, content, all-day flags, color and
 * tag.
 */
package app.calendar2;

public interface TaskItem {
    long getCreateTime();

    long getStartTime();

    long getEndTime();

    long getTargetStartTime();

    long getTargetEndTime();

    String getContent();

    boolean isAllDay();

    boolean isAllDaySplit();

    int getColor();

    Object getTag();
}
