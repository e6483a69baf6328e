/*
 * Turns millisecond timestamps into agenda display texts: a month-day line with weekday, a lunar
 * day text and a time range label. One Calendar and two SimpleDateFormat instances are reused
 * across calls, and the LunarCalendar is created on first use.
 */
package agenda;

import android.text.TextUtils;

import com.umeng.umcrash.UMCrash;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lunar.LunarCalendar;

import app.util.DateUtils;

public class DateTextFormatter {
    private final SimpleDateFormat dayFormat = DateUtils.newDateFormat("M月d日");
    private final SimpleDateFormat timeFormat = DateUtils.newDateFormat("HH:mm");

    private final Calendar calendar = Calendar.getInstance();

    private LunarCalendar lunarCalendar;

    private LunarCalendar getLunarCalendar() {
        if (lunarCalendar == null) {
            lunarCalendar = new LunarCalendar();
        }
        return lunarCalendar;
    }

    public String formatDayLunarString(long timeMs) {
        calendar.setTimeInMillis(timeMs);
        // Calendar.MONTH is zero-based, so March reads as 2 and is passed as 3.
        return getLunarCalendar().getLunarDayText(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    public String formatDayText(long timeMs) {
        String day = dayFormat.format(timeMs);
        String nearby = DateUtils.getNearbyDayName(timeMs);
        String week = DateUtils.getWeekdayName(timeMs, true);
        // The nearby-day name is added only when non-empty, giving "day weekday" or "day nearby
        // weekday".
        return day + (TextUtils.isEmpty(nearby) ? "" : " " + nearby) + " " + week;
    }

    public String formatTimeRange(long startTimeMs, long endTimeMs, boolean allDay, boolean delay) {
        // All-day wins first. Equal start and end then give the delay label or one time. Only a
        // real interval becomes start-end, such as 09:00-10:30.
        if (allDay) {
            return "全天";
        }
        if (startTimeMs == endTimeMs) {
            if (delay) {
                return "延期";
            } else {
                return timeFormat.format(startTimeMs);
            }
        }

        try {
            String startTime = timeFormat.format(startTimeMs);
            String endTime = timeFormat.format(endTimeMs);

            return startTime + "-" + endTime;
        } catch (ArrayIndexOutOfBoundsException e) {
            UMCrash.generateCustomLog("startTimeMs: " + startTimeMs + ", endTimeMs: " + endTimeMs,
                    "日期格式化失败");
            return "日期格式化失败";
        }
    }
}
