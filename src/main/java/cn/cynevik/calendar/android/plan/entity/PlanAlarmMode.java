/*
 * Integer codes 0 to 7 for when a plan reminder fires, 0 meaning none.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface PlanAlarmMode {

    int NONE = 0;
    int EVENT_BEGIN = 1;
    int MIN_15 = 2;
    int MIN_30 = 3;
    int HOUR_1 = 4;
    int HOUR_2 = 5;
    int HOUR_6 = 6;
    int DAY_1 = 7;

}
