/*
 * Names the day a week starts on: Sunday or Monday.
 */
package app.calendar2;

/**
 * 一周开始的日子
 */
public enum  WeekStart {
    Sunday,Monday;
}
