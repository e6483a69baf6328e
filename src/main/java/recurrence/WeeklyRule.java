package recurrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import kr.c_2;

import mr.i0_2;
import mr.n0_2;

public final class WeeklyRule extends Recurrence {
    private final n0_2 rule;
    private final long startMillis2;
    private final c_2 startWeekday;

    /**
     * 重复发生在每周的哪几天
     */
    private List<n0_2.o_2> byDays;

    public WeeklyRule(long startMillis, TimeZone timeZone, n0_2 rule) {
        startMillis2 = startMillis;
        if (rule.f() != i0_2.WEEKLY) {
            throw new IllegalArgumentException("非法的 FREQ 值, WeeklyRRule 的 FREQ 值必须为 Freq.WEEKLY");
        }

        this.rule = rule;

        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(startMillis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 indexes c_2.values(), so
        // c_2 must declare seven constants starting with Sunday.
        startWeekday = c_2.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        // With no weekday entries, the start weekday is written into the passed-in rule, so
        // construction changes it.
        if (rule.c() == null || rule.c().isEmpty()) {
            byDays = Collections.singletonList(n0_2.o_2.a(startWeekday.name()));
            rule.n(byDays);
        } else {
            byDays = rule.c();
        }
    }

    @Override
    public n0_2 getRule() {
        return rule;
    }

    private String weekUnit() {
        return getRule().g() < 2 ? "周" : getRule().g() + "周";
    }

    @Override
    public String describe() {
        // The short form applies only when the single day is the start weekday.
        if (byDays.size() == 1 && byDays.get(0).b == startWeekday) {
            return "日程将每" + weekUnit() + "重复一次。";
        }

        StringBuilder sb = new StringBuilder();
        if (getRule().g() <= 1) {
            sb.append("日程将于每个");
        } else {
            // With an interval of 3 and days MO and WE, this gives "日程将每3周于星期一、星期三重复。".
            sb.append("日程将每" + this.intervalLabel() + "于");
        }
        // count rises with i, so "、" goes between days but never after the last one.
        for (int i = 0, size = byDays.size(), count = 0; i < size; ++i) {
            final n0_2.o_2 weekday = byDays.get(i);
            switch (weekday.b) {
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
        return getRule().g() + "周";
    }

    public List<n0_2.o_2> getDays() {
        return byDays;
    }

    /**
     * An empty list throws. A copy sorted by WeekdayOrder is stored and written to the rule.
     */
    public void setDays(List<? extends n0_2.o_2> value) {
        if (value.isEmpty()) {
            throw new IllegalArgumentException("value is empty.");
        }

        List<n0_2.o_2> sorted = new ArrayList<>(value);
        sorted.sort((o1, o2) -> WeekdayOrder.INSTANCE.invoke(o1, o2));
        byDays = sorted;
        getRule().n(byDays);
    }
}
