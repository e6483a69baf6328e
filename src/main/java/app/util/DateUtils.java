/*
 * Converts epoch-millisecond timestamps and Calendar objects into day boundaries, ranges and
 * Chinese-language labels. Most methods build a fresh Calendar in the default time zone, move it
 * with setToStartOfDay or setToEndOfDay, and read the millis back; the zone-taking methods do the
 * same in a given zone. Nearness to today has two sources: getRelativeDayLabel compares against
 * freshly computed day starts, while getNearbyDayName uses dayDiff's raw-offset arithmetic and an
 * app string array, and most formatters build on the second. Formatting goes through
 * newDateFormat, which makes a new China-locale formatter per call. The block at the end forwards
 * to the methods above under other names.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import reminder.RemindDayCalculator;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import lunar.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Indexed in getMonthName by a zero-based month, as Calendar.MONTH gives it; with twelve
     * entries, 0 to 11 are the only valid indexes.
     */
    private static final String[] CHINESE_NUMERALS = {
            "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"
    };

    /**
     * Start and end of the local day holding timestamp, as {start, end}; one Calendar is moved
     * first to 00:00:00.000, then to 23:59:59.999 of the same date.
     */
    public static long[] getDayRangeMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        setToStartOfDay(calendar);
        long start = calendar.getTimeInMillis();

        setToEndOfDay(calendar);
        long end = calendar.getTimeInMillis();

        return new long[]{start, end};
    }

    public static String getRelativeDayLabel(Calendar calendar) {
        Calendar yesterday, beforeYesterday, now, tomorrow, afterTomorrow;
        // These day starts keep the current millisecond because MILLISECOND is never cleared, so
        // every comparison below divides by 1000 to drop it.
        now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        Calendar today = (Calendar) now.clone();

        // Stepping back 24 hours twice gives the starts of the previous day and the one before it;
        // each clone keeps its boundary while now keeps moving.
        now.add(Calendar.HOUR, -24);
        yesterday = (Calendar) now.clone();
        now.add(Calendar.HOUR, -24);
        beforeYesterday = (Calendar) now.clone();

        // now is rebuilt from the current time for the forward boundaries; after these steps it
        // holds the start of the third day ahead, the exclusive upper bound of the last label.
        now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.add(Calendar.HOUR, 24);
        tomorrow = (Calendar) now.clone();
        now.add(Calendar.HOUR, 24);
        afterTomorrow = (Calendar) now.clone();
        now.add(Calendar.HOUR, 24);

        // Each branch tests a half-open range [start, next start) in whole seconds, so a time
        // exactly on a boundary belongs to the later day; e.g. a time at today's start gets the
        // today label, not yesterday's.
        if (calendar.getTimeInMillis() / 1000 < today.getTimeInMillis() / 1000
                && calendar.getTimeInMillis() / 1000 >= yesterday.getTimeInMillis() / 1000) {
            return "昨天";
        } else if (calendar.getTimeInMillis() / 1000 < tomorrow.getTimeInMillis() / 1000
                && calendar.getTimeInMillis() / 1000 >= today.getTimeInMillis() / 1000) {
            return "今天";
        } else if (calendar.getTimeInMillis() / 1000 < yesterday.getTimeInMillis() / 1000
                && calendar.getTimeInMillis() / 1000 >= beforeYesterday.getTimeInMillis() / 1000) {
            return "前天";
        } else if (calendar.getTimeInMillis() / 1000 >= tomorrow.getTimeInMillis() / 1000
                && calendar.getTimeInMillis() / 1000 < afterTomorrow.getTimeInMillis() / 1000) {
            return "明天";
        } else if (calendar.getTimeInMillis() / 1000 < now.getTimeInMillis() / 1000
                && calendar.getTimeInMillis() / 1000 >= afterTomorrow.getTimeInMillis() / 1000) {
            return "后天";
        }
        // Null, not an empty string, marks a time outside the five days from two days back to two
        // days ahead; formatCalendarDateTime tests for it.
        return null;
    }

    /**
     * Wraps timestamp in a default-zone Calendar so the formatting rules live only in
     * formatCalendarDateTime.
     */
    public static String formatRelativeDateTime(long timestamp, boolean showYear, boolean showWeekday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatCalendarDateTime(calendar, showYear, showWeekday);
    }

    public static String formatCalendarDateTime(Calendar calendar, boolean showYear, boolean showWeekday) {
        // The label may be null; it and showWeekday together choose the branch below.
        String relativeDay = getRelativeDayLabel(calendar);
        // Hours and minutes are zero-padded by hand to two digits, e.g. 7 becomes 07.
        String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }
        // Without showWeekday and with a near-day label, only the label is returned, and showYear
        // decides whether the time follows it; no date or year is added on this path.
        if (!showWeekday && relativeDay != null) {
            if (showYear) {
                return relativeDay + " " + hours + ":" + minutes;
            } else
                return relativeDay;
        } else {
            // With no near-day label, DAY_OF_WEEK's 1 (Sunday) to 7 (Saturday) is mapped to a
            // weekday name; when a label exists it is kept in place of the weekday.
            if (TextUtils.isEmpty(relativeDay)) {
                relativeDay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
                if ("1".equals(relativeDay)) {
                    relativeDay = "周日";
                } else if ("2".equals(relativeDay)) {
                    relativeDay = "周一";
                } else if ("3".equals(relativeDay)) {
                    relativeDay = "周二";
                } else if ("4".equals(relativeDay)) {
                    relativeDay = "周三";
                } else if ("5".equals(relativeDay)) {
                    relativeDay = "周四";
                } else if ("6".equals(relativeDay)) {
                    relativeDay = "周五";
                } else if ("7".equals(relativeDay)) {
                    relativeDay = "周六";
                }
            }
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String year = "";
            // The year is prefixed only when it differs from the current year, so a time in the
            // current year shows month and day alone.
            if (Calendar.getInstance().get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                year = calendar.get(Calendar.YEAR) + "年";
            }
            // As on the label path, showYear adds the time, not the year; the year prefix depends
            // only on the comparison above.
            if (showYear) {
                return year + month + "月" + day + "日 " + relativeDay + " " + hours + ":" + minutes;
            } else
                return year + month + "月" + day + "日 " + relativeDay;
        }
    }

    /**
     * From the start of the day after timestamp to 45 days after that start. Example: a timestamp
     * during day D gives [D+1 00:00, D+46 00:00], so the end is a day start, not a 23:59:59.999
     * end.
     */
    public static long[] getFutureRangeMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        setToStartOfDay(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long rangeStart = calendar.getTimeInMillis();

        calendar.add(Calendar.DAY_OF_MONTH, 45);
        long rangeEnd = calendar.getTimeInMillis();

        return new long[]{rangeStart, rangeEnd};
    }

    /**
     * The day is advanced and then the time zeroed, both in the given zone, so the result is
     * midnight there rather than in the default zone.
     */
    public static long getNextDayStartMillis(long millis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        setToStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * Mirror of getNextDayStartMillis: one day back, then 23:59:59.999 in the given zone.
     */
    public static long getPreviousDayEndMillis(long millis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        setToEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }


    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        setToStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * MILLISECOND is left as it is, but dividing by 1000 discards it, so the result is the exact
     * second of today's local midnight.
     */
    public static long getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Same bounds as getDayRangeMillis for the current time, returned as a Pair with the start
     * first.
     */
    public static Pair<Long, Long> getTodayRange() {
        Calendar calendar = Calendar.getInstance();
        setToStartOfDay(calendar);
        long start = calendar.getTimeInMillis();

        setToEndOfDay(calendar);
        long end = calendar.getTimeInMillis();

        return new Pair<>(start, end);
    }

    /**
     * Adds 24 hours to today's midnight rather than a calendar day; isOverdue compares against
     * this value in seconds.
     */
    public static long getTomorrowStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.HOUR, 24);
        return calendar.getTimeInMillis() / 1000;
    }

    public static String getWeekdayName(long timestamp, boolean useShortFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index is 0 to 6 and both
        // string arrays are read Sunday first with seven entries.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] dayNames = WMApplication.getInstance()
                .getResources().
                getStringArray(useShortFormat ? R.array.day_of_week_sort : R.array.day_of_week);
        return dayNames[dayOfWeek];
    }

    /**
     * Both times are truncated to whole minutes; true when the end is not before the start and at
     * most 120 minutes after it. Example: 10:00:30 and 12:00:59 truncate to a gap of exactly 120
     * minutes, so the result is true.
     */
    public static boolean isWithinTwoHours(long startTime, long endTime) {
        startTime /= (1000 * 60);
        endTime /= (1000 * 60);
        return endTime >= startTime && endTime <= startTime + 120;
    }

    public static boolean isOverdue(long timestamp, boolean checkOvernight) {
        long currentTime = System.currentTimeMillis();

        // A non-positive timestamp is treated as unset, and a time not yet reached is never
        // overdue.
        if (timestamp <= 0 || currentTime <= timestamp) {
            return false;
        }
        // With checkOvernight, a time that passed earlier today is not overdue, while one at or
        // before today's local midnight, compared in whole seconds, is.
        if (checkOvernight) {
            return timestamp / 1000 <= getTodayStartSeconds() ||
                    timestamp / 1000 >= getTomorrowStartSeconds();
        } else {
            return true;
        }
    }

    public static boolean isSameWeek(long timestamp1, long timestamp2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timestamp1);
        // Monday is set as the first day before WEEK_OF_MONTH is read; the one Calendar is reused,
        // so the setting is applied again after the second timestamp is loaded.
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        int year1 = calendar1.get(Calendar.YEAR);
        int month1 = calendar1.get(Calendar.MONTH);
        int week1 = calendar1.get(Calendar.WEEK_OF_MONTH);

        calendar1.setTimeInMillis(timestamp2);
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);

        // Year, month and week-of-month must all match, so a Monday-to-Sunday week that crosses a
        // month end counts as two different weeks.
        return year1 == calendar1.get(Calendar.YEAR) &&
                month1 == calendar1.get(Calendar.MONTH) &&
                week1 == calendar1.get(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Both bounds are inclusive, from 00:00:00.000 to 23:59:59.999 of the current local day.
     */
    public static boolean isInToday(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        setToStartOfDay(calendar);
        long startMillis = calendar.getTimeInMillis();

        setToEndOfDay(calendar);
        long endMillis = calendar.getTimeInMillis();

        return timestamp >= startMillis && timestamp <= endMillis;
    }

    /**
     * Clears the time fields in place and leaves the date alone; the start-of-day helpers in this
     * class are built on it.
     */
    public static void setToStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Milliseconds are set to 999, so the end is 23:59:59.999. Every timestamp within that last
     * second falls inside ranges built from it, such as isInToday.
     */
    public static void setToEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * The time is set to 08:00:00.000 before a day is added, so the result is 8 AM on the
     * following date whatever the earlier time was.
     */
    public static void setToTomorrowMorning(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
    }

    public static void setToMonthStart(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setToStartOfDay(calendar);
    }

    public static void setToWeekStart(Calendar calendar) {
        // Setting DAY_OF_WEEK moves to the Sunday of the calendar's current week, as its
        // first-day-of-week setting frames that week, and the time is then cleared.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        setToStartOfDay(calendar);
    }

    public static String formatElapsed(long startTimestamp, long endTimestamp) {
        // The difference is counted in whole minutes; integer division drops any partial minute.
        long totalMinutes = (endTimestamp - startTimestamp) / (1000 * 60);

        // 不能为负数
        if (totalMinutes < 0) totalMinutes = 0;

        // Under an hour shows minutes, under a day hours and minutes, otherwise days and hours
        // with minutes dropped. Example: 1500 minutes is 25 hours, giving 1 day and 1 hour.
        if (totalMinutes < 60) {
            return totalMinutes + "分";
        } else if (totalMinutes < 24 * 60) {
            return totalMinutes / 60 + "时" + totalMinutes % 60 + "分";
        } else {
            long totalHours = totalMinutes / 60;
            return (int) (totalHours / 24) + "天" + (int) (totalHours % 24) + "时";
        }
    }

    public static void setToYearStart(Calendar calendar) {
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setToStartOfDay(calendar);
    }

    public static String formatCurrentYearMonth() {
        return newDateFormat("yyyy年M月").format(now());
    }

    /**
     * Turns each timestamp into a local day number by adding the zone's raw offset and dividing by
     * the millis in a day, then subtracts, so a positive result means timestamp1 is on a later
     * day. Example: with a raw offset of 28,800,000, 57,600,000 becomes day 1 and 57,599,999 day
     * 0, one day apart.
     */
    public static int dayDiff(long timestamp1, long timestamp2) {
        long rawOffset = TimeZone.getDefault().getRawOffset();
        long days1 = (timestamp1 + rawOffset) / (1000 * 60 * 60 * 24);
        long days2 = (timestamp2 + rawOffset) / (1000 * 60 * 60 * 24);
        return (int) (days1 - days2);
    }

    public static String formatHourMinute(Calendar calendar) {
        SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
        return hourMinuteFormat.format(new Date(calendar.getTimeInMillis()));
    }

    public static String formatDateWithOptions(long timestamp, boolean showDate, boolean showRelative, boolean showTime) {
        Date date = new Date(timestamp);
        String result = "";
        // currentLocalTime first supplies the current year and is then reused for the target's
        // year, so these reads must stay in this order.
        Calendar currentLocalTime = Calendar.getInstance();
        int todayYear = currentLocalTime.get(Calendar.YEAR);

        currentLocalTime.setTimeInMillis(timestamp);
        int targetYear = currentLocalTime.get(Calendar.YEAR);

        String dayName = "";
        // When a relative label is asked for but the time is outside the nearby range, the date is
        // forced on so the result still names a day. Example: showDate false, showRelative true
        // and a time five days away yields month and day.
        if (showRelative) {
            dayName = getNearbyDayName(timestamp);
            if (!showDate && TextUtils.isEmpty(dayName)) {
                showDate = true;
            }
        }
        if (showDate) {
            // The year appears only outside the current year; a nearby label, when present,
            // follows the date after a space.
            if (todayYear == targetYear) {
                result = formatMonthDay(date) + (dayName.isEmpty() ? "" : (" " + dayName));
            } else {
                result = formatYearMonthDay(date) + (dayName.isEmpty() ? "" : (" " + dayName));
            }
        } else {
            if (showRelative && !dayName.isEmpty()) {
                result = dayName;
            }
        }

        // The time is HH:mm; it stands alone when nothing else was produced and otherwise follows
        // a space.
        if (showTime) {
            if (TextUtils.isEmpty(result)) {
                result = formatTime(date);
            } else {
                result += " " + formatTime(date);
            }
        }
        return result;
    }

    /**
     * Values 0 to 9 get a leading zero; larger ones are returned unchanged, so 120 stays three
     * digits.
     */
    private static String padTwoDigits(int val) {
        if (val > 9) {
            return String.valueOf(val);
        } else {
            return "0" + val;
        }
    }

    /**
     * The flag is passed as showRelative, so when set the nearby label follows the date; the short
     * weekday name always follows, and showTime adds HH:mm.
     */
    public static String formatFullDateTime(long timestamp, boolean excludeTodayAndRoughDate, boolean showTime) {
        return "" + formatDateWithOptions(timestamp, true, excludeTodayAndRoughDate, false)
                + " " + getWeekdayName(timestamp, true) + (showTime ? (" " + formatTime(new Date(timestamp))) : "");
    }

    /**
     * clear() zeroes every field, so the start is January 1 at 00:00:00.000 of year in the default
     * zone; the end variant sets December 31 at 23:59:59, with its millisecond left at 0.
     */
    public static long getYearMillis(int year, boolean isEnd) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        if (isEnd) {
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The nearby label, when there is one, goes in front; formatFullDateTime gets false so the
     * label is not added again after the date.
     */
    public static String formatRelativeWithTime(long createTime, boolean showTime) {
        String rough = getNearbyDayName(createTime);
        if (TextUtils.isEmpty(rough)) {
            return formatFullDateTime(createTime, false, showTime);
        } else {
            return rough + " " + formatFullDateTime(createTime, false, showTime);
        }
    }

    /**
     * The solar month goes in 1-based; the returned lunar month is turned back to 0-based for
     * RemindDayCalculator, and the fourth element is passed as true when it equals 1.
     */
    public static String formatLunarDate(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int[] lunar = LunarCalendar.solarToLunar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        return RemindDayCalculator.formatLunarDate(context, lunar[0], lunar[1] - 1, lunar[2], lunar[3] == 1);
    }

    public static String formatMonthDay(Date date) {
        return newDateFormat("M月d日").format(date);
    }

    public static String formatDateTimeSeconds(Date date) {
        return newDateFormat("yyyy年M月d日 HH:mm:ss").format(date);
    }

    public static String formatDateTimeMinutes(Date date) {
        return newDateFormat("yyyy年M月d日 HH:mm").format(date);
    }

    public static String formatYearMonth(Date date) {
        return newDateFormat("yyyy年M月").format(date);
    }

    /**
     * A null zone throws NullPointerException here; the date fields are then read in that zone,
     * not the default one.
     */
    public static String formatDateInZone(long timestamp, TimeZone timeZone) {
        Objects.requireNonNull(timeZone);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static String formatYearMonthDay(Date date) {
        return newDateFormat("yyyy年M月d日").format(date);
    }

    /**
     * Both times are cut to whole minutes before the gap is split into hours and minutes. Example:
     * a 90-minute gap gives 1 hour and 30 minutes, with a newline between them when multiline is
     * set. A gap under a minute, or any negative gap, gives the first label.
     */
    public static String formatTimeRemaining(long startTime, long endTime, boolean multiline) {
        startTime /= (1000 * 60);
        endTime /= (1000 * 60);

        long elapsedHours = (endTime - startTime) / 60;
        long elapsedMinutes = (endTime - startTime) % 60;

        if (elapsedHours < 1 && elapsedMinutes < 1) {
            return "现在";
        } else if (elapsedHours < 1) {
            return elapsedMinutes + "分钟后";
        } else if (elapsedMinutes < 1) {
            return elapsedHours + "小时后";
        } else if (multiline) {
            return elapsedHours + "小时" + "\n" + elapsedMinutes + "分钟后";
        } else {
            return elapsedHours + "小时" + elapsedMinutes + "分钟后";
        }
    }

    /**
     * The current day, month and year are read before the same Calendar is moved to date.
     */
    public static String formatSmartDateTime(Date date) {
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        int currentMonth = current.get(Calendar.MONTH);
        int day = current.get(Calendar.DATE);
        current.setTime(date);
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);

        if (current.get(Calendar.DATE) == day && month == currentMonth && year == currentYear) {
            // AM_PM 0 means before noon; the pattern still uses the 24-hour HH, so an afternoon
            // time reads like 14:30 after its prefix.
            if (current.get(Calendar.AM_PM) == 0) {
                return newDateFormat("上午 HH:mm").format(date);
            } else {
                return newDateFormat("下午 HH:mm").format(date);
            }
        } else {
            // Other days within two of today get the nearby label and the time; any other day gets
            // the full numeric date and time.
            String customDayString = getNearbyDayName(date.getTime());
            if (!TextUtils.isEmpty(customDayString)) {
                return customDayString + " " + newDateFormat("HH:mm").format(date);
            } else {
                return newDateFormat("yyyy/MM/dd HH:mm").format(date);
            }
        }
    }

    public static String formatDayAndTime(Date date) {
        // Same choice as the second branch of formatSmartDateTime, but the fallback is the Chinese
        // date with minutes.
        String customDay = getNearbyDayName(date.getTime());
        if (!TextUtils.isEmpty(customDay)) {
            return customDay + " " + formatTime(date);
        } else {
            return formatDateTimeMinutes(date);
        }
    }

    public static String formatTime(Date date) {
        return newDateFormat("HH:mm").format(date);
    }

    public static String formatTimeWithSeconds(Date date) {
        return newDateFormat("HH:mm:ss").format(date);
    }

    /**
     * Splits seconds into hours, minutes and seconds, with hours not capped at 24. Example: 3725
     * seconds gives 1, 2 and 5, shown as 01:02:05 or with Chinese unit suffixes.
     */
    public static String formatSecondsDuration(long totalSeconds, boolean chineseMode) {
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds % 3600) / 60);
        int seconds = (int) ((totalSeconds % 3600) % 60);
        if (chineseMode) {
            return hours + "时" + minutes + "分" + seconds + "秒";
        } else {
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
    }

    /**
     * From 00:00 of the timestamp's day to 08:00 of the next day; the same Calendar is moved
     * twice, so setToTomorrowMorning starts from that day's midnight.
     */
    public static long[] getTodayToTomorrowMorningMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        setToStartOfDay(calendar);
        long todayStartMillis = calendar.getTimeInMillis();

        setToTomorrowMorning(calendar);
        long tomorrowMorningMillis = calendar.getTimeInMillis();

        return new long[]{todayStartMillis, tomorrowMorningMillis};
    }

    /**
     * month is 1-based; set() keeps the current time of day, which setToStartOfDay then clears.
     * The Calendar is lenient by default, so an out-of-range day rolls over, e.g. day 0 means the
     * last day of the previous month.
     */
    public static long getDayStartMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        setToStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfDayMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        setToStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * Same 1-based month and rollover as getDayStartMillis, ending at 23:59:59.999.
     */
    public static long getDayEndMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        setToEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static long getEndOfDayMillis(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        setToEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }


    /**
     * dayDiff against the current time picks from a five-entry array at dayDiff + 2, so the array
     * runs from two days before today to two days after; e.g. tomorrow gives 1 and index 3. Any
     * other day gets an empty string, not null.
     */
    public static String getNearbyDayName(long timestamp) {
        int dayDiff = dayDiff(timestamp, System.currentTimeMillis());
        if (dayDiff >= -2 && dayDiff <= 2) {
            return WMApplication.getInstance().getResources().getStringArray(R.array.day_sort)[dayDiff + 2];
        }
        return "";
    }

    /**
     * Sameness of the local day is decided by dayDiff's offset arithmetic, not by comparing
     * Calendar fields.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {
        int diff = dayDiff(timestamp1, timestamp2);
        return diff == 0;
    }

    /**
     * A day of month past day, or a day whose previous day is day (across a month end), is the day
     * after it. Moves c back a day.
     */
    public static boolean isDayAfter(Calendar c, int day) {
        // Example: c on the 1st with day 31, in a month that follows a 31-day month: 1 > 31 fails,
        // but the day before is the 31st, so the result is true.
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return dayOfMonth > day || c.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * The intervals are closed, so ranges that only touch count as overlapping, e.g. [0, 10] and
     * [10, 20].
     */
    public static boolean isOverlapping(long start1, long end1, long start2, long end2) {
        return end1 >= start2 && end2 >= start1;
    }


    public static String getMonthName(int month) {
        return CHINESE_NUMERALS[month] + "月";
    }

    /**
     * A new formatter per call means no SimpleDateFormat instance is shared between callers or
     * threads; Locale.CHINA fixes the locale of the output.
     */
    public static SimpleDateFormat newDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    public static Date now() {
        return new Date();
    }

    /**
     * The time is added either way, and showTime picks the rest: when set, the nearby label, or
     * the date if there is none; when not set, the date with no label.
     */
    public static String formatRelativeDateTime(long timestamp, boolean showTime) {
        return formatDateWithOptions(timestamp, !showTime, showTime, true);
    }


    /**
     * Locale.UK supplies the English short month name whatever the device locale is.
     */
    public static String formatMonthYearEnglish(Date date) {
        return new SimpleDateFormat("MMM yyyy", Locale.UK).format(date);
    }

    // ---------- the same helpers under the names other screens call them by ----------

    public static void setStartOfDay(Calendar calendar) {
        setToStartOfDay(calendar);
    }

    public static void setDayStart(Calendar calendar) {
        setToStartOfDay(calendar);
    }

    public static void setEndOfDay(Calendar calendar) {
        setToEndOfDay(calendar);
    }

    public static void setDayEnd(Calendar calendar) {
        setToEndOfDay(calendar);
    }

    public static long getDayStart(long timestamp) {
        return getStartOfDayMillis(timestamp);
    }

    public static long getDayStart(int year, int month, int day) {
        return getDayStartMillis(year, month, day);
    }

    public static long getDayEnd(int year, int month, int day) {
        return getDayEndMillis(year, month, day);
    }

    public static long[] getDayRange(long timestamp) {
        return getDayRangeMillis(timestamp);
    }

    /**
     * Days from the second time to the first, as dayDiff counts them.
     */
    public static int compareDays(long timestamp1, long timestamp2) {
        return dayDiff(timestamp1, timestamp2);
    }

    public static int daysBetween(long timestamp1, long timestamp2) {
        return dayDiff(timestamp1, timestamp2);
    }

    public static boolean isToday(long timestamp) {
        return isInToday(timestamp);
    }

    /**
     * Strictly before the current time; unlike isOverdue, a zero or negative timestamp counts as
     * past.
     */
    public static boolean isPast(long timestamp) {
        return timestamp < System.currentTimeMillis();
    }

    public static Date currentDate() {
        return now();
    }

    public static SimpleDateFormat getDateFormat(String pattern) {
        return newDateFormat(pattern);
    }

    public static SimpleDateFormat getFormat(String pattern) {
        return newDateFormat(pattern);
    }

    public static String getWeekText(long timestamp, boolean useShortFormat) {
        return getWeekdayName(timestamp, useShortFormat);
    }

    public static String getCurrentYearMonthText() {
        return formatCurrentYearMonth();
    }

    public static String formatRelativeDateFull(long timestamp, boolean showTime) {
        return formatRelativeWithTime(timestamp, showTime);
    }

    public static String formatDateTime(long timestamp, boolean showDate, boolean showRelative, boolean showTime) {
        return formatDateWithOptions(timestamp, showDate, showRelative, showTime);
    }

    public static String formatDate(long timestamp, boolean showDate, boolean showRelative, boolean showTime) {
        return formatDateWithOptions(timestamp, showDate, showRelative, showTime);
    }

    public static String formatDate(Date date) {
        return formatYearMonthDay(date);
    }

    public static String formatDay(Date date) {
        return formatMonthDay(date);
    }

    public static String formatDateTime(Date date) {
        return formatDateTimeMinutes(date);
    }

    public static String formatDateTime(long timestamp) {
        return formatDateTimeMinutes(new Date(timestamp));
    }

    /**
     * With the flag the time goes without seconds, as "HH:mm".
     */
    public static String formatTime(long timestamp, boolean withoutSeconds) {
        Date date = new Date(timestamp);
        return withoutSeconds ? formatTime(date) : formatTimeWithSeconds(date);
    }
}
