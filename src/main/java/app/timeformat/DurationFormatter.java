/*
 * Turns a pair of millisecond timestamps into short duration labels. formatElapsed compares
 * calendar year and month fields and falls back to a day count. formatDuration splits a day count
 * into years, months and days using fixed lengths. Both take the day count from DateUtils.dayDiff
 * with the end time first, and the shared singleton holds no state.
 */
package app.timeformat;

import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

import app.util.DateUtils;
import app.ext.CommonExtKt;
import app.view.util.ResourceExtKt;

public final class DurationFormatter {
    /**
     * A stateless singleton accessed as INSTANCE.
     */
    public static final DurationFormatter INSTANCE = new DurationFormatter();

    private DurationFormatter() {
    }

    public final String formatElapsed(long startTime, long endTime) {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);
        endCal.setTimeInMillis(endTime);
        Intrinsics.checkNotNull(endCal);
        int year = CommonExtKt.getYear(endCal);
        Intrinsics.checkNotNull(startCal);
        int yearDiff = year - CommonExtKt.getYear(startCal);
        int month = CommonExtKt.getMonthOfYear(endCal);
        int startMonth = CommonExtKt.getMonthOfYear(startCal);
        // Borrow a year when the end month is earlier in the year than the start month
        if (month < startMonth) {
            yearDiff--;
            month += 12;
        }
        // Example: March 2020 to February 2022 gives yearDiff 2, which becomes 1 after borrowing,
        // then month 14 and monthDiff 11.
        int monthDiff = month - startMonth;
        String string;
        // Picks the resource by which parts are non-zero; the day of the month is ignored, so 31
        // January to 1 February counts as one month.
        if (yearDiff != 0 && monthDiff != 0) {
            string = ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_year_month, String.valueOf(yearDiff), String.valueOf(monthDiff));
        } else if (yearDiff != 0) {
            string = ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_year, String.valueOf(yearDiff));
        } else if (monthDiff != 0) {
            string = ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_month, String.valueOf(monthDiff));
        } else {
            // Reached only when the year and month match; a day count of zero or less shows the
            // fixed one-day label.
            int dayDiff = DateUtils.dayDiff(endTime, startTime);
            string = dayDiff > 0 ? ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_days, String.valueOf(dayDiff)) : "1天";
        }
        return string;
    }

    // Approximates a year as 365 days and a month as 30 days
    public final String formatDuration(long startTime, long endTime) {
        int days = DateUtils.dayDiff(endTime, startTime);
        // Example: 400 days gives 1 year and a remainder of 35, which splits into 1 month and 5
        // days.
        int year = days / 365;
        int remain = days % 365;
        int month = remain / 30;
        int day = remain % 30;
        StringBuilder durationBuilder = new StringBuilder();
        if (year > 0) {
            durationBuilder.append(year);
            durationBuilder.append("年");
        }
        if (month > 0) {
            durationBuilder.append(month);
            durationBuilder.append("个月");
        }
        // The day part is appended even when it is zero, so exactly 365 days yields the year
        // followed by 0 days.
        if (day >= 0) {
            durationBuilder.append(day);
            durationBuilder.append("天");
        }
        String sb2 = durationBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }
}
