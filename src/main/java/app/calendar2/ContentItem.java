/*
 * One content entry of a day: type, texts, time, all-day flag and tag.
 */
package app.calendar2;

public interface ContentItem {
    /**
     * 类型
     */
    int getType();

    String getContent();

    String getDetail();

    String getTimeText();

    /**
     * 日期
     */
    long getTime();

    boolean isAllDay();

    Object getTag();
}
