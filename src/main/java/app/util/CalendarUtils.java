package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wm.calendar.view.CalendarView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.calendar2.CalendarDate;
import app.calendar2.CalendarItem;
import app.calendar2.ContentItem;
import app.calendar2.MarkItem;
import app.calendar2.Scheme;
import app.calendar2.TaskItem;
import app.calendar2.CalendarInfo;
import app.calendar2.CalendarManager;
import app.calendar2.DayState;
import app.calendar2.WeekDays;
import app.calendar2.WeekStart;
import app.prefs2.AppPreferences;
import calendarutil.DayType;
import cn.cynevik.android.R;
import lunar.LunarCalendar;

public class CalendarUtils {

    /**
     * The day the calendar views treat as today; callers reset it when the date changes.
     */
    public static CalendarDate today = new CalendarDate();

    /**
     * The loaded days of the calendar views, keyed by date; null until the first load.
     */
    /**
     * Loaded days by year. A load keeps the years loaded before it, so the pages of two years (a
     * December and the next January) can show at once without asking for each other's year again.
     */
    private static final Map<Integer, CalendarManager> managers = new HashMap<>();
    private static int firstDayOfWeek = Calendar.SUNDAY;
    private static final LunarCalendar lunarCalendar = new LunarCalendar();
    /**
     * Reminders carry no colour of their own.
     */
    private static final int REMINDER_COLOR = 0xFFFF9800;

    /**
     * Fixed UTC+8 offset with no daylight saving, independent of the device time zone.
     */
    public static Calendar getGmt8Calendar(){
        TimeZone tzGMT8 = TimeZone.getTimeZone("GMT+8");

        return Calendar.getInstance(tzGMT8, Locale.CHINA);
    }

    public static void setManager(CalendarManager calendarManager) {
        if (calendarManager == null || calendarManager.getRange() == null) return;
        for (int year = calendarManager.getRange().getStart(); year <= calendarManager.getRange().getEnd(); year++) {
            managers.put(year, calendarManager);
        }
    }

    /**
     * Drops the loaded days, so every year counts as not loaded until the next load.
     */
    public static void clearCache() {
        managers.clear();
    }

    public static boolean isYearLoaded(int year) {
        return managers.containsKey(year);
    }

    /**
     * The loaded day of a date, or null when it has nothing or its year is not loaded.
     */
    public static CalendarInfo getInfo(CalendarDate date) {
        CalendarManager manager = managers.get(date.getYear());
        return manager == null ? null : manager.getInfoByDate(date.getYear(), date.getMonth(), date.getDay());
    }

