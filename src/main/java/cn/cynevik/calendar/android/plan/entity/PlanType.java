/*
 * Annotation type grouping five int plan-type codes, numbered 1 through 5.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface PlanType {
    int TYPE_ALL = 1;
    int TYPE_UNFINISHED = 2;
    int TYPE_FINISHED = 3;
    int TYPE_OUT_OF_DATE = 4;
    int TYPE_COLLECTED = 5;
}
