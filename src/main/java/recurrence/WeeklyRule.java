/*
 * Weekly recurrence built from a start instant, a time zone and a WEEKLY rule. The constructor
 * derives the start's weekday. When the rule has no BYDAY values, it writes that one weekday into
 * the rule, so byDays and the rule's BYDAY part begin as the same list. describe() reads byDays
 * and prints either a short sentence, when only the start weekday repeats, or a list of weekday
 * names. setDays() sorts a new list and stores it in both places.
 */
package recurrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.dmfs.rfc5545.Weekday;

import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.RecurrenceRule;

public final class WeeklyRule extends Recurrence {
    private final RecurrenceRule rule;
    private final long startMillis;
    private final Weekday startWeekday;

    /**
     * 重复发生在每周的哪几天
     */
    private List<RecurrenceRule.WeekdayNum> byDays;

    public WeeklyRule(long startMillis, TimeZone timeZone, RecurrenceRule rule) {
        this.startMillis = startMillis;
        if (rule.getFreq() != Freq.WEEKLY) {
            throw new IllegalArgumentException("非法的 FREQ 值, WeeklyRRule 的 FREQ 值必须为 Freq.WEEKLY");
        }

        this.rule = rule;

        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(startMillis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 indexes Weekday.values(), so
        // Weekday must declare seven constants starting with Sunday.
        startWeekday = Weekday.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        // An existing BYDAY list is kept by reference and in its given order, and only the empty
        // case is filled in.
        if (rule.getByDayPart() == null || rule.getByDayPart().isEmpty()) {
            byDays = Collections.singletonList(RuleParts.weekdayNum(startWeekday.name()));
            rule.setByDayPart(byDays);
        } else {
            byDays = rule.getByDayPart();
        }
    }

    /**
     * The form callers use for default arguments: bit 2 of mask leaves the rule at its default, a
     * new weekly rule.
     */
    public WeeklyRule(long startMillis, TimeZone timeZone, RecurrenceRule rule, int mask, Object unused) {
        this(startMillis, timeZone, (mask & 4) != 0 ? new RecurrenceRule(Freq.WEEKLY) : rule);
    }


    @Override
    public RecurrenceRule getRule() {
        return rule;
    }

    private String weekUnit() {
        return getRule().getInterval() < 2 ? "周" : getRule().getInterval() + "周";
    }

    @Override
    public String describe() {
        // A single entry equal to the start weekday gives the short form, for example 日程将每2周重复一次。
        // at interval 2. The entry's position number is not checked.
        if (byDays.size() == 1 && byDays.get(0).weekday == startWeekday) {
            return "日程将每" + weekUnit() + "重复一次。";
        }

        StringBuilder sb = new StringBuilder();
        if (getRule().getInterval() <= 1) {
            sb.append("日程将于每个");
        } else {
            // Interval 3 starts the sentence with 日程将每3周于, followed by the weekday names.
            sb.append("日程将每" + this.intervalLabel() + "于");
        }
        // count advances in step with i, so a separator follows every name but the last: days MO,
        // WE, FR give 星期一、星期三、星期五.
        for (int i = 0, size = byDays.size(), count = 0; i < size; ++i) {
            final RecurrenceRule.WeekdayNum weekday = byDays.get(i);
            switch (weekday.weekday) {
                case TH:
                    sb.append("星期四");
                    break;
                case FR:
                    sb.append("星期五");
                    break;
                case SA:
                    sb.append("星期六");
                    break;
                case SU:
                    sb.append("星期日");
                    break;
                case MO:
                    sb.append("星期一");
                    break;
                case TU:
                    sb.append("星期二");
                    break;
                case WE:
                    sb.append("星期三");
                    break;
            }
            if (count < size - 1) {
                sb.append("、");
            }
            ++count;
        }
        sb.append("重复。");
        return sb.toString();
    }

    public String intervalLabel() {
        return getRule().getInterval() + "周";
    }

    public List<RecurrenceRule.WeekdayNum> getDays() {
        return byDays;
    }

    public void setDays(List<? extends RecurrenceRule.WeekdayNum> value) {
        // An empty list is refused, and byDays and the rule stay unchanged.
        if (value.isEmpty()) {
            throw new IllegalArgumentException("value is empty.");
        }

        // The caller's list is copied before sorting, so later changes to it reach neither byDays
        // nor the rule. Entries are ordered by weekday ordinal only.
        List<RecurrenceRule.WeekdayNum> sorted = new ArrayList<>(value);
        sorted.sort((o1, o2) -> WeekdayOrder.INSTANCE.invoke(o1, o2));
        byDays = sorted;
        getRule().setByDayPart(byDays);
    }
}
