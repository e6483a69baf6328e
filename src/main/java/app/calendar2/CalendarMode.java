/*
 * Two calendar view display modes: week and month.
 */
package app.calendar2;

/**
 * 日历视图显示模式
 */
public enum CalendarMode {
    WEEK,MONTH
}
