/*
 * Integer codes, 0 through 5, naming the boxes a plan belongs to.
 */
package cn.cynevik.calendar.android.plan.entity;

public @interface BelongType {

    int STARTED_BOX = 0;

    int COLLECT_BOX = 1;

    int NEXT_BOX = 2;

    int FUTURE_BOX = 3;

    int SIMPLE_BOX = 4;

    int FILED_BOX = 5;

}
