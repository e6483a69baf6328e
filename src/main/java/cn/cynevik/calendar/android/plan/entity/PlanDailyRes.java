/*
 * Maps daily plan type codes from DailyPlanTypeKt to display resources: a resolved colour, a small
 * icon, a big icon and a localized label. Each method is a switch over the sixteen codes 0 to 15;
 * any other value, TYPE_NONE included, falls back to the recite resources. dailyIconColor resolves
 * its colour through ResourceExtKt, while the two icon methods return drawable resource ids for
 * the caller to load. Labels come from the plan_daily string array by fixed indices that do not
 * equal the type codes.
 */
package cn.cynevik.calendar.android.plan.entity;

import cn.cynevik.android.R;

import app.view.util.ResourceExtKt;

final public class PlanDailyRes {

    /**
     * Single instance behind a private constructor; every method is static, so callers can also
     * use the class directly.
     */
    final static public PlanDailyRes INSTANCE = new PlanDailyRes();

    private PlanDailyRes() {
    }

    /**
     * Picks a colour resource id, then resolves it with ResourceExtKt.getColor, so the result is a
     * colour value, not an id. Example: TYPE_YOGA (1) gives the resolved daily_color_yoga.
     */
    public static int dailyIconColor(int type) {
        // Unknown types get the recite colour, the same one TYPE_RECITE gets.
        int resId = R.color.daily_color_recite;
        // There is no default branch, so an unknown code keeps the initial recite colour.
        switch (type) {
            case DailyPlanTypeKt.TYPE_RUNNING:
                resId = R.color.daily_color_running;
                break;
            case DailyPlanTypeKt.TYPE_YOGA:
                resId = R.color.daily_color_yoga;
                break;
            case DailyPlanTypeKt.TYPE_SWIMMING:
                resId = R.color.daily_color_swimming;
                break;
            case DailyPlanTypeKt.TYPE_WALKING:
                resId = R.color.daily_color_walking;
                break;
            case DailyPlanTypeKt.TYPE_EXPRESSAGE:
                resId = R.color.daily_color_expressage;
                break;
            case DailyPlanTypeKt.TYPE_SLEEP_EARLY:
                resId = R.color.daily_color_sleep_early;
                break;
            case DailyPlanTypeKt.TYPE_GUT_UP_EARLY:
                resId = R.color.daily_color_get_up_early;
                break;
            case DailyPlanTypeKt.TYPE_BREAKFAST_EARLY:
                resId = R.color.daily_color_breakfast;
                break;
            case DailyPlanTypeKt.TYPE_KEEP_SMILING:
                resId = R.color.daily_color_smiling;
                break;
            case DailyPlanTypeKt.TYPE_NO_SMOKING:
                resId = R.color.daily_color_smoking;
                break;
            case DailyPlanTypeKt.TYPE_NO_DRINKING:
                resId = R.color.daily_color_drink;
                break;
            case DailyPlanTypeKt.TYPE_RECITE:
                resId = R.color.daily_color_recite;
                break;
            case DailyPlanTypeKt.TYPE_READ:
                resId = R.color.daily_color_read;
                break;
            case DailyPlanTypeKt.TYPE_WORK_PLAN:
                resId = R.color.daily_color_work_plan;
                break;
            case DailyPlanTypeKt.TYPE_WORK_SUMMARY:
                resId = R.color.daily_color_summary;
                break;
            case DailyPlanTypeKt.TYPE_HAPPY_WORK:
                resId = R.color.daily_color_happy_work;
                break;
        }
        // Resolution happens once, after the switch, whichever branch was taken.
        return ResourceExtKt.getColor(resId);
    }

    /**
     * Returns an unresolved drawable id; the initial value covers TYPE_NONE and any unknown code.
     */
    public static int dailyIcon(int type) {
        int resId = R.drawable.todo_usual_recitewords;
        switch (type) {
            case DailyPlanTypeKt.TYPE_RUNNING:
                resId = R.drawable.todo_usual_running;
                break;
            case DailyPlanTypeKt.TYPE_YOGA:
                resId = R.drawable.todo_usual_yoga;
                break;
            case DailyPlanTypeKt.TYPE_SWIMMING:
                resId = R.drawable.todo_usual_swimming;
                break;
            case DailyPlanTypeKt.TYPE_WALKING:
                resId = R.drawable.todo_usual_walking;
                break;
            case DailyPlanTypeKt.TYPE_EXPRESSAGE:
                resId = R.drawable.todo_usual_package;
                break;
            case DailyPlanTypeKt.TYPE_SLEEP_EARLY:
                resId = R.drawable.todo_usual_gotobedearly;
                break;
            case DailyPlanTypeKt.TYPE_GUT_UP_EARLY:
                resId = R.drawable.todo_usual_getupearly;
                break;
            case DailyPlanTypeKt.TYPE_BREAKFAST_EARLY:
                resId = R.drawable.todo_usual_breakfast;
                break;
            case DailyPlanTypeKt.TYPE_KEEP_SMILING:
                resId = R.drawable.todo_usual_keepsmile;
                break;
            case DailyPlanTypeKt.TYPE_NO_SMOKING:
                resId = R.drawable.todo_usual_notsmoke;
                break;
            case DailyPlanTypeKt.TYPE_NO_DRINKING:
                resId = R.drawable.todo_usual_notdrink;
                break;
            case DailyPlanTypeKt.TYPE_RECITE:
                resId = R.drawable.todo_usual_recitewords;
                break;
            case DailyPlanTypeKt.TYPE_READ:
                resId = R.drawable.todo_usual_read;
                break;
            case DailyPlanTypeKt.TYPE_WORK_PLAN:
                resId = R.drawable.todo_usual_plan;
                break;
            case DailyPlanTypeKt.TYPE_WORK_SUMMARY:
                resId = R.drawable.todo_usual_summary;
                break;
            case DailyPlanTypeKt.TYPE_HAPPY_WORK:
                resId = R.drawable.todo_usual_happywork;
            default:
                break;
        }
        return resId;
    }