    public static void setFirstDayOfWeek(int day) {
        firstDayOfWeek = day;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days of a 1-based month; month 0 is the December before and 13 the January after.
     */
    public static int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The first day of the date's month.
     */
    public static CalendarDate getMonthDate(CalendarDate date) {
        return new CalendarDate(date.getYear(), date.getMonth(), 1);
    }

    public static DayState calendarToDay(Calendar calendar) {
        return new DayState(toDate(calendar));
    }

    /**
     * The start of the day in the device time zone.
     */
    public static Calendar dayToCalendar(DayState day) {
        return toCalendar(day.getDate());
    }

    private static CalendarDate toDate(Calendar calendar) {
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar toCalendar(CalendarDate date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(date.getYear(), date.getMonth() - 1, date.getDay());
        return c;
    }

    /**
     * Calendar days from the day of start to the day of end, 0 for the same day.
     */
    public static int daysBetween(long start, long end) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        long startDay = toCalendar(toDate(c)).getTimeInMillis();
        c.setTimeInMillis(end);
        long endDay = toCalendar(toDate(c)).getTimeInMillis();
        return (int) Math.round((endDay - startDay) / 86400000.0);
    }

    /**
     * The weeks of the date's month, each day filled from the loaded days. Rows start on
     * weekStart and hold the last days of the month before and the first of the month after; with
     * fixedRows there are always six rows, so pages of different months keep one height. The day
     * that is today is marked selected unless skipToday is set.
     */
    public static WeekDays[] buildWeeks(CalendarDate date, WeekStart weekStart, boolean fixedRows, boolean skipToday) {
        Calendar c = toCalendar(getMonthDate(date));
        int first = weekStart == WeekStart.Monday ? Calendar.MONDAY : Calendar.SUNDAY;
        int lead = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        int days = getMonthDays(date.getYear(), date.getMonth());
        int rows = fixedRows ? 6 : (lead + days + 6) / 7;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        WeekDays[] weeks = new WeekDays[rows];
        for (int row = 0; row < rows; row++) {
            weeks[row] = new WeekDays(row);
            for (int col = 0; col < 7; col++) {
                CalendarDate day = toDate(c);
                DayType type = day.getMonth() == date.getMonth() ? DayType.CURRENT_MONTH
                        : day.compareDate(date) < 0 ? DayType.PAST_MONTH : DayType.NEXT_MONTH;
                weeks[row].days[col] = buildDay(type, day, c.get(Calendar.DAY_OF_WEEK), skipToday);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return weeks;
    }

    /**
     * The week (starting on the first day of week set by setFirstDayOfWeek) that holds the date.
     */
    public static WeekDays weekOf(CalendarDate date) {
        Calendar c = toCalendar(date);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        WeekDays week = new WeekDays(0);
        for (int col = 0; col < 7; col++) {
            CalendarDate day = toDate(c);
            week.days[col] = buildDay(day.getMonth() == date.getMonth() ? DayType.CURRENT_MONTH
                    : day.compareDate(date) < 0 ? DayType.PAST_MONTH : DayType.NEXT_MONTH, day, c.get(Calendar.DAY_OF_WEEK), false);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    /**
     * One cell: the loaded day's festival title, else the lunar festival or solar term when they
     * are shown, else the lunar day. Saturday and Sunday are rest days.
     */
    private static DayState buildDay(DayType type, CalendarDate date, int dayOfWeek, boolean skipToday) {
        DayState day = new DayState(type, date);
        day.setHoliday(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
        day.setSelected(!skipToday && date.equalsDate(today));
        CalendarInfo info = getInfo(date);
        if (info != null) {
            day.applyInfo(info);
            addSchemes(day, info);
        }
        if (day.getText() != null && !day.getText().isEmpty()) {
            day.setWeekend(true);
            return day;
        }
        String festival = "";
        if (isShowLunarFestival()) {
            festival = lunarCalendar.getLunarFestival(date.getYear(), date.getMonth(), date.getDay());
            if (festival.isEmpty()) {
                festival = lunarCalendar.solarTerm(date.getYear(), date.getMonth(), date.getDay());
            }
        }
        if (!festival.isEmpty()) {
            day.setInRange(true);
            day.setText(festival);
        } else {
            day.setText(lunarCalendar.getLunarDayText(date.getYear(), date.getMonth(), date.getDay()));
        }
        return day;
    }

    /**
     * The day's items as schemes, by kind: flag 1 schedules, 2 subscriptions (book infos), 3
     * reminders and 4 plans. A schedule running into later days is pending for those days.
     */
    private static void addSchemes(DayState day, CalendarInfo info) {
        for (TaskItem item : info.getTaskItems()) {
            day.addScheme(new Scheme(item.getContent(), item.getColor(), 1, 1F, item.getStartTime(), day, day, item.getTag(),
                    null, 1, daysBetween(item.getStartTime(), item.getEndTime()), true, item.getStartTime(), item.getEndTime(),
                    false, item.getContent()));
        }
        for (CalendarItem item : info.getCalendarItems()) {
            day.addScheme(new Scheme(item.getTitle(), item.getColor(), 2, 1F, item.getTime(), day, day, item.getExtra(),
                    item.getTag(), 2, 0, true, item.getTime(), item.getTime(), false, item.getLabel()));
        }
        for (ContentItem item : info.getContentItems()) {
            day.addScheme(new Scheme(item.getContent(), REMINDER_COLOR, 3, 1F, item.getTime(), day, day, item.getTag(),
                    null, 3, 0, true, item.getTime(), item.getTime(), false, item.getDetail()));
        }
        for (MarkItem item : info.getMarkItems()) {
            day.addScheme(new Scheme(item.getContent(), item.getColor(), 4, 1F, item.getTime(), day, day, item.getTag(),
                    null, 4, 0, true, item.getTime(), item.getTime(), false, item.getTimeText()));
        }
    }

    public static boolean isShowLunarFestival() {
        return AppPreferences.INSTANCE.isCalendarShowFestival();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("calendar_settings", Context.MODE_PRIVATE);
    }

    /**
     * The calendar text size level: -1 small, 0 normal, 1 bigger, 2 biggest.
     */
    public static int getTextSize(Context context) {
        return prefs(context).getInt("text_size", 0);
    }

    public static void setTextSize(Context context, int level) {
        prefs(context).edit().putInt("text_size", level).apply();
    }

    /**
     * The day number's size in pixels: the normal size plus 2dp per level.
     */
    public static int getDefaultTextSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return context.getResources().getDimensionPixelSize(R.dimen.calendar_main_day_size) + Math.round(getTextSize(context) * 2 * density);
    }

    public static int getCellHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.calendar_cell_height);
    }

    /**
     * The row that stays on top while the calendar collapses is one cell high.
     */
    public static int getTopRowHeight(Context context) {
        return getCellHeight(context);
    }

    /**
     * The height of the calendar collapsed to one week: a cell and the bottom padding.
     */
    public static int getPaddingHeight(Context context) {
        return getCellHeight(context) + CalendarView.bottomPadding;
    }

    /**
     * The weekday, such as "星期一".
     */
    public static String getWeekText(long time) {
        return DateUtils.getWeekdayName(time, false);
    }

    /**
     * The weekday of the today card, such as "星期一".
     */
    public static String formatDay(long time) {
        return getWeekText(time);
    }

    /**
     * " 今天" and the like within two days of today, else "".
     */
    public static String getDaySuffix(long time) {
        String name = DateUtils.getNearbyDayName(time);
        return name.isEmpty() ? "" : " " + name;
    }

    /**
     * Month and day, such as "3月5日".
     */
    public static String getMonthDayText(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    }
}
