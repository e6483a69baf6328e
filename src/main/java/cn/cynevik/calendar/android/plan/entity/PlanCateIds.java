/*
 * Fixed category ids for the built-in boxes, zero or negative, plus an all-plans id.
 */
package cn.cynevik.calendar.android.plan.entity;

public interface PlanCateIds {

    Long ID_COLLECT_BOX = -3L;

    Long ID_NEXT_BOX = -2L;

    Long ID_FUTURE_BOX = -1L;

    Long ID_START_BOX = 0L;

    Long ID_FILED_BOX = -4L;

    Long ID_ALL_PLAN = -1000L;

}
