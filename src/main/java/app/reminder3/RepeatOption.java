/*
 * Lists the reminder repeat choices from app resources as parcelable description and type pairs,
 * and computes when a repeating reminder occurs relative to a given instant. Type 1 steps whole
 * weeks, type 2 matches the first occurrence's day of month and type 3 its day and month, on solar
 * dates or, for lunar reminders, on LunarCalendar.solarToLunar dates. In the three time methods, a
 * first occurrence at or after time (strictly after, for nextRepeatTime), a non-repeating reminder
 * or any other type yields the first occurrence. Otherwise a Calendar walks in day or week steps
 * until the fields match, looking back, strictly forward, or, for nearestRepeatTime, also at
 * recent past dates.
 */
package app.reminder3;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lunar.LunarCalendar;

import app.util.DateUtils;

public class RepeatOption implements Parcelable {

    /**
     * Label for this option, taken from reminder_repeat_type_desc; it is written to parcels before
     * type.
     */
    private String description;

    /**
     * Repeat code read from reminder_repeat_type, or the value passed to fromType.
     */
    private int type;

    public RepeatOption(final String description, final int type) {
        this.description = description;
        this.type = type;
    }

    /**
     * Uses repeatType directly as the index into reminder_repeat_type_desc, so a value outside
     * that array's bounds throws ArrayIndexOutOfBoundsException.
     */
    public static String getRepeatTypeDesc(final int repeatType) {
        return
                WMApplication.getInstance().getApplicationContext()
                        .getResources().getStringArray(R.array.reminder_repeat_type_desc)[repeatType];
    }

    /**
     * Weekly steps from the first occurrence in whole weeks to the last one before time, solar and
     * lunar alike.
     */
    private static long lastWeekBefore(final Calendar calendar, final long initTime, final long time) {
        calendar.setTimeInMillis(initTime);
        // The do-while adds at least one week, so the result is never before initTime. E.g. a
        // Monday 9:00 start with time at 9:00 the next Monday stops exactly at time and steps back
        // to the start itself.
        do {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        } while (calendar.getTimeInMillis() < time);
        // The loop stopped at the first weekly step at or after time, so one step back is the last
        // occurrence strictly before it.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        return calendar.getTimeInMillis();
    }

