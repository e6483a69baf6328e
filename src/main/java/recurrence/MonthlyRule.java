/*
 * Monthly recurrence that keeps a MONTHLY rule in one of two modes: fixed days of the month
 * through BYMONTHDAY, or an nth weekday read from BYDAY through RuleEnd. The constructor picks the
 * mode from the rule, derives the start's day of month and fills in defaults. Each setter changes
 * nothing unless the matching mode is current, and otherwise updates its field and the rule's
 * parts together. setMode() switches which parts the rule carries and clears the other mode's
 * parts, and describe() builds the Chinese sentence from the current mode.
 */
package recurrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.RecurrenceRule;

public final class MonthlyRule extends Recurrence {
    private final RecurrenceRule rule;
    private final long startMillis;

    /**
     * 一月中的哪几天
     */
    private List<Integer> days;

    /**
     * 规则的开始时间在一月中的哪一天（从 1 开始计数）
     */
    private final int dayOfMonth;

    /**
     * 重复发生模式
     */
    private MonthlyMode mode;

    /**
     * 具体在月中的哪一天重复发生
     */
    private RuleEnd weekdayPos;

    public MonthlyRule(long startMillis, TimeZone timeZone, RecurrenceRule rule) {
        this.startMillis = startMillis;
        // MONTH_DAY is the default, and only a BYDAY part that RuleEnd.fromRule can read switches
        // the mode to WEEKDAY.
        mode = MonthlyMode.MONTH_DAY;

        if (rule.getFreq() != Freq.MONTHLY) {
            throw new IllegalArgumentException("非法的 FREQ 值, MonthlyRRule 的 FREQ 值必须为 Freq.MONTHLY");
        }

        this.rule = rule;

        // 先解析星期几模式，如果没有，使用默认值星期日第一个
        // 如果有，重复模式修改为“星期几”
        List<RecurrenceRule.WeekdayNum> weekdays = rule.getByDayPart();
        if (weekdays != null && !weekdays.isEmpty()) {
            RuleEnd result = RuleEnd.Companion.fromRule(rule);
            // An unreadable BYDAY part keeps MONTH_DAY mode but still stores the first-Sunday
            // default, so weekdayPos is never null when setMode(WEEKDAY) later calls applyTo on
            // it.
            if (result == null) {
                result = new RuleEnd(RuleEnd.Direction.FIRST, RuleEnd.Weekday.SUNDAY);
            } else {
                mode = MonthlyMode.WEEKDAY;
            }
            weekdayPos = result;
        } else {
            weekdayPos = new RuleEnd(RuleEnd.Direction.FIRST, RuleEnd.Weekday.SUNDAY);
        }

        List<Integer> list = rule.getByPart(RecurrenceRule.Part.BYMONTHDAY);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(startMillis);
        // Calendar.DATE counts from 1, the same numbering as the stored day list.
        dayOfMonth = calendar.get(Calendar.DATE);
        // With no BYMONTHDAY values, the start day is used, and in MONTH_DAY mode it is written back
        // into the passed-in rule. A start on the 15th stores [15].
        if (list == null || list.isEmpty()) {
            days = Collections.singletonList(dayOfMonth);
            if (mode == MonthlyMode.MONTH_DAY) {
                RuleParts.setPart(rule, RecurrenceRule.Part.BYMONTHDAY, days);
            }
        } else {
            days = list;
        }
    }

    /**
     * The form callers use for default arguments: bit 2 of mask leaves the rule at its default, a
     * new monthly rule.
     */
    public MonthlyRule(long startMillis, TimeZone timeZone, RecurrenceRule rule, int mask, Object unused) {
        this(startMillis, timeZone, (mask & 4) != 0 ? new RecurrenceRule(Freq.MONTHLY) : rule);
    }


    @Override
    public RecurrenceRule getRule() {
        return rule;
    }

    public String monthUnit() {
        return getRule().getInterval() <= 1 ? "月" : getRule().getInterval() + "个月";
    }

