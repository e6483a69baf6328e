package app.calendar2;

public interface TaskItem {

    long getCreateTime();

    long getStartTime();

    long getEndTime();

    String getContent();

    long getRemindTime();

    boolean isAllDay();

    long getDuration();

    int getStatus();

    Object getTag();

    boolean isEnabled();
}