    /**
     * Puts the calendar at the first occurrence's clock time on time's day, or on the next day when
     * that is before time, so that stepping back a day at a time meets the last occurrence before
     * time first.
     */
    private static void clockAfter(final Calendar calendar, final long initTime, final long time) {
        final Calendar init = Calendar.getInstance();
        init.setTimeInMillis(initTime);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, init.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, init.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, init.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, init.get(Calendar.MILLISECOND));
        // E.g. a 9:00 first occurrence and time at 20:00: 9:00 that day is earlier than time, so
        // the next day's 9:00 is used. Callers then step back at least one day, which keeps their
        // result strictly before time.
        if (calendar.getTimeInMillis() < time) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    // 到指定时间的上一次执行时间
    public static long previousRepeatTime(final RemindEntity reminder, final long time) {
        // A first occurrence at or after time is returned as it is, so in that case the result is
        // not before time.
        if (reminder.getContentTimeMs() >= time) {
            return reminder.getContentTimeMs();
        }
        if (reminder.isRepeat()) {
            final long initTime = reminder.getContentTimeMs();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(initTime);

            if (!reminder.getLunar()) { // 阳历
                // Day and month come from the first occurrence; the calendar is then moved next to
                // time at the first occurrence's clock time and walked back a day at a time until
                // they match. E.g. a 9:00 start on the 15th with time on 20 May or at 20:00 on 15
                // May gives 15 May 9:00, and with time at 9:00 on 15 May gives 15 April 9:00.
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                final int month = calendar.get(Calendar.MONTH);
                // Must come after day and month are read, because it moves calendar off the first
                // occurrence.
                clockAfter(calendar, initTime, time);
                // The weekly step restarts from initTime and ignores where clockAfter put
                // calendar.
                if (reminder.getRepeatType() == 1) { // 按周
                    return lastWeekBefore(calendar, initTime, time);
                } else if (reminder.getRepeatType() == 2) { // 按月
                    // A start day missing from some months is passed over. E.g. a 31st start with
                    // time on 25 April walks back through April to 31 March.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                    } while (day != calendar.get(Calendar.DAY_OF_MONTH));
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 3) { // 按年
                    // A 29 February start walks back to the most recent leap-year 29 February.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                    } while (!(day == calendar.get(Calendar.DAY_OF_MONTH) && month == calendar.get(Calendar.MONTH)));
                    return calendar.getTimeInMillis();
                }
            } else { // 阴历
                // Converted before clockAfter overwrites calendar. Calendar.MONTH is zero-based,
                // hence the +1 in the month solarToLunar receives.
                final int[] initLunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                        Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                clockAfter(calendar, initTime, time);
                if (reminder.getRepeatType() == 1) { // 按周
                    return lastWeekBefore(calendar, initTime, time);
                } else if (reminder.getRepeatType() == 2) { // 按月
                    // The walk back stops only on a date whose solarToLunar index 2 equals the
                    // start's.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                    } while (initLunarCalendar[2] != LunarCalendar.solarToLunar(calendar.get(
                            Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(
                            Calendar.DAY_OF_MONTH))[2]);
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 3) { // 按年
                    // Both index 1 and index 2 of each converted date must equal the start's
                    // before the walk stops.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                    } while (!(initLunarCalendar[1] == LunarCalendar.solarToLunar(calendar.get(
                            Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(
                            Calendar.DAY_OF_MONTH))[1] && initLunarCalendar[2] == LunarCalendar.solarToLunar(calendar.get(
                            Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(
                            Calendar.DAY_OF_MONTH))[2]));
                    return calendar.getTimeInMillis();
                }
            }
        }

        // Reached when the reminder does not repeat or its type is not 1, 2 or 3; the first
        // occurrence, already before time here, is returned.
        return reminder.getContentTimeMs();
    }

    // 到指定时间的最近（未来-过去）下一次执行时间
    public static long nearestRepeatTime(final RemindEntity reminder, final long time) {
        // As in previousRepeatTime, a first occurrence at or after time is returned unchanged.
        if (reminder.getContentTimeMs() >= time) {
            return reminder.getContentTimeMs();
        }
        if (reminder.isRepeat()) {
            final long initTime = reminder.getContentTimeMs();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // The lookback bounds count from this day start, not from time itself.
            DateUtils.setToStartOfDay(calendar);
            final long dayStartTime = calendar.getTimeInMillis();
            calendar.setTimeInMillis(dayStartTime);
            calendar.add(Calendar.DAY_OF_MONTH, -3);
            final long dayStartMinus3DayTime = calendar.getTimeInMillis();
            calendar.setTimeInMillis(dayStartTime);
            calendar.add(Calendar.DAY_OF_MONTH, -15);
            final long dayStartMinus15DayTime = calendar.getTimeInMillis();
            calendar.setTimeInMillis(initTime);

            if (!reminder.getLunar()) { // 阳历
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                final int month = calendar.get(Calendar.MONTH);
                // A while rather than do-while, so a first occurrence earlier on time's day is
                // returned as is. Otherwise the result is the first weekly step on or after the
                // day start, which can be earlier that day than time.
                if (reminder.getRepeatType() == 1) { // 按周
                    while (calendar.getTimeInMillis() < dayStartTime) {
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 2) { // 按月
                    // E.g. start on the 10th at 9:00 with time on 12 March gives a window from 9
                    // March 0:00 to 12 March 0:00, and 10 March 9:00 falls inside it and is
                    // returned. With time on 14 March the window starts at 11 March, so the walk
                    // goes on to 10 April 9:00.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        final long nextTime = calendar.getTimeInMillis();
                        // A matching day up to 3 days before the day start wins over the next one
                        // on or after it.
                        if (nextTime >= dayStartMinus3DayTime && nextTime <= dayStartTime && day == calendar
                                .get(Calendar.DAY_OF_MONTH)) {
                            break;
                        }
                    } while (!(calendar.getTimeInMillis() >= dayStartTime && day == calendar.get(Calendar
                            .DAY_OF_MONTH)));
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 3) { // 按年
                    // Same walk as the monthly one, but with a 15-day lookback and the month
                    // matched too. E.g. a 5 March start with time on 12 March returns 5 March of
                    // time's year.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        final long nextTime = calendar.getTimeInMillis();
                        if (nextTime >= dayStartMinus15DayTime && nextTime <= dayStartTime && day == calendar
                                .get(Calendar.DAY_OF_MONTH) && month == calendar.get(Calendar.MONTH)) {
                            break;
                        }
                    } while (!(calendar.getTimeInMillis() >= dayStartTime && day == calendar.get(Calendar
                            .DAY_OF_MONTH) && month == calendar.get(Calendar.MONTH)));
                    return calendar.getTimeInMillis();
                }
            } else { // 阴历
                // Read from the untouched calendar before any step, so it holds the first
                // occurrence's lunar date.
                final int[] initLunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                        Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                if (reminder.getRepeatType() == 1) { // 按周
                    // Same weekly rule as the solar branch.
                    while (calendar.getTimeInMillis() < dayStartTime) {
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 2) { // 按月
                    // The lunar walks have no lookback window. Dates before the day start are
                    // stepped over without conversion, and the first match on or after it is
                    // returned. The loop ends only through a break.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        final long nextTime = calendar.getTimeInMillis();
                        if (nextTime >= dayStartTime) {
                            final int[] lunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                                    Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar
                                    .DAY_OF_MONTH));
                            // A start on day 30 also matches day 29 of a month that
                            // daysInLunarMonth reports shorter than 30, so short months are not
                            // skipped.
                            if (initLunarCalendar[2] == 30 && lunarCalendar[2] == 29 && LunarCalendar.daysInLunarMonth(lunarCalendar[0], lunarCalendar[1]) < 30) {
                                break;
                            }
                            if (initLunarCalendar[2] == lunarCalendar[2]) {
                                break;
                            }
                        }
                    } while (true);
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 3) { // 按年
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        final long nextTime = calendar.getTimeInMillis();
                        if (nextTime >= dayStartTime) {
                            final int[] lunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                                    Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar
                                    .DAY_OF_MONTH));
                            // The 29-for-30 match applies only within the start's lunar month,
                            // index 1.
                            if (initLunarCalendar[1] == lunarCalendar[1] && initLunarCalendar[2] == 30 && lunarCalendar[2] == 29 && LunarCalendar.daysInLunarMonth(lunarCalendar[0], lunarCalendar[1]) < 30) {
                                break;
                            }
                            if (initLunarCalendar[1] == lunarCalendar[1] && initLunarCalendar[2] == lunarCalendar[2]) {
                                break;
                            }
                        }
                    } while (true);
                    return calendar.getTimeInMillis();
                }
            }
        }

        return reminder.getContentTimeMs();
    }

    // 到指定时间下一次执行时间
    public static long nextRepeatTime(final RemindEntity reminder, final long time) {
        // A first occurrence exactly at time does not return here. Every walk below stops only
        // strictly after time, so the result can be later the same day.
        if (reminder.getContentTimeMs() > time) {
            return reminder.getContentTimeMs();
        }
        if (reminder.isRepeat()) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reminder.getContentTimeMs());
            if (!reminder.getLunar()) { // 阳历
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                final int month = calendar.get(Calendar.MONTH);
                if (reminder.getRepeatType() == 1) { // 按周
                    // E.g. a Monday 9:00 start with time at 9:00 some later Monday gives the
                    // following Monday, since equality keeps stepping.
                    while (calendar.getTimeInMillis() <= time) {
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 2) { // 按月
                    // Day-by-day stepping skips months without the start's day. E.g. a 31 January
                    // 9:00 start with time on 1 February gives 31 March 9:00.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    } while (!(calendar.getTimeInMillis() > time && day == calendar.get(Calendar.DAY_OF_MONTH)));
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 3) { // 按年
                    // A 29 February start waits for the next leap year's 29 February after time.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    } while (!(calendar.getTimeInMillis() > time && day == calendar.get(Calendar.DAY_OF_MONTH)
                            && month == calendar.get(Calendar.MONTH)));
                    return calendar.getTimeInMillis();
                }
            } else { // 阴历
                final int[] initLunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                        Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                if (reminder.getRepeatType() == 1) { // 按周
                    while (calendar.getTimeInMillis() <= time) {
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 2) { // 按月
                    // Same lunar matching as in nearestRepeatTime, including the day 30 to day 29
                    // rule, but only dates strictly after time are converted and tested.
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        final long nextTime = calendar.getTimeInMillis();
                        if (nextTime > time) {
                            final int[] lunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                                    Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar
                                    .DAY_OF_MONTH));
                            if (initLunarCalendar[2] == 30 && lunarCalendar[2] == 29 && LunarCalendar.daysInLunarMonth(lunarCalendar[0], lunarCalendar[1]) < 30) {
                                break;
                            }
                            if (initLunarCalendar[2] == lunarCalendar[2]) {
                                break;
                            }
                        }
                    } while (true);
                    return calendar.getTimeInMillis();
                } else if (reminder.getRepeatType() == 3) { // 按年
                    do {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        final long nextTime = calendar.getTimeInMillis();
                        if (nextTime > time) {
                            final int[] lunarCalendar = LunarCalendar.solarToLunar(calendar.get(
                                    Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar
                                    .DAY_OF_MONTH));
                            if (initLunarCalendar[1] == lunarCalendar[1] && initLunarCalendar[2] == 30 && lunarCalendar[2] == 29 && LunarCalendar.daysInLunarMonth(lunarCalendar[0], lunarCalendar[1]) < 30) {
                                break;
                            }
                            if (initLunarCalendar[1] == lunarCalendar[1] && initLunarCalendar[2] == lunarCalendar[2]) {
                                break;
                            }
                        }
                    } while (true);
                    return calendar.getTimeInMillis();
                }
            }
        }

        // Reached when the reminder does not repeat or its type is not 1, 2 or 3.
        return reminder.getContentTimeMs();
    }

    /**
     * Pairs the two resource arrays by index in their order. The description array sets the count,
     * so reminder_repeat_type needs at least as many entries or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public static List<RepeatOption> getAllRepeatOptions() {
        final List<RepeatOption> result = new ArrayList<>();
        final Context context = WMApplication.getInstance().getApplicationContext();
        final String[] repeatTypeDesc =
                context.getResources().getStringArray(R.array.reminder_repeat_type_desc);
        final int[] repeatTypes = context.getResources().getIntArray(R.array.reminder_repeat_type);
        for (int i = 0, len = repeatTypeDesc.length; i < len; i++) {
            result.add(new RepeatOption(repeatTypeDesc[i], repeatTypes[i]));
        }
        return result;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes description and then type; the Parcel constructor reads them back in this order, so
     * the two must change together.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.description);
        dest.writeInt(this.type);
    }

    protected RepeatOption(final Parcel in) {
        this.description = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android rebuilds instances from parcels through this creator and the protected Parcel
     * constructor.
     */
    public static final Creator<RepeatOption> CREATOR = new Creator<RepeatOption>() {
        @Override
        public RepeatOption createFromParcel(final Parcel source) {
            return new RepeatOption(source);
        }

        @Override
        public RepeatOption[] newArray(final int size) {
            return new RepeatOption[size];
        }
    };

    /**
     * Looks the description up by using repeatType as the array index, with the bounds rule of
     * getRepeatTypeDesc.
     */
    public static RepeatOption fromType(final int repeatType) {
        return new RepeatOption(getRepeatTypeDesc(repeatType), repeatType);
    }
}
