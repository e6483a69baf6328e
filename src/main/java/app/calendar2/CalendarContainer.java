package app.calendar2;

import android.widget.FrameLayout;

public interface CalendarContainer {

    /**
     * 将日历设置到一个容器中
     *
     * @param container 容器
     */
    void setContainer(FrameLayout container);

    /**
     * 获取容器
     *
     * @return 容器
     */
    FrameLayout getContainer();
}
