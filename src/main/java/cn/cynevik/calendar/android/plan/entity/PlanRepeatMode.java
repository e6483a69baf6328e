/*
 * Repeat-mode codes for plans, from 0 for never up to 6.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface PlanRepeatMode {
    int NEVER = 0;
    int EVERY_DAY = 1;
    int EVERY_WORK_DAY = 2;
    int EVERY_WEEK = 3;
    int EVERY_TWO_WEEK = 4;
    int EVERY_MONTH = 5;
    int EVERY_YEAR = 6;
}