    @Override
    public String describe() {
        // The short form needs MONTH_DAY mode with only the start day. A start on the 15th with
        // days [15] and interval 3 gives 日程将每3个月重复一次。
        if (mode == MonthlyMode.MONTH_DAY && days.size() == 1 && days.get(0) == dayOfMonth) {
            return "日程将每" + monthUnit() + "重复一次。";
        }

        StringBuilder sb = new StringBuilder();

        // With interval 2 and days [1, 15] this builds 日程将每2个月于1日、15日重复。, and with interval 1 or 0
        // it builds 日程将于每月的1日、15日重复。
        if (getRule().getInterval() < 2) {
            sb.append("日程将于每月");
        } else {
            sb.append("日程将每" + monthUnit());
        }
        appendModeDetail(sb);
        return sb.toString();
    }

    private void appendModeDetail(StringBuilder sb) {
        switch (mode) {
            case WEEKDAY: {
                appendWeekdayDetail(sb);
                break;
            }
            case MONTH_DAY: {
                appendMonthDays(sb);
                break;
            }
        }
    }

    private void appendMonthDays(StringBuilder sb) {
        if (getRule().getInterval() < 2) {
            sb.append("的");
        } else {
            sb.append("于");
        }
        // 逐个追加
        final int size = days.size();
        for (int i = 0; i < size; ++i) {
            int day = days.get(i);
            sb.append(day + "日");

            if (i < size - 1) {
                sb.append("、");
            }
        }
        sb.append("重复。");
    }

    private void appendWeekdayDetail(StringBuilder sb) {
        if (getRule().getInterval() > 1) {
            sb.append("于");
        }

        // The direction's ordinal indexes the label list, so labels() must hold one entry per
        // Direction constant in declaration order.
        sb.append(RuleEnd.Direction.Companion.labels().get(weekdayPos.direction().ordinal()));
        sb.append(weekdayPos.day().displayName());
        sb.append("重复。");
    }

    public MonthlyMode getMode() {
        return mode;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> value) {
        // Outside MONTH_DAY mode the call is ignored, and the days list and the rule stay as they
        // were.
        if (mode != MonthlyMode.MONTH_DAY) {
            return;
        }

        if (value.isEmpty()) {
            throw new IllegalArgumentException("value is empty.");
        }

        // The caller's list is copied and sorted, BYDAY is cleared and BYMONTHDAY is rewritten, so
        // setting [20, 5] stores [5, 20] in both the field and the rule.
        List<Integer> sorted = new ArrayList<>(value);
        sorted.sort((o1, o2) -> DayOfMonthOrder.INSTANCE.invoke(o1, o2));
        days = sorted;
        getRule().setByDayPart(null);
        RuleParts.setPart(getRule(), RecurrenceRule.Part.BYMONTHDAY, days);
    }

    public RuleEnd getWeekdayPos() {
        return weekdayPos;
    }

    public void setWeekdayPos(RuleEnd value) {
        if (mode != MonthlyMode.WEEKDAY) {
            return;
        }

        // The new position is stored first, then BYMONTHDAY is dropped and RuleEnd writes its own
        // parts into the rule.
        this.weekdayPos = value;
        RuleParts.setPart(getRule(), RecurrenceRule.Part.BYMONTHDAY, null);
        weekdayPos.applyTo(getRule());
    }

    public void setMode(MonthlyMode value) {
        // The mode is stored before the rule changes. Switching to MONTH_DAY restores the stored
        // days even if BYMONTHDAY was cleared earlier, and switching to WEEKDAY writes the stored
        // weekdayPos.
        mode = value;

        switch (mode) {
            case WEEKDAY:
                RuleParts.setPart(getRule(), RecurrenceRule.Part.BYMONTHDAY, null);
                weekdayPos.applyTo(getRule());
                break;

            case MONTH_DAY:
                getRule().setByDayPart(null);
                // BYSETPOS is cleared along with BYDAY, so no weekday position part remains in
                // day-of-month mode.
                RuleParts.setPart(getRule(), RecurrenceRule.Part.BYSETPOS, null);
                RuleParts.setPart(getRule(), RecurrenceRule.Part.BYMONTHDAY, days);
                break;
        }
    }

    public enum MonthlyMode {
        WEEKDAY, MONTH_DAY
    }
}
