/*
 * Works out how many calendar days lie between today and a reminder's date, moves a past repeating
 * reminder forward to its next occurrence, checks whether a reminder or one of its repeats falls
 * inside a time window, and builds lunar date labels from string resources. updateDayOffset is the
 * entry point: daysBetween gives the raw offset, then applyRepeatOffset corrects it only when it
 * is negative.
 */
package reminder;

import android.content.Context;
import android.content.res.Resources;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Calendar;
import java.util.Date;

import lunar.LunarCalendar;
import app.util.DateUtils;

import app.reminder3.RepeatOption;

public class RemindDayCalculator {

    /**
     * The day is set first because applyRepeatOffset reads getDay() to decide whether the date is
     * already past.
     */
    public static void updateDayOffset(RemindEntity entity) {
        Date now = DateUtils.now();
        entity.setDay(daysBetween(now, entity.getContentDate()));
        applyRepeatOffset(entity, now);
    }

    private static RemindEntity applyRepeatOffset(RemindEntity entity, Date currentDate) {
        // Only past dates are changed; today (0) and future dates keep the raw offset, and their
        // target date is not set here.
        if (entity.getDay() < 0) {
            Date dtTime = entity.getContentDate();
            Calendar c = Calendar.getInstance();
            c.setTime(dtTime);

            if (entity.isRepeat()) {
                long curTime = currentDate.getTime();

                // Type 3 moves the search start back 15 days (1296000000 ms) and type 2 back 3
                // days (259200000 ms) before RepeatOption picks the nearest repeat time.
                if (entity.getRepeatType() == 3)
                    curTime -= 1296000000L; // 15 days
                else if (entity.getRepeatType() == 2)
                    curTime -= 259200000L; // 3 days

                c.setTimeInMillis(RepeatOption.nearestRepeatTime(entity, curTime));
            }

            // recalculate day offset
            entity.setDay(daysBetween(currentDate, c.getTime()));
            entity.setTargetDate(c.getTimeInMillis());
        }
        return entity;
    }

    /**
     * d1 is moved to the last millisecond of its day and d2 to the start of its day, then the gap
     * is divided by 86400000 and rounded up. Example: d1 Mar 1 10:00, d2 Mar 3 08:00 gives
     * 86400001 ms, so 1.0000000116, ceiling 2. Same day gives about -0.99999999, ceiling 0. The
     * day before gives about -1.99999999, ceiling -1.
     */
    public static int daysBetween(Date d1, Date d2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d1);
        cal.set(Calendar.MILLISECOND, 999);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        long time1 = cal.getTimeInMillis();

        cal = Calendar.getInstance();
        cal.setTime(d2);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        long time2 = cal.getTimeInMillis();

        double between_days = (time2 - time1) / 8.64E07;
        return (int) Math.ceil(between_days);
    }

    public static String formatLunarNumber(Context context, int num) {
        // The number follows the GanZhi year name inside full-width parentheses.
        return new LunarCalendar().getGanZhiYear(num) + "（" + num + "）";
    }

    public static String formatLunarDate(Context context, int year, int month, int day, boolean isLeap) {
        StringBuilder date = new StringBuilder();
        date.append(formatLunarNumber(context, year));
        date.append(lunarMonthName(context, month, isLeap));
        date.append(lunarDayName(context, day));
        return date.toString();
    }

    public static String lunarMonthName(Context context, int month, boolean isLeap) {
        Resources r = context.getResources();
        String[] monthNames = r.getStringArray(R.array.awe_calendar_lunar_month);
        if (!isLeap) {
            // month indexes the array as passed while lunarDayName subtracts one, so days are
            // 1-based here; an index outside the array throws ArrayIndexOutOfBoundsException.
            return monthNames[month];
        } else {
            // A leap month is the leap prefix string followed by the same month name.
            return context.getString(R.string.awe_calendar_lunar_month_leap) + monthNames[month];
        }
    }

    public static String lunarDayName(Context context, int day) {
        Resources r = context.getResources();
        String[] dayNames = r.getStringArray(R.array.awe_calendar_lunar_day);
        return dayNames[day - 1];
    }


    /**
     * 判断某个日程的提醒在指定的时间内
     *
     * @param entity   日程实体
     * @param minTime  start time (include)
     * @param maxTime  end time (include)
     * @return In range
     */
    public static boolean isRemindInRange(RemindEntity entity, long minTime, long maxTime) {
        long contentTime = entity.getContentTimeMs();
        // If the first occurrence is in the window, the result is true whatever the repeat type.
        if (isWithin(contentTime, minTime, maxTime))
            return true;
        if (entity.getRepeatType() == 0) {
            return false;
        } else {
            // 农历日程不支持
            if (entity.getLunar()) {
                return false;
            }
            // 重复日程
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(contentTime);
            // Steps forward from the first occurrence one period at a time until past maxTime.
            // Example: weekly from Jan 1 with window Jan 14 to Jan 16 checks Jan 8 (outside), then
            // Jan 15 (inside), and returns true.
            while (calendar.getTimeInMillis() <= maxTime) {
                switch (entity.getRepeatType()) {
                    case 1:
                        calendar.add(Calendar.WEEK_OF_MONTH, 1);
                        break;
                    case 2:
                        // Calendar.add clamps to the month's last day, so Jan 31 plus one month
                        // becomes the end of February, and later steps keep the clamped day.
                        calendar.add(Calendar.MONTH, 1);
                        break;
                    case 3:
                        calendar.add(Calendar.YEAR, 1);
                        break;
                }
                if (isWithin(calendar.getTimeInMillis(), minTime, maxTime)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Both bounds are inclusive.
     */
    private static boolean isWithin(long ms, long minTime, long maxTime) {
        return ms >= minTime && ms <= maxTime;
    }
}
