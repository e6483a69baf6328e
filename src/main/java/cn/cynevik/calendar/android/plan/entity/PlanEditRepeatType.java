/*
 * Codes 1, 2, 3 and 4 for the scope of a repeat edit.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface PlanEditRepeatType {

    int ONLY_SELF = 1;

    int SELF_AND_AFTER = 1 << 1;

    int SELF_AND_UNFINISHED = 3;

    int ALL = 1 << 2;
}
