/*
 * Integer codes for the daily plan kinds, 0 through 15, with -1 meaning none; PlanDailyRes
 * switches on these codes to pick each kind's colour, icon and label.
 */
package cn.cynevik.calendar.android.plan.entity;

final public class DailyPlanTypeKt {

    final static public int TYPE_RUNNING = 0;

    final static public int TYPE_YOGA = 1;

    final static public int TYPE_SWIMMING = 2;

    final static public int TYPE_WALKING = 3;

    final static public int TYPE_EXPRESSAGE = 4;

    final static public int TYPE_SLEEP_EARLY = 5;

    final static public int TYPE_GUT_UP_EARLY = 6;

    final static public int TYPE_BREAKFAST_EARLY = 7;

    final static public int TYPE_KEEP_SMILING = 8;

    final static public int TYPE_NO_SMOKING = 9;

    final static public int TYPE_NO_DRINKING = 10;

    final static public int TYPE_RECITE = 11;

    final static public int TYPE_READ = 12;

    final static public int TYPE_WORK_PLAN = 13;

    final static public int TYPE_WORK_SUMMARY = 14;

    final static public int TYPE_HAPPY_WORK = 15;

    /**
     * Falls outside 0 to 15, so every PlanDailyRes method maps it to its default recite resources.
     */
    final static public int TYPE_NONE = -1;

}
