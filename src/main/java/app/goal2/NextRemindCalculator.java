/*
 * Computes the next reminder timestamp for a goal from its repeat settings. calculateNextRemind
 * converts the goal to a RepeatProperty and sets a Calendar to today's date at the stored hour and
 * minute. For repeat modes 1, 2, 3 and 5 it then moves the Calendar forward one day at a time
 * until it is later than the given instant; modes 2, 3 and 5 also require the day to match. A goal
 * without a reminder yields 0.
 */
package app.goal2;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.Calendar;

/**
 * Calculates the next remind time of a goal.
 */
public final class NextRemindCalculator {
    /**
     * Shared instance; calculateNextRemind is static, so callers can reach it without this field.
     */
    public static final NextRemindCalculator INSTANCE = new NextRemindCalculator();

    /**
     * Returns the first remind time after {@code afterMillis}, or 0 if the goal has no remind.
     */
    public static final long calculateNextRemind(Goal entity, long afterMillis) {

        RepeatProperty repeatProperty = entity.toRepeatProperty();
        // Starts from the current date in the default time zone; only the time of day is
        // overwritten, so the search begins with today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, repeatProperty.getHour());
        calendar.set(Calendar.MINUTE, repeatProperty.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (entity.isHasRemind()) {
            switch (entity.getRepeatMode()) {
                // Daily: with afterMillis at 10:00 and a 09:00 remind, today 09:00 is not later,
                // so the result is tomorrow 09:00; an 11:00 remind stays today.
                case 1:
                    // Every day
                    while (calendar.getTimeInMillis() <= afterMillis) {
                        calendar.add(Calendar.DATE, 1);
                    }
                    break;
                case 2:
                    // Monday to Friday
                    while (true) {
                        if (calendar.getTimeInMillis() <= afterMillis) {
                            calendar.add(Calendar.DATE, 1);
                            continue;
                        }
                        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so 2..6 is Monday to
                        // Friday; from Friday 10:00 with a 09:00 remind the loop skips Saturday
                        // and Sunday and returns Monday 09:00.
                        if (dayOfWeek >= Calendar.MONDAY && dayOfWeek < Calendar.SATURDAY) {
                            return calendar.getTimeInMillis();
                        }
                        calendar.add(Calendar.DATE, 1);
                    }
                case 3:
                    // Once a week on the set day of week
                    while (true) {
                        if (calendar.getTimeInMillis() <= afterMillis) {
                            calendar.add(Calendar.DATE, 1);
                            continue;
                        }
                        // getCalendarWeekDay has already converted the stored week number into a
                        // Calendar DAY_OF_WEEK value.
                        if (calendar.get(Calendar.DAY_OF_WEEK) == repeatProperty.getCalendarWeekDay()) {
                            return calendar.getTimeInMillis();
                        }
                        calendar.add(Calendar.DATE, 1);
                    }
                case 5: {
                    // Once a month on the set day of month
                    int day = repeatProperty.getDay() > 0 ? repeatProperty.getDay() : 1;
                    while (true) {
                        if (calendar.getTimeInMillis() <= afterMillis) {
                            calendar.add(Calendar.DATE, 1);
                            continue;
                        }
                        // A stored day of 0 or less was replaced by 1; with day 15 and a start on
                        // the 20th, the loop walks to the 15th of the next month.
                        if (calendar.get(Calendar.DAY_OF_MONTH) == day) {
                            break;
                        }
                        calendar.add(Calendar.DATE, 1);
                    }
                    break;
                }
            }
            return calendar.getTimeInMillis();
        }

        // Returned when the goal has no remind, whatever its repeat mode.
        return 0L;
    }

    private NextRemindCalculator() {
    }
}
