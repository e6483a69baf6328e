package app.calendar2;

public interface MarkItem {

    String getTitle();

    String getContent();

    int getColor3();

    long getTime();

    boolean isEnabled();

    Object getTag();
}