    /**
     * Same mapping as dailyIcon but with the big drawable variants; unknown codes get the big
     * recite icon.
     */
    public static int dailyIconBig(int type) {
        int resId = R.drawable.todo_usual_recitewords_big;
        switch (type) {
            case DailyPlanTypeKt.TYPE_RUNNING:
                resId = R.drawable.todo_usual_running_big;
                break;
            case DailyPlanTypeKt.TYPE_YOGA:
                resId = R.drawable.todo_usual_yoga_big;
                break;
            case DailyPlanTypeKt.TYPE_SWIMMING:
                resId = R.drawable.todo_usual_swimming_big;
                break;
            case DailyPlanTypeKt.TYPE_WALKING:
                resId = R.drawable.todo_usual_walking_big;
                break;
            case DailyPlanTypeKt.TYPE_EXPRESSAGE:
                resId = R.drawable.todo_usual_package_big;
                break;
            case DailyPlanTypeKt.TYPE_SLEEP_EARLY:
                resId = R.drawable.todo_usual_gotobedearly_big;
                break;
            case DailyPlanTypeKt.TYPE_GUT_UP_EARLY:
                resId = R.drawable.todo_usual_getupearly_big;
                break;
            case DailyPlanTypeKt.TYPE_BREAKFAST_EARLY:
                resId = R.drawable.todo_usual_breakfast_big;
                break;
            case DailyPlanTypeKt.TYPE_KEEP_SMILING:
                resId = R.drawable.todo_usual_keepsmile_big;
                break;
            case DailyPlanTypeKt.TYPE_NO_SMOKING:
                resId = R.drawable.todo_usual_notsmoke_big;
                break;
            case DailyPlanTypeKt.TYPE_NO_DRINKING:
                resId = R.drawable.todo_usual_notdrink_big;
                break;
            case DailyPlanTypeKt.TYPE_RECITE:
                resId = R.drawable.todo_usual_recitewords_big;
                break;
            case DailyPlanTypeKt.TYPE_READ:
                resId = R.drawable.todo_usual_read_big;
                break;
            case DailyPlanTypeKt.TYPE_WORK_PLAN:
                resId = R.drawable.todo_usual_plan_big;
                break;
            case DailyPlanTypeKt.TYPE_WORK_SUMMARY:
                resId = R.drawable.todo_usual_summary_big;
                break;
            case DailyPlanTypeKt.TYPE_HAPPY_WORK:
                resId = R.drawable.todo_usual_happywork_big;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Array order differs from the type codes. Recite, read, work plan, work summary and happy
     * work sit at indices 0 to 4; sleep early through no drinking sit at 5 to 10, matching their
     * codes; expressage is 11; running, yoga, swimming and walking are 12 to 15. Example:
     * TYPE_RUNNING (0) reads index 12 and TYPE_READ (12) reads index 1.
     */
    public static String dailyStr(int type) {
        String dailyStr;
        switch (type) {
            case DailyPlanTypeKt.TYPE_RUNNING:
                // Each branch fetches the whole array again; it needs at least 16 entries, or the
                // higher indices throw ArrayIndexOutOfBoundsException.
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[12];
                break;
            case DailyPlanTypeKt.TYPE_YOGA:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[13];
                break;
            case DailyPlanTypeKt.TYPE_SWIMMING:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[14];
                break;
            case DailyPlanTypeKt.TYPE_WALKING:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[15];
                break;
            case DailyPlanTypeKt.TYPE_EXPRESSAGE:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[11];
                break;
            case DailyPlanTypeKt.TYPE_SLEEP_EARLY:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[5];
                break;
            case DailyPlanTypeKt.TYPE_GUT_UP_EARLY:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[6];
                break;
            case DailyPlanTypeKt.TYPE_BREAKFAST_EARLY:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[7];
                break;
            case DailyPlanTypeKt.TYPE_KEEP_SMILING:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[8];
                break;
            case DailyPlanTypeKt.TYPE_NO_SMOKING:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[9];
                break;
            case DailyPlanTypeKt.TYPE_NO_DRINKING:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[10];
                break;
            case DailyPlanTypeKt.TYPE_RECITE:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[0];
                break;
            case DailyPlanTypeKt.TYPE_READ:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[1];
                break;
            case DailyPlanTypeKt.TYPE_WORK_PLAN:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[2];
                break;
            case DailyPlanTypeKt.TYPE_WORK_SUMMARY:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[3];
                break;
            case DailyPlanTypeKt.TYPE_HAPPY_WORK:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[4];
                break;
            // Unknown codes, TYPE_NONE included, get index 0, the same label as TYPE_RECITE.
            default:
                dailyStr = ResourceExtKt.getStringArray2(R.array.plan_daily)[0];
                break;
        }
        return dailyStr;
    }
}
