/*
 * Static helpers that turn a schedule's stored repeat settings (repeat type index, RRULE text,
 * repeat end time and time zone) into RFC 5545 rules with the dmfs library, and answer questions
 * about them: frequency, end type, preset index, last, next and earliest-following occurrences,
 * and counts. getRuleString is the common entry point. It prefers the stored RRULE and otherwise
 * builds text from RRULE_PRESETS, adding an UNTIL when an end time is set. buildRecurrence then
 * parses that text with parseRecurrence in the schedule's zone. Text helpers find, remove or
 * rewrite the COUNT and UNTIL parts by plain substring search. The remaining helpers settle a
 * schedule's display color and copy category ids onto it; no state is kept between calls.
 */
package app.schedule.category;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import app.schedule.model.RepeatEndType;
import app.schedule.model.RepeatType;
import app.schedule.model.ThemeColors;

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import com.umeng.umcrash.UMCrash;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.Weekday;

import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import recurrence.Frequency;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public final class RecurrenceUtils {

    /**
     * Indexed by repeat type, so the array positions must stay in step with classifyRule's return
     * values 0 to 6. getRuleString and buildRuleString handle type 7 (custom) before indexing, and
     * index 0 is the empty rule for no repeat.
     */
    public static final String[] RRULE_PRESETS = {
            "",                                               // NONE
            "FREQ=DAILY;INTERVAL=1",                          // DAILY
            "FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,TU,WE,TH,FR",   // WEEKDAYS
            "FREQ=WEEKLY;INTERVAL=1",                         // WEEKLY
            "FREQ=WEEKLY;INTERVAL=2",                         // BIWEEKLY
            "FREQ=MONTHLY;INTERVAL=1",                        // MONTHLY
            "FREQ=YEARLY;INTERVAL=1",                         // YEARLY
    };

    public static Frequency getFrequency(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        if (!schedule.isRepeat()) {
            return null;
        }
        return parseFrequency(getRuleString(schedule));
    }

    /**
     * Stops at the first matching FREQ, so DAILY, WEEKLY and YEARLY map directly. Any other
     * frequency falls through to the BYMONTH test: "FREQ=MONTHLY;BYMONTH=1,7" yields YEARLY, while
     * "FREQ=MONTHLY;BYMONTHDAY=5" yields MONTHLY. A rule that fails to parse gives null, the same
     * value getFrequency returns for a schedule that does not repeat.
     */
    public static Frequency parseFrequency(String rule) {
        Objects.requireNonNull(rule);
        try {
            RecurrenceRule mr = new RecurrenceRule(normalizeRule(rule));
            if (mr.getFreq() == Freq.DAILY) return Frequency.DAILY;
            if (mr.getFreq() == Freq.WEEKLY) return Frequency.WEEKLY;
            if (mr.getFreq() == Freq.YEARLY) return Frequency.YEARLY;
            // A rule covering several months counts as yearly
            List<Integer> bymonths = mr.getByPart(RecurrenceRule.Part.BYMONTH);
            return (bymonths != null && bymonths.size() > 1) ? Frequency.YEARLY : Frequency.MONTHLY;
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A plain substring test on the raw text, with UNTIL checked first, so a rule holding both
     * parts counts as UNTIL. This matches normalizeRule, which drops COUNT in that case.
     */
    public static RepeatEndType parseEndType(String rule) {
        Objects.requireNonNull(rule);
        if (rule.contains("UNTIL=")) return RepeatEndType.UNTIL;
        if (rule.contains("COUNT=")) return RepeatEndType.COUNT;
        return RepeatEndType.NEVER;
    }

    /**
     * Returns the index of the matching preset in {@link #RRULE_PRESETS}, 0 for an empty rule
     * and 7 for a custom rule.
     */
    public static int classifyRule(String rrule) {
        Objects.requireNonNull(rrule);
        if (rrule.isEmpty()) {
            return 0;
        }
        try {
            // The text is parsed as given, without normalizeRule, and COUNT and UNTIL are not
            // examined. "FREQ=DAILY;INTERVAL=1;COUNT=5" therefore still classifies as 1.
            RecurrenceRule rule = new RecurrenceRule(rrule);
            if (isDailySingle(rule)) return 1;
            // The weekdays test runs before the single-day weekly test. The five-day rule above
            // fails isDailySingle, passes isWeekdays and returns 2.
            if (isWeekdays(rule)) return 2;
            if (isWeeklySingleDay(rule)) return 3;
            if (isBiweekly(rule)) return 4;
            if (isMonthlyOnDay(rule)) return 5;
            if (isYearlySimple(rule)) return 6;
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
        }
        return 7;
    }

    private static boolean isDailySingle(RecurrenceRule rule) {
        return rule.getFreq() == Freq.DAILY && rule.getInterval() == 1;
    }

    private static boolean isWeeklySingleDay(RecurrenceRule rule) {
        List<RecurrenceRule.WeekdayNum> days = rule.getByDayPart();
        return rule.getFreq() == Freq.WEEKLY
                && rule.getInterval() == 1
                && (days == null || days.size() == 1);
    }

    private static boolean isWeekdays(RecurrenceRule rule) {
        List<RecurrenceRule.WeekdayNum> byday = rule.getByDayPart();
        // Exactly five BYDAY entries are needed; a position above 1, such as 2MO, rejects the
        // rule.
        if (byday == null || byday.size() != 5) return false;

        List<Weekday> days = new ArrayList<>();
        for (RecurrenceRule.WeekdayNum dw : byday) {
            if (dw.pos > 1) return false;
            days.add(dw.weekday);
        }

        // Sorting by the enum order makes the input order irrelevant, so BYDAY=FR,MO,TU,WE,TH also
        // equals the MO to FR list below.
        Collections.sort(days);

        final List<Weekday> weekdays = new ArrayList<>(5);
        weekdays.add(Weekday.MO);
        weekdays.add(Weekday.TU);
        weekdays.add(Weekday.WE);
        weekdays.add(Weekday.TH);
        weekdays.add(Weekday.FR);

        return (rule.getFreq() == Freq.WEEKLY
                && rule.getInterval() == 1)
                && (days.equals(weekdays));
    }

    private static boolean isBiweekly(RecurrenceRule rule) {
        List<RecurrenceRule.WeekdayNum> days = rule.getByDayPart();
        return rule.getFreq() == Freq.WEEKLY
                && rule.getInterval() == 2
                && (days == null || days.size() == 1);
    }

    /**
     * Matches monthly rules with at most one BYMONTHDAY and no BYMONTH or BYDAY filters.
     * "FREQ=MONTHLY;BYDAY=1MO" is therefore classified as custom.
     */
    private static boolean isMonthlyOnDay(RecurrenceRule rule) {
        List<Integer> bymonthday = rule.getByPart(RecurrenceRule.Part.BYMONTHDAY);
        List<Integer> bymonth = rule.getByPart(RecurrenceRule.Part.BYMONTH);
        List<RecurrenceRule.WeekdayNum> byday = rule.getByDayPart();
        return rule.getFreq() == Freq.MONTHLY
                && rule.getInterval() == 1
                && (bymonthday == null || bymonthday.size() == 1)
                && (bymonth == null || bymonth.isEmpty())
                && (byday == null || byday.isEmpty());
    }

    private static boolean isYearlySimple(RecurrenceRule rule) {
        List<Integer> bymonth = rule.getByPart(RecurrenceRule.Part.BYMONTH);
        List<RecurrenceRule.WeekdayNum> byday = rule.getByDayPart();
        return rule.getFreq() == Freq.YEARLY
                && rule.getInterval() == 1
                && (bymonth == null || bymonth.size() == 1)
                && (byday == null || byday.isEmpty());
    }

    public static RecurrenceRule buildRecurrence(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        if (!schedule.isRepeat()) return null;

        return parseRecurrence(getRuleString(schedule), getTimeZone(schedule));
    }

    public static RepeatEndType getEndType(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        return parseEndType(getRuleString(schedule));
    }

    /**
     * Returns the stored repeat end for non-repeating schedules and for an empty rrule, and 0 when
     * the rule never ends. For COUNT rules it walks the iterator from the schedule's start.
     * Example: a daily COUNT=3 rule starting at 09:00 on day one returns 09:00 on day three. A
     * COUNT of zero or less returns a time one second before the start, so that end falls before
     * the first occurrence.
     */
    public static long getLastOccurrence(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        if (!schedule.isRepeat()) {
            return schedule.getRepeatEndTime();
        }
        String rrule = schedule.getRrule();
        if (TextUtils.isEmpty(rrule)) {
            return schedule.getRepeatEndTime();
        }

        RepeatEndType endType = parseEndType(rrule);
        if (endType == RepeatEndType.NEVER) {
            return 0;
        }

        RecurrenceRule recur = buildRecurrence(schedule);
        if (endType == RepeatEndType.UNTIL) {
            // UNTIL is answered from the parsed rule, whose UNTIL parseRecurrence has already
            // turned into UTC when it was written without "Z".
            return recur.getUntil().getTimestamp();
        }
        // getCount parses the digits after "COUNT=" with Integer.parseInt, so non-numeric text
        // throws NumberFormatException from here.
        int count = getCount(rrule);
        if (count <= 0) {
            return schedule.getStartTime() - 1000;
        }

        DateTime dtStart = new DateTime(getTimeZone(schedule), schedule.getStartTime());
        long lastTime = 0;
        RecurrenceRuleIterator iterator = recur.iterator(dtStart);
        // Keeps the last value seen, stopping after at most COUNT steps.
        for (int i = 0; (iterator.hasNext() && i < count); i++) {
            lastTime = iterator.nextMillis();
        }
        return lastTime;
    }

    /**
     * A COUNT part decides on its own: a value of zero or less counts as ended, and unreadable
     * digits also count as ended. Without COUNT, a rule that fails to parse counts as ended. So
     * does an UNTIL at or before the start; for example, an UNTIL equal to the start time returns
     * true.
     */
    public static boolean isRepeatEnded(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);

        String rrule = schedule.getRrule();
        if (TextUtils.isEmpty(rrule)) return false;

        String countStr = extractCount(rrule);
        if (countStr != null) {
            try {
                return Integer.parseInt(countStr) <= 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        }

        RecurrenceRule recur = buildRecurrence(schedule);
        if (recur == null) return true;

        DateTime until = recur.getUntil();
        return until != null && until.getTimestamp() <= schedule.getStartTime();
    }

    public static int getRepeatCount(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        if (!schedule.isRepeat()) {
            return -1;
        }
        RecurrenceRule recur = buildRecurrence(schedule);
        Integer count = recur.getCount();
        // -1 means both "not repeating" and "no value from getCount()".
        if (count == null) {
            return -1;
        }
        return count;
    }

    /**
     * The order of checks decides the text. A type of 0 or less gives "", and type 7 or any stored
     * rrule gives the normalized stored text. With no end time, the preset text is returned as it
     * is. Otherwise the preset gets an UNTIL in the schedule's zone: type 3 with an end time gives
     * the weekly preset plus UNTIL. The zone lookup here repeats getTimeZone.
     */
    public static String getRuleString(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);

        final int repeatType = schedule.getRepeatType();
        final String rrule = schedule.getRrule();
        final long repeatEndTime = schedule.getRepeatEndTime();

        if (repeatType <= 0) {
            return "";
        }
        // Custom type (7) uses the rule directly
        if (repeatType == 7) {
            return normalizeRule(rrule);
        }
        if (!TextUtils.isEmpty(rrule)) {
            return normalizeRule(rrule);
        }

        if (repeatEndTime <= 0) {
            return RRULE_PRESETS[repeatType];
        }

        try {
            String tz = schedule.getTimezone();
            TimeZone timeZone = TimeZone.getDefault();
            if (!TextUtils.isEmpty(tz)) {
                timeZone = TimeZone.getTimeZone(tz);
            }
            DateTime until = new DateTime(timeZone, schedule.getRepeatEndTime());
            RecurrenceRule rule = new RecurrenceRule(RRULE_PRESETS[repeatType]);
            rule.setUntil(until);
            return rule.toString();
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
            return RRULE_PRESETS[repeatType];
        }
    }

    /**
     * Type 7 returns the description even when it is empty. For types 1 to 6, an empty description
     * falls back to the preset of the same index.
     */
    public static String buildRuleString(RepeatType repeatType) {
        Objects.requireNonNull(repeatType);
        final int type = repeatType.getType();
        // Custom type (7) stores the actual RRULE as description
        if (type == 7) {
            return repeatType.getDescription();
        }
        // No repeat (0) returns empty
        if (type == 0) {
            return "";
        }
        // Use the description if available, otherwise fall back to preset
        String desc = repeatType.getDescription();
        return TextUtils.isEmpty(desc) ? RRULE_PRESETS[type] : desc;
    }

    public static TimeZone getTimeZone(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);

        String tz = schedule.getTimezone();
        if (TextUtils.isEmpty(tz)) {
            return TimeZone.getDefault();
        } else {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a misspelt
            // stored zone silently becomes GMT rather than the device zone.
            return TimeZone.getTimeZone(tz);
        }
    }

    /**
     * Compares the first value the iterator yields from the schedule's start with the start
     * itself. Any difference, such as a BYDAY=MO rule whose start falls on another weekday,
     * reports misalignment. An IndexOutOfBoundsException from the iterator is treated as aligned.
     */
    public static boolean isStartMisaligned(ScheduleEntity schedule) {
        final RecurrenceRule recur = buildRecurrence(schedule);
        if (recur == null) {
            return false;
        }
        try {
            DateTime dtStart = new DateTime(getTimeZone(schedule), schedule.getStartTime());
            return recur.iterator(dtStart).nextMillis() != schedule.getStartTime();
        } catch (IndexOutOfBoundsException ignored) {
            return false;
        }
    }

    /**
     * Returns the next occurrence when the option requires alignment,
     * otherwise the option's base time.
     */
    public static long getAdjustedStartTime(ScheduleEntity schedule, RecurrenceOption option) {
        Objects.requireNonNull(schedule);
        Objects.requireNonNull(option);
        final long base = option.getBaseTime(schedule);
        if (needsAlignment(schedule, option)) {
            return getNextOccurrence(schedule, option);
        } else {
            return base;
        }
    }

    /**
     * Starts iterating from either the option's base time or the schedule's start (see
     * getBaseStartTime). When the period-aligned time from alignToPeriod lies earlier, the start
     * is first moved onto that day by alignTimeOfDay. The iterator then skips instances earlier
     * than the aligned time. The first remaining instance is returned, or the base time when none
     * remains.
     */
    private static long getNextOccurrence(ScheduleEntity schedule, RecurrenceOption option) {
        final long base = option.getBaseTime(schedule);
        if (!schedule.isRepeat()) {
            return base;
        }

        final String rrule = option.getRule(schedule);
        final RecurrenceRule recur = parseRecurrence(rrule, getTimeZone(schedule));

        long startTime = getBaseStartTime(schedule, option);
        final long alignTime = alignToPeriod(schedule, option);
        final TimeZone tzId = getTimeZone(schedule);
        if (alignTime < startTime) {
            final long alignedTime = alignTimeOfDay(startTime, alignTime, tzId, recur);
            startTime = alignedTime;
        }
        DateTime dtStart = new DateTime(tzId, startTime);

        final RecurrenceRuleIterator iterator = recur.iterator(dtStart);
        iterator.fastForward(alignTime);
        if (!iterator.hasNext()) {
            return base;
        }

        return iterator.nextMillis();
    }

    private static boolean needsAlignment(ScheduleEntity schedule, RecurrenceOption option) {
        final boolean usesBaseTime = option.usesBaseTime(schedule);
        if (usesBaseTime) {
            return false;
        }
        return option.shouldAlign(schedule);
    }

    /**
     * Times before the start of today in the schedule's zone are returned unchanged. Later times
     * are cut back to the start of their day, week, month or year according to the rule's
     * frequency, through DateUtils. The result is then clamped so it never falls before today.
     * Example: for a monthly rule with a base later this month, the month start would lie before
     * today, so today's start is returned.
     */
    private static long alignToPeriod(ScheduleEntity schedule, RecurrenceOption option) {
        long base = option.getBaseTime(schedule);
        if (!schedule.isRepeat()) {
            return base;
        }

        final long todayStart = getTodayStart(getTimeZone(schedule));
        if (base < todayStart) {
            return base;
        }

        final Frequency frequency = getFrequency(schedule);
        final Calendar baseTime = Calendar.getInstance(getTimeZone(schedule));
        baseTime.setTimeInMillis(base);
        switch (frequency) {
            case DAILY: {
                DateUtils.setToStartOfDay(baseTime);
            }
            break;
            case WEEKLY: {
                DateUtils.setToWeekStart(baseTime);
            }
            break;
            case MONTHLY: {
                DateUtils.setToMonthStart(baseTime);
            }
            break;
            case YEARLY: {
                DateUtils.setToYearStart(baseTime);
            }
            break;
        }
        return Math.max(baseTime.getTimeInMillis(), todayStart);
    }

    /**
     * Moves the hour and minute of timeOfDayExp onto the day of datePattern,
     * unless the rule's frequency keeps the original time.
     */
    private static long alignTimeOfDay(long timeOfDayExp, long datePattern, TimeZone timeZone, RecurrenceRule recur) {
        // Otherwise returns datePattern's date with timeOfDayExp's hour and minute. Seconds and
        // milliseconds come from datePattern. Example: a 09:30 start and a pattern at 00:00 on the
        // 1st under MONTHLY;BYMONTHDAY=15 give 09:30 on the 1st.
        final Freq freq = recur.getFreq();
        if (freq == Freq.DAILY) {
            return timeOfDayExp;
        }
        // These shapes keep the original time unchanged: DAILY, WEEKLY without BYDAY, MONTHLY
        // without BYMONTHDAY, and YEARLY without BYSETPOS.
        if (freq == Freq.WEEKLY && isNullOrEmpty(recur.getByDayPart())) {
            return timeOfDayExp;
        }
        if (freq == Freq.MONTHLY && isNullOrEmpty(recur.getByPart(RecurrenceRule.Part.BYMONTHDAY))) {
            return timeOfDayExp;
        }
        if (freq == Freq.YEARLY && isNullOrEmpty(recur.getByPart(RecurrenceRule.Part.BYSETPOS))) {
            return timeOfDayExp;
        }
        Calendar tod = Calendar.getInstance(timeZone);
        tod.setTimeInMillis(timeOfDayExp);
        Calendar pattern = Calendar.getInstance(timeZone);
        pattern.setTimeInMillis(datePattern);
        pattern.set(Calendar.HOUR_OF_DAY, tod.get(Calendar.HOUR_OF_DAY));
        pattern.set(Calendar.MINUTE, tod.get(Calendar.MINUTE));
        return pattern.getTimeInMillis();
    }

    private static long getBaseStartTime(ScheduleEntity schedule, RecurrenceOption option) {
        final boolean usesBaseTime = option.usesBaseTime(schedule);
        if (usesBaseTime) {
            return option.getBaseTime(schedule);
        } else {
            return schedule.getStartTime();
        }
    }

    private static boolean isNullOrEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * Uses the device clock for "now", so the result changes with the calendar day in the given
     * zone.
     */
    private static long getTodayStart(TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        DateUtils.setToStartOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * Despite its name, for repeating schedules this returns the first instance not earlier than
     * afterMills, after a fast-forward. With inclusive set, one second is added first. Example: a
     * daily 09:00 rule queried at Tuesday 09:00 returns Tuesday 09:00 when not inclusive and
     * Wednesday 09:00 when inclusive. Queries at or before the rule start return the start, and 0
     * means no instance remains.
     */
    public static long getPreviousOccurrence(ScheduleEntity schedule, long afterMills, boolean inclusive) {
        Objects.requireNonNull(schedule);
        if (!schedule.isRepeat()) {
            // Non-repeating schedules compare against the split start only. A query before it
            // returns it, a query after it returns 0, and an exact match returns 0 when inclusive
            // and the start otherwise.
            if (afterMills < schedule.getStartTimeSplit()) {
                return schedule.getStartTimeSplit();
            } else if (afterMills > schedule.getStartTimeSplit()) {
                return 0;
            } else {
                return inclusive ? 0 : schedule.getStartTimeSplit();
            }
        }
        if (inclusive) {
            afterMills += 1000;
        }
        if (afterMills <= schedule.getStartTimeMs() || !schedule.isRepeat()) {
            return schedule.getStartTimeMs();
        }
        RecurrenceRule recur = buildRecurrence(schedule);
        if (recur == null) {
            return schedule.getStartTimeMs();
        }

        DateTime dtStart = getRuleStart(schedule);
        RecurrenceRuleIterator iterator = recur.iterator(dtStart);
        iterator.fastForward(afterMills);
        if (!iterator.hasNext()) {
            return 0;
        }
        return iterator.nextDateTime().getTimestamp();
    }

    /**
     * Returns the one-based position of the schedule's split start among the instances generated
     * from the reference schedule's start. Example: a reference starting Monday with daily COUNT=5
     * and a split start on Wednesday gives 3. If no instance matches, the total number of
     * instances generated is returned. A rule holding both UNTIL and COUNT lost COUNT in
     * normalizeRule, so it returns -1 here.
     */
    public static int countOccurrencesBefore(ScheduleEntity schedule, ScheduleEntity referenceSchedule) {
        Objects.requireNonNull(schedule);
        Objects.requireNonNull(referenceSchedule);
        String rrule = getRuleString(schedule);
        if (!schedule.isRepeat() || !rrule.contains("COUNT=")) {
            return -1;
        }
        int count = getCount(rrule);
        if (count == 0) {
            return 0;
        }

        int result = 0;

        RecurrenceRule recurrence = buildRecurrence(schedule);
        // When the start is not the rule's own first date, the start is counted by hand as one,
        // and the rule gets getCount() minus one through setCount before the loop. If that leaves less than one,
        // only the start itself can match.
        if (isStartMisaligned(schedule)) {
            count = recurrence.getCount() - 1;
            if (count < 1) {
                if (schedule.getStartTimeSplit() == referenceSchedule.getStartTime()) {
                    result = 1;
                }
                return result;
            }
            if (schedule.getStartTimeSplit() == referenceSchedule.getStartTime()) {
                return 1;
            }
            recurrence.setCount(count);
            result += 1;
        }

        final DateTime dtStart = new DateTime(getTimeZone(referenceSchedule), referenceSchedule.getStartTime());
        RecurrenceRuleIterator iterator = recurrence.iterator(dtStart);
        // Each instance is counted before it is compared, so the matching instance is included in
        // the result.
        while (iterator.hasNext()) {
            result += 1;
            DateTime next = iterator.nextDateTime();
            if (next.getTimestamp() == schedule.getStartTimeSplit()) {
                break;
            }
        }
        return result;
    }

    /**
     * An empty rule gives null. An UNTIL that is absent or ends in "Z" is parsed as is. Any other
     * UNTIL is read as local time in timeZone and stored as the same instant in UTC: for example,
     * midnight UNTIL in a UTC+8 zone becomes 16:00Z on the previous day. Invalid rules are
     * reported through UMCrash's custom log and give null.
     */
    public static RecurrenceRule parseRecurrence(String rruleStr, TimeZone timeZone) {
        Objects.requireNonNull(timeZone);
        if (TextUtils.isEmpty(rruleStr)) {
            return null;
        }
        try {
            final String until = extractUntil(rruleStr);
            if (TextUtils.isEmpty(until)) {
                return new RecurrenceRule(rruleStr);
            }
            // A value ending in "Z" is parsed as is. Any other UNTIL value is read in the given
            // zone and reset in UTC from untilTime.getTimestamp().
            if (until.endsWith("Z")) {
                return new RecurrenceRule(rruleStr);
            }

            DateTime untilTime = DateTime.parse(timeZone, until);
            RecurrenceRule recur = new RecurrenceRule(rruleStr);
            recur.setUntil(new DateTime(TimeZone.getTimeZone("UTC"), untilTime.getTimestamp()));
            return recur;
        } catch (InvalidRecurrenceRuleException e) {
            UMCrash.generateCustomLog(new IllegalArgumentException("RRULE:" + rruleStr, e), "RRULE");
            return null;
        }
    }

    /**
     * For a schedule in another category, the theme color at the schedule's color index is used.
     * Within the same category, the category color wins unless it is a theme color different from
     * the schedule's own index, in which case the schedule's theme color is used. Color.parseColor
     * throws IllegalArgumentException for unparsable category color text.
     */
    public static int resolveColor(ScheduleEntity schedule, ScheduleCategoryEntity category) {
        Objects.requireNonNull(schedule);
        Objects.requireNonNull(category);
        if (!isSameCategory(schedule, category)) {
            return ThemeColors.getThemeColor(schedule.getColor());
        }
        int categoryColor = Color.parseColor(category.getCategoryColor());
        int colorIndex = ThemeColors.indexOfThemeColor(categoryColor);
        if (colorIndex == -1) {
            return categoryColor;
        } else if (colorIndex == schedule.getColor()) {
            return categoryColor;
        } else {
            return ThemeColors.getThemeColor(schedule.getColor());
        }
    }

    /**
     * Keeps the event's duration while moving it to the next occurrence found with option 2.
     * Example: 09:00 to 10:00 with a next occurrence at 09:00 tomorrow gives 09:00 to 10:00
     * tomorrow. All six start and end fields, split and repeat-split included, get the same pair
     * of values.
     */
    public static void updateSplitTimes(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        if (!schedule.isRepeat()) {
            return;
        }
        long interval = schedule.getEndTimeMs() - schedule.getStartTimeMs();
        RecurrenceOption intervalType = new RecurrenceOption(2);
        long split = getNextOccurrence(schedule, intervalType);
        long end = interval + split;
        schedule.setStartTime(split);
        schedule.setEndTime(end);
        schedule.setStartTimeSplit(split);
        schedule.setStartTimeRepeatSplit(split);
        schedule.setEndTimeSplit(end);
        schedule.setEndTimeRepeatSplit(end);
    }

    public static DateTime getRuleStart(ScheduleEntity schedule) {
        Objects.requireNonNull(schedule);
        return new DateTime(getTimeZone(schedule), schedule.getStartTimeMs());
    }

    /**
     * Returns the index of "COUNT=" and the exclusive end of its value, either the next ';' or the
     * text length. Absence is reported as (-1, -1). For "FREQ=DAILY;COUNT=5" the pair is (11, 18).
     */
    private static Pair<Integer, Integer> findCountRange(String rrule) {
        if (!rrule.contains("COUNT=")) {
            return new Pair<>(-1, -1);
        }
        int countStart = rrule.indexOf("COUNT=");
        if (countStart < 0) {
            return new Pair<>(-1, -1);
        }
        int countEnd = rrule.indexOf(";", countStart);
        if (countEnd == -1) {
            countEnd = rrule.length();
        }
        return new Pair<>(countStart, countEnd);
    }

    private static String extractCount(String rrule) {
        int countStart = rrule.indexOf("COUNT=");
        if (countStart < 0) {
            return null;
        }
        // Six is the length of "COUNT=", so the returned text is the value alone, or null when the
        // part is absent.
        countStart += 6;
        int countEnd = rrule.indexOf(";", countStart);
        if (countEnd < 0) {
            return rrule.substring(countStart);
        }
        return rrule.substring(countStart, countEnd);
    }

    public static int getCount(String rrule) {
        Pair<Integer, Integer> pair = findCountRange(rrule);
        if (pair.first == -1) {
            return -1;
        }
        // The same offset of six skips "COUNT=": with the pair (11, 18) the digits are
        // substring(17, 18), which is "5".
        return Integer.parseInt(rrule.substring(pair.first + 6, pair.second));
    }

    /**
     * The range covers the part plus one separator, its trailing ';' or, for the last part, the
     * preceding ';', so removing it leaves the remaining parts correctly separated. For
     * "FREQ=DAILY;UNTIL=X" the range is (10, 18) and covers ";UNTIL=X".
     */
    private static Pair<Integer, Integer> findParamRange(String rrule, String param) {
        if (!rrule.contains(param)) {
            return new Pair<>(-1, -1);
        }
        int paramStart = rrule.indexOf(param);
        int paramEnd = rrule.indexOf(";", paramStart);
        if (paramEnd == -1) {
            // Last part: also take the preceding separator
            --paramStart;
            paramEnd = rrule.length();
        } else {
            paramEnd += 1;
        }
        return new Pair<>(paramStart, paramEnd);
    }

    public static boolean isSameCategory(ScheduleEntity schedule, ScheduleCategoryEntity category) {
        Objects.requireNonNull(schedule);
        Objects.requireNonNull(category);
        // The user must match, and then either the local id or a set (positive) server id is enough.
        return schedule.getUser_id() == category.getUserId() && (schedule.getCategoryId() == category.getId() || (schedule.getServerCategoryId() > 0 && schedule.getServerCategoryId() == category.getServerId()));
    }

    /**
     * Strips the first "RRULE:" prefix. When both UNTIL and COUNT appear, it removes the COUNT
     * part and one separator, keeping only UNTIL. "FREQ=DAILY;COUNT=3;UNTIL=X" becomes
     * "FREQ=DAILY;UNTIL=X".
     */
    public static String normalizeRule(String rrule) {
        Objects.requireNonNull(rrule);
        rrule = rrule.replaceFirst("RRULE:", "");
        if (rrule.contains("UNTIL") && rrule.contains("COUNT")) {
            int countStart = rrule.indexOf("COUNT=");
            int next = rrule.indexOf(";", countStart);
            if (next == -1) {
                next = rrule.length();
                --countStart;
            } else {
                ++next;
            }
            rrule = rrule.replace(rrule.substring(countStart, next), "");
        }
        return rrule;
    }

    public static String removeEndConstraints(String rrule) {
        // Drops the UNTIL and COUNT parts
        Pair<Integer, Integer> pair = findParamRange(rrule, "UNTIL=");
        if (pair.first > -1) {
            rrule = rrule.replace(rrule.substring(pair.first, pair.second), "");
        }
        pair = findParamRange(rrule, "COUNT=");
        if (pair.first > -1) {
            rrule = rrule.replace(rrule.substring(pair.first, pair.second), "");
        }
        return rrule;
    }

    /**
     * Performs the same UNTIL conversion as parseRecurrence but returns the rule text. A local
     * UNTIL becomes the equivalent UTC instant, and a rule that fails to parse is returned
     * unchanged.
     */
    public static String toUtcRule(String rrule, TimeZone timeZone) {
        Objects.requireNonNull(rrule);
        Objects.requireNonNull(timeZone);
        final String until = extractUntil(rrule);
        if (TextUtils.isEmpty(until)) {
            return rrule;
        }
        if (until.endsWith("Z")) {
            // 已经为 UTC 时区
            return rrule;
        }

        DateTime untilTime = DateTime.parse(timeZone, until);
        try {
            RecurrenceRule recur = new RecurrenceRule(rrule);
            recur.setUntil(new DateTime(TimeZone.getTimeZone("UTC"), untilTime.getTimestamp()));
            return recur.toString();
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
        }

        return rrule;
    }

    /**
     * Returns the raw UNTIL value between "UNTIL=" and the next ';' or the end of the text, or
     * null when there is no UNTIL.
     */
    private static String extractUntil(String rrule) {
        int untilStart = rrule.indexOf("UNTIL=");
        if (untilStart < 0) {
            return null;
        }
        untilStart += 6;
        int untilEnd = rrule.indexOf(";", untilStart);
        if (untilEnd < 0) {
            return rrule.substring(untilStart);
        }
        return rrule.substring(untilStart, untilEnd);
    }

    /**
     * Writes nothing unless isCategoryChanged reports a different category. The stored color is
     * the theme index of the category color, which may be -1, the value resolveColor treats as not
     * a theme color.
     */
    public static void applyCategory(ScheduleEntity schedule, ScheduleCategoryEntity categoryEntity) {
        Objects.requireNonNull(schedule);
        Objects.requireNonNull(categoryEntity);
        if (isCategoryChanged(schedule, categoryEntity)) {
            schedule.setCategoryId(categoryEntity.getId());
            schedule.setServerCategoryId(categoryEntity.getServerId());
            schedule.setColor(ThemeColors.indexOfThemeColor(ScheduleCategoryKt.toColorInt(categoryEntity)));
        }
    }

    /**
     * A positive server category id on the schedule decides the comparison by server id. Otherwise
     * the local ids are compared.
     */
    private static boolean isCategoryChanged(ScheduleEntity schedule, ScheduleCategoryEntity categoryEntity) {
        if (schedule.getServerCategoryId() > 0) {
            return schedule.getServerCategoryId() != categoryEntity.getServerId();
        }
        return schedule.getCategoryId() != categoryEntity.getId();
    }

    /**
     * Wraps applyRepeatUntil and swallows parse failures, so on an invalid rule the schedule's
     * rrule is left unchanged.
     */
    public static void setRepeatUntil(ScheduleEntity schedule, long repeatEndTimeMs) {
        Objects.requireNonNull(schedule);
        try {
            applyRepeatUntil(schedule, repeatEndTimeMs);
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
        }
    }

    public static void applyRepeatUntil(ScheduleEntity schedule, long repeatEndTimeMs) throws InvalidRecurrenceRuleException {
        final TimeZone tz = getTimeZone(schedule);
        // The text comes from getRuleString, so a schedule that only had a preset type has the
        // full preset text, with the new end, stored in rrule afterwards.
        RecurrenceRule recurrence = new RecurrenceRule(getRuleString(schedule));
        // An end of zero or less passes null to setUntil. Parse failures propagate to the caller.
        if (repeatEndTimeMs <= 0) {
            recurrence.setUntil(null);
        } else {
            recurrence.setUntil(new DateTime(tz, repeatEndTimeMs));
        }
        schedule.setRrule(formatRule(recurrence, tz));
    }

    /**
     * Renders UNTIL as the same instant expressed in tz. The UNTIL text that the library printed
     * is replaced by DateTime's text for that zoned value, except when the zone ID is exactly
     * "UTC". Rules without UNTIL are printed unchanged.
     */
    public static String formatRule(RecurrenceRule recurrence, TimeZone tz) {
        Objects.requireNonNull(recurrence);
        Objects.requireNonNull(tz);
        final DateTime until = recurrence.getUntil();
        if (until == null) {
            return recurrence.toString();
        }
        DateTime zonedUntil = new DateTime(tz, until.getTimestamp());
        String rrule = recurrence.toString();
        if (!"UTC".equals(tz.getID())) {
            rrule = rrule.replaceFirst(extractUntil(rrule), zonedUntil.toString());
        }
        return rrule;
    }

}
