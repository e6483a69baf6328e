/*
 * Represents an ISO 8601 style duration with a sign and year-to-second parts, read from text by
 * the nested parser and written back with toIsoString or as a Chinese phrase with
 * toLocalizedString. applyTo shifts a millisecond timestamp by the duration in the default time
 * zone using Calendar. Apart from negative, which has a setter, fields are set only in
 * constructors, and equals and hashCode compare all eight.
 */
package app.time;

import java.util.Calendar;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IsoDuration {

    /**
     * Shared parser instance; its constructor is private, so this is the way to parse.
     */
    public static final IsoDurationParser parser = new IsoDurationParser();

    /** 为 true 时表示提前，即向前偏移 */
    private boolean negative;

    /**
     * applyTo and both formatters skip any part not greater than zero; direction comes from
     * negative.
     */
    private int year;

    private int month;

    private int week;

    private int day;

    private int hour;

    private int minute;

    private int second;

    public IsoDuration(boolean negative, int year, int month, int week, int day, int hour, int minute, int second) {
        this.negative = negative;
        this.year = year;
        this.month = month;
        this.week = week;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public IsoDuration() {
        this(false, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * The form callers use for default arguments: each set bit of mask, from negative (bit 0) to
     * second (bit 7), leaves that field at its default of false or 0.
     */
    public IsoDuration(boolean negative, int year, int month, int week, int day, int hour, int minute, int second, int mask, Object unused) {
        // Example: mask 6 (bits 1 and 2) zeroes year and month and keeps the other values as
        // passed. The last argument is not read.
        this((mask & 1) == 0 && negative, (mask & 2) == 0 ? year : 0, (mask & 4) == 0 ? month : 0, (mask & 8) == 0 ? week : 0,
                (mask & 16) == 0 ? day : 0, (mask & 32) == 0 ? hour : 0, (mask & 64) == 0 ? minute : 0, (mask & 128) == 0 ? second : 0);
    }

    public long applyTo(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Every part is added with the same sign, so one duration cannot mix forward and backward
        // parts.
        int sign = negative ? -1 : 1;
        // Parts are added from largest to smallest, and Calendar clamps the day of month, so P1M1D
        // from January 31 of a non-leap year gives February 28, then March 1.
        if (year > 0) {
            calendar.add(Calendar.YEAR, year * sign);
        }
        if (month > 0) {
            calendar.add(Calendar.MONTH, month * sign);
        }
        if (week > 0) {
            // Adding to WEEK_OF_MONTH moves the date by seven days per week.
            calendar.add(Calendar.WEEK_OF_MONTH, week * sign);
        }
        if (day > 0) {
            calendar.add(Calendar.DAY_OF_MONTH, day * sign);
        }
        if (hour > 0) {
            calendar.add(Calendar.HOUR_OF_DAY, hour * sign);
        }
        if (minute > 0) {
            calendar.add(Calendar.MINUTE, minute * sign);
        }
        if (second > 0) {
            calendar.add(Calendar.SECOND, second * sign);
        }
        return calendar.getTimeInMillis();
    }

    public String toIsoString() {
        StringBuilder builder = new StringBuilder();
        if (year > 0) {
            builder.append(year + "Y");
        }
        if (month > 0) {
            builder.append(month + "M");
        }
        if (week > 0) {
            builder.append(week + "W");
        }
        if (day > 0) {
            builder.append(day + "D");
        }
        // The T separator is written only when a time part is present, as in PT1H30M for one hour
        // thirty minutes.
        if (hour > 0 || minute > 0 || second > 0) {
            builder.append('T');
        }
        if (hour > 0) {
            builder.append(hour + "H");
        }
        if (minute > 0) {
            builder.append(minute + "M");
        }
        if (second > 0) {
            builder.append(second + "S");
        }
        // An all-zero duration is written as PT0S, or -PT0S when negative, which the parser reads
        // back as zero.
        if (builder.length() == 0) {
            builder.append("T0S");
        }
        if (negative) {
            builder.insert(0, "-P");
        } else {
            builder.insert(0, "P");
        }
        return builder.toString();
    }

    public String toLocalizedString() {
        StringBuilder builder = new StringBuilder();
        if (year > 0) {
            builder.append(year + "年");
        }
        if (month > 0) {
            builder.append(month + "月");
        }
        if (week > 0) {
            builder.append(week + "周");
        }
        if (day > 0) {
            builder.append(day + "天");
        }
        if (hour > 0) {
            builder.append(hour + "小时");
        }
        if (minute > 0) {
            builder.append(minute + "分钟");
        }
        if (second > 0) {
            builder.append(second + "秒");
        }
        // Zero gives "准时" whatever the sign, because the sign prefix is added only after this
        // check.
        if (builder.length() == 0) {
            return "准时";
        }
        if (negative) {
            builder.insert(0, "提前");
        } else {
            builder.insert(0, "延后");
        }
        return builder.toString();
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isNegative() {
        return negative;
    }

    public void setNegative(boolean negative) {
        this.negative = negative;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IsoDuration)) {
            return false;
        }
        IsoDuration other = (IsoDuration) o;
        if (negative != other.negative) {
            return false;
        }
        if (year != other.year) {
            return false;
        }
        if (month != other.month) {
            return false;
        }
        if (week != other.week) {
            return false;
        }
        if (day != other.day) {
            return false;
        }
        if (hour != other.hour) {
            return false;
        }
        if (minute != other.minute) {
            return false;
        }
        return second == other.second;
    }

    @Override
    public int hashCode() {
        // Combines fields in the order equals compares them, so equal durations hash alike.
        return ((((((Boolean.hashCode(negative) * 31 + year) * 31 + month) * 31 + week) * 31 + day) * 31 + hour) * 31
                + minute) * 31 + second;
    }

    @Override
    public String toString() {
        return "IsoDuration(negative=" + negative + ", year=" + year + ", month=" + month + ", week=" + week
                + ", day=" + day + ", hour=" + hour + ", minute=" + minute + ", second=" + second + ")";
    }

    public static final class IsoDurationParser {

        private IsoDurationParser() {
        }

        public IsoDuration parse(String duration) {
            // Every part is optional, so "P" or "PT" parse as a zero duration; a missing P,
            // lowercase letters, fractions or extra text fail the whole match.
            Pattern pattern = Pattern.compile("(-)?P(?:(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");
            Matcher matcher = pattern.matcher(duration);
            if(!matcher.matches()) throw new IllegalArgumentException("Duration 字符串格式错误: " + duration);
            // Group 1 is present only for a leading minus; unmatched groups come back null and
            // default to "0" below.
            boolean negative = Objects.equals(matcher.group(1), "-");
            String year = matcher.group(2);
            if(year == null) year = "0";
            String month = matcher.group(3);
            if(month == null) month = "0";
            String week = matcher.group(4);
            if(week == null) week = "0";
            String day = matcher.group(5);
            if(day == null) day = "0";
            String hour = matcher.group(6);
            if(hour == null) hour = "0";
            String minute = matcher.group(7);
            if(minute == null) minute = "0";
            String second = matcher.group(8);
            if(second == null) second = "0";
            // A digit run too large for int makes Integer.parseInt throw NumberFormatException
            // even though the text matched.
            return new IsoDuration(negative,
                    Integer.parseInt(year),
                    Integer.parseInt(month),
                    Integer.parseInt(week),
                    Integer.parseInt(day),
                    Integer.parseInt(hour),
                    Integer.parseInt(minute),
                    Integer.parseInt(second));
        }


    }
}
