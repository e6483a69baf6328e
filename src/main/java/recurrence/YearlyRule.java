/*
 * Yearly recurrence over a set of months, optionally narrowed to an nth weekday held as a RuleEnd.
 * The constructor accepts a YEARLY or MONTHLY rule, reads useWeekday and weekdayPos from BYDAY,
 * and fills BYMONTH from the start month when it is absent. Each setter updates its field, calls
 * updateFreq() and rewrites the rule, so FREQ follows the current month count and weekday flag.
 * describe() prints the months as 1-based numbers, followed by the weekday position when
 * useWeekday is set.
 */
package recurrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.RecurrenceRule;

public final class YearlyRule extends Recurrence {
    private final RecurrenceRule rule;
    private final long startMillis;

    /**
     * 一年中的哪几个月份
     */
    private List<Integer> months;

    /**
     * 规则开始时间在哪个月中（从 0 开始计数）
     */
    private final int startMonth;

    /**
     * 日期模式还是星期模式
     */
    private boolean useWeekday;

    /**
     * 具体在哪个位置是重复日期
     */
    private RuleEnd weekdayPos;

    public YearlyRule(long startMillis, TimeZone timeZone, RecurrenceRule rule) {
        this.startMillis = startMillis;
        // MONTHLY is accepted as well, matching what updateFreq() writes when there are several
        // months and a weekday position.
        if (rule.getFreq() != Freq.YEARLY && rule.getFreq() != Freq.MONTHLY) {
            throw new IllegalArgumentException("非法的 FREQ 值, YearlyRRule 的 FREQ 值必须为 Freq.YEARLY 或者 Freq.MONTHLY");
        }

        this.rule = rule;

        List<RecurrenceRule.WeekdayNum> weekdays = rule.getByDayPart();
        if (weekdays == null || weekdays.isEmpty()) {
            useWeekday = false;
            weekdayPos = new RuleEnd(RuleEnd.Direction.FIRST, RuleEnd.Weekday.SUNDAY);
        } else {
            // An unreadable BYDAY part leaves weekday mode off but still stores the first-Sunday
            // default, so weekdayPos is never null when setUseWeekday(true) calls applyTo on it.
            RuleEnd result = RuleEnd.Companion.fromRule(rule);
            if (result == null) {
                useWeekday = false;
                result = new RuleEnd(RuleEnd.Direction.FIRST, RuleEnd.Weekday.SUNDAY);
            } else {
                useWeekday = true;
            }
            weekdayPos = result;
        }

        List<Integer> list = rule.getByPart(RecurrenceRule.Part.BYMONTH);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(startMillis);
        // A start in March gives startMonth 2, which appendMonths prints as 3月.
        startMonth = calendar.get(Calendar.MONTH);
        // Unlike the monthly rule, the default month is written into BYMONTH whether or not
        // weekday mode is on.
        if (list == null || list.isEmpty()) {
            months = Collections.singletonList(startMonth);
            RuleParts.setPart(rule, RecurrenceRule.Part.BYMONTH, months);
        } else {
            months = list;
        }
    }

    /**
     * The form callers use for default arguments: bit 2 of mask leaves the rule at its default, a
     * new yearly rule.
     */
    public YearlyRule(long startMillis, TimeZone timeZone, RecurrenceRule rule, int mask, Object unused) {
        this(startMillis, timeZone, (mask & 4) != 0 ? new RecurrenceRule(Freq.YEARLY) : rule);
    }


    @Override
    public RecurrenceRule getRule() {
        return rule;
    }

    @Override
    public String describe() {
        return buildDescription();
    }

    private String buildDescription() {
        // The short form needs weekday mode off and only the start month. At interval 2 it gives
        // 日程将每2年重复一次。
        if (!useWeekday && months.size() == 1 && months.get(0) == startMonth) {
            return "日程将每" + yearUnit() + "重复一次。";
        }

        StringBuilder sb = new StringBuilder();

        // Months [0, 6] at interval 1 with weekday mode on build 日程将于每年1月、7月的, then the direction
        // label and weekday name, then 重复。
        if (getRule().getInterval() > 1) {
            sb.append("日程将每" + yearUnit() + "于");
        } else {
            sb.append("日程将于每年");
        }

        appendMonths(sb);
        if (useWeekday) {
            appendNthWeekday(sb);
        }

        sb.append("重复。");
        return sb.toString();
    }

    private void appendMonths(StringBuilder sb) {
        // 逐个追加
        final int size = months.size();
        for (int i = 0; i < size; ++i) {
            Integer month = months.get(i);
            // Stored months are 0-based, so 0 prints as 1月 and 11 as 12月.
            sb.append((month + 1) + "月");

            if (i < size - 1) {
                sb.append("、");
            }
        }
    }

    private void appendNthWeekday(StringBuilder sb) {
        sb.append("的");
        sb.append(RuleEnd.Direction.Companion.labels().get(weekdayPos.direction().ordinal()));
        sb.append(weekdayPos.day().displayName());
    }

    public String yearUnit() {
        return getRule().getInterval() <= 1 ?
                "年" : getRule().getInterval() + "年";
    }

    public List<Integer> getMonths() {
        return months;
    }

    public void setMonths(List<Integer> value) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException("value is empty.");
        }

        // The caller's list is copied and sorted, and FREQ is recomputed from the new month count
        // before BYMONTH is written.
        List<Integer> sorted = new ArrayList<>(value);
        sorted.sort((o1, o2) -> MonthOrder.INSTANCE.invoke(o1, o2));
        this.months = sorted;
        updateFreq();
        RuleParts.setPart(getRule(), RecurrenceRule.Part.BYMONTH, months);
    }

    public boolean isUseWeekday() {
        return useWeekday;
    }

    public void setUseWeekday(boolean value) {
        // Turning weekday mode on writes weekdayPos into the rule. Turning it off clears BYDAY and
        // BYSETPOS but keeps weekdayPos for a later switch back.
        useWeekday = value;

        updateFreq();
        if (useWeekday) {
            weekdayPos.applyTo(getRule());
        } else {
            getRule().setByDayPart(null);
            RuleParts.setPart(getRule(), RecurrenceRule.Part.BYSETPOS, null);
        }
    }

    public RuleEnd getWeekdayPos() {
        return weekdayPos;
    }

    public void setWeekdayPos(RuleEnd value) {
        // The call is ignored while weekday mode is off, so the stored position changes only in
        // weekday mode.
        if (!useWeekday) {
            return;
        }

        updateFreq();
        weekdayPos = value;
        weekdayPos.applyTo(getRule());
    }

    /**
     * 更新 FREQ 值。
     * <p>
     * 当且仅当 |months| > 1 && {@link #useWeekday} == true 时，FREQ 的值为 {@link Freq#MONTHLY}；否则为
     * {@link Freq#YEARLY}。
     */
    private void updateFreq() {
        if (months.size() > 1 && useWeekday) {
            getRule().setFreq(Freq.MONTHLY, false);
        } else {
            getRule().setFreq(Freq.YEARLY, false);
        }
    }
}
