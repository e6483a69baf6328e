/*
 * Converts between seconds-of-day values, hour and minute pairs and timestamps, and derives int
 * hash ids for app entities. Each entity hash passes a fixed type code (schedule 1, remind 2,
 * subscription item 3, plan 4, goal 5) with the local id and any server id to hashId, which folds
 * the value into an int through toHashInt.
 */
package app.time;

import android.util.Pair;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class TimeUtils {

    public static long applySecondsOfDay(long timeMillis, int secondsOfDay) {
        Pair<Integer, Integer> pair = splitHoursMinutes(secondsOfDay);
        // Seconds are dropped: 3725 seconds sets 01:02 on the given day.
        return TimeUtils.withHourAndMinute(timeMillis, pair.first, pair.second);
    }

    public static long withHourAndMinute(long timeMillis, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar is lenient by default, so an hour of 25 rolls into the next day rather than
        // failing.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int hashId(int type, long id, long serverId) {
        // Without a server id the type and local id are mixed: type 2, id 10 gives (527 + 2) * 31
        // + 10 = 16409. With a server id only that id is used, so the type does not affect the
        // result.
        if (serverId < 1) {
            return toHashInt((527L + type) * 31L + id);
        } else {
            return toHashInt(serverId);
        }
    }

    public static int hashGoal(Goal goal) {
        Objects.requireNonNull(goal);
        return hashId(5, goal.getId(), goal.getGoal_id());
    }

    public static int hashPlan(PlanEntity plan) {
        Objects.requireNonNull(plan);
        // A null server id counts as 0, which sends hashId to the local-id branch.
        long serverId = plan.getServerId() == null ? 0 : plan.getServerId();
        return hashId(4, plan.getId(), serverId);
    }

    public static int hashRemind(RemindEntity remind) {
        Objects.requireNonNull(remind);
        return hashId(2, remind.getId(), remind.getServer_id());
    }

    public static int hashSchedule(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        return hashId(1, schedule.getId(), schedule.getServer_id());
    }

    public static int hashSubscriptItem(SubscriptItemEventEntity subscriptItem) {
        Objects.requireNonNull(subscriptItem);
        return hashId(3, subscriptItem.getId(), 0);
    }

    public static String formatSeconds(int secondsOfDay) {
        Pair<Integer, Integer> pair = splitHoursMinutes(secondsOfDay);
        // Locale.ENGLISH keeps ASCII digits; 3725 prints as 01:02, and values of a day or more
        // show hours past 23.
        return String.format(Locale.ENGLISH, "%02d:%02d", pair.first, pair.second);
    }

    public static Pair<Integer, Integer> splitHoursMinutes(int secondsOfDay) {
        int hour = secondsOfDay / 3600;
        int minute = secondsOfDay % 3600 / 60;
        return new Pair<>(hour, minute);
    }

    public static int defaultHash() {
        // Server id 1 takes the server-id branch, so this returns 1.
        return hashId(1000, 0, 1);
    }

    public static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    public static int toHashInt(long v) {
        if (v < 0) {
            v = -v;
        }
        // Example: 2,147,483,648 becomes 1.
        return (int) (v % Integer.MAX_VALUE);
    }

    public static int toSecondsOfDay(int hour, int minute) {
        // Out-of-range input is clamped, not wrapped: (25, 70) gives 23 * 3600 + 59 * 60 = 86340.
        int h = Math.min(Math.max(0, hour), 23);
        int m = Math.min(Math.max(0, minute), 59);
        return h * 3600 + m * 60;
    }

}
