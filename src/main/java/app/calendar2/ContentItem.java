package app.calendar2;

public interface ContentItem {
    /**
     * 类型
     */
    int getType();

    String getTitle();

    String getContent();

    String getDetail();

    /**
     * 日期
     */
    long getTime();

    /**
     * 是否显示
     */
    boolean isEnabled();

    Object getTag();
}
