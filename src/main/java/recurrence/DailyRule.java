package recurrence;

import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.RecurrenceRule;

/**
 * 重复规则，每{n}天重复一次。
 */
public final class DailyRule extends Recurrence {
    private final RecurrenceRule rule;

    /**
     * Rejects any rule whose getFreq() is not Freq.DAILY, so describe() only ever sees daily rules.
     */
    public DailyRule(RecurrenceRule rule) {
        if (rule.getFreq() != Freq.DAILY) {
            throw new IllegalArgumentException("非法的 FREQ 值, DailyRRule 的 FREQ 值必须为 Freq.DAILY");
        }
        this.rule = rule;
    }

    public DailyRule() {
        this(new RecurrenceRule(Freq.DAILY));
    }

    /**
     * The form callers use for default arguments: bit 0 of mask leaves the rule at its default, a
     * new daily rule.
     */
    public DailyRule(RecurrenceRule rule, int mask, Object unused) {
        this((mask & 1) != 0 ? new RecurrenceRule(Freq.DAILY) : rule);
    }

    @Override
    public RecurrenceRule getRule() {
        return rule;
    }

    public String dayLabel() {
        // An interval of 1 or less gives the bare unit "天"; an interval of 3 gives "3天".
        return getRule().getInterval() <= 1 ? "天" : getRule().getInterval() + "天";
    }

    @Override
    public String describe() {
        return getRule().getInterval() <= 1 ?
                "日程将每天重复。" :
                "日程将每" + dayLabel() + "重复一次。";
    }
}
