package lunar;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.calendar2.FestivalItem;

/**
 * Chinese lunar dates for solar dates: the lunar year, month and day (through ICU's
 * ChineseCalendar), their Chinese texts, the year's stem-branch and animal, the 24 solar terms and
 * the fixed solar and lunar festivals. Months passed in are 1-based.
 */
public class LunarCalendar {
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
            "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /** Century constants of the 21st century for the solar-term day formula, in TERMS order. */
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04,
            5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
    /** Fixed solar festivals as month, day, name; the first ones are the major holidays. */
    private static final Object[][] SOLAR_FESTIVALS = {{1, 1, "元旦", true}, {5, 1, "劳动节", true}, {10, 1, "国庆节", true},
            {2, 14, "情人节", false}, {3, 8, "妇女节", false}, {3, 12, "植树节", false}, {4, 1, "愚人节", false},
            {5, 4, "青年节", false}, {6, 1, "儿童节", false}, {7, 1, "建党节", false}, {8, 1, "建军节", false},
            {9, 10, "教师节", false}, {12, 24, "平安夜", false}, {12, 25, "圣诞节", false}};
    /** Fixed lunar festivals as lunar month, lunar day, name. */
    private static final Object[][] LUNAR_FESTIVALS = {{1, 1, "春节", true}, {1, 15, "元宵节", false}, {2, 2, "龙抬头", false},
            {5, 5, "端午节", true}, {7, 7, "七夕", false}, {7, 15, "中元节", false}, {8, 15, "中秋节", true},
            {9, 9, "重阳节", false}, {12, 8, "腊八节", false}, {12, 23, "小年", false}};

    /**
     * Returns {lunarYear, lunarMonth, lunarDay, leap} for a solar date, leap being 1 in a leap
     * month. The lunar year is the solar year its new year falls in.
     */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return new int[]{chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637, chinese.get(ChineseCalendar.MONTH) + 1,
                chinese.get(ChineseCalendar.DAY_OF_MONTH), chinese.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    /**
     * Days (29 or 30) of the given, not leap, month of a lunar year.
     */
    public static int daysInLunarMonth(int lunarYear, int lunarMonth) {
        ChineseCalendar chinese = new ChineseCalendar();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + 2637);
        chinese.set(ChineseCalendar.MONTH, lunarMonth - 1);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, 1);
        return chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    public String getLunarPrefix() {
        return "农历";
    }

    public String getAnimal(int lunarYear) {
        return ANIMALS[Math.floorMod(lunarYear - 4, 12)];
    }

    /**
     * The year's stem and branch, 2024 giving "甲辰".
     */
    public String getGanZhiYear(int lunarYear) {
        return STEMS[Math.floorMod(lunarYear - 4, 10)] + BRANCHES[Math.floorMod(lunarYear - 4, 12)];
    }

    /**
     * Month and day, such as "正月初五" or "闰二月十一".
     */
    public String getLunarDate(int year, int month, int day) {
        int[] lunar = solarToLunar(year, month, day);
        return monthText(lunar[1], lunar[3] == 1) + dayText(lunar[2]);
    }

    /**
     * The day as shown in a calendar cell: the month name on the first day, else the day text.
     */
    public String getLunarDayText(int year, int month, int day) {
        int[] lunar = solarToLunar(year, month, day);
        return lunar[2] == 1 ? monthText(lunar[1], lunar[3] == 1) : dayText(lunar[2]);
    }

    /**
     * The lunar festival of a solar date, or "" when it has none. New Year's Eve is the last day of
     * the twelfth month.
     */
    public String getLunarFestival(int year, int month, int day) {
        int[] lunar = solarToLunar(year, month, day);
        if (lunar[3] == 1) {
            return "";
        }
        for (Object[] festival : LUNAR_FESTIVALS) {
            if ((int) festival[0] == lunar[1] && (int) festival[1] == lunar[2]) {
                return (String) festival[2];
            }
        }
        if (lunar[1] == 12 && lunar[2] == daysInLunarMonth(lunar[0], 12)) {
            return "除夕";
        }
        return "";
    }

    /**
     * The solar festival of a solar date, or "".
     */
    public String getSolarFestival(int month, int day) {
        for (Object[] festival : SOLAR_FESTIVALS) {
            if ((int) festival[0] == month && (int) festival[1] == day) {
                return (String) festival[2];
            }
        }
        return "";
    }

    /**
     * The solar term that falls on a solar date, or "".
     */
    public String solarTerm(int year, int month, int day) {
        for (int i = (month - 1) * 2; i < month * 2; i++) {
            if (termDay(year, i) == day) {
                return TERMS[i];
            }
        }
        return "";
    }

    /**
     * The festivals and solar term of one solar date, sorted with the one to show first first.
     * Types: 0 solar festival, 1 lunar festival, 2 solar term.
     */
    public ArrayList<FestivalItem> getFestivalItems(int year, int month, int day) {
        ArrayList<FestivalItem> items = new ArrayList<>();
        for (Object[] festival : SOLAR_FESTIVALS) {
            if ((int) festival[0] == month && (int) festival[1] == day) {
                boolean major = (boolean) festival[3];
                items.add(new FestivalItem((String) festival[2], year, month, day, 0, FestivalItem.encodeFlags(major, false), major));
            }
        }
        String lunarFestival = getLunarFestival(year, month, day);
        if (!lunarFestival.isEmpty()) {
            boolean major = "除夕".equals(lunarFestival);
            for (Object[] festival : LUNAR_FESTIVALS) {
                if (festival[2].equals(lunarFestival)) {
                    major = (boolean) festival[3];
                }
            }
            items.add(new FestivalItem(lunarFestival, year, month, day, 1, FestivalItem.encodeFlags(major, false), major));
        }
        String term = solarTerm(year, month, day);
        if (!term.isEmpty()) {
            items.add(new FestivalItem(term, year, month, day, 2, FestivalItem.encodeFlags(false, true), false));
        }
        java.util.Collections.sort(items);
        return items;
    }

    /**
     * The festival or solar term a day card shows for a solar date: the first of getFestivalItems,
     * or "" when the date has none.
     */
    public String getFestivalName(int year, int month, int day) {
        ArrayList<FestivalItem> items = getFestivalItems(year, month, day);
        return items.isEmpty() ? "" : items.get(0).getName();
    }

    private static int termDay(int year, int index) {
        int y = year % 100;
        // The first four terms (January and February) use the previous year's leap count.
        int leaps = index < 4 ? (y - 1) / 4 : y / 4;
        return (int) Math.floor(y * 0.2422 + TERM_C[index]) - leaps;
    }

    private static String monthText(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTHS[month - 1] + "月";
    }

    private static String dayText(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[(day - 1) % 10];
    }
}
