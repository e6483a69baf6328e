package recurrence;

import mr.i0_2;
import mr.n0_2;

/**
 * 重复规则，每{n}天重复一次。
 */
public final class DailyRule extends Recurrence {
    private final n0_2 rule;

    /**
     * Rejects any rule whose f() is not i0_2.DAILY, so describe() only ever sees daily rules.
     */
    public DailyRule(n0_2 rule) {
        if (rule.f() != i0_2.DAILY) {
            throw new IllegalArgumentException("非法的 FREQ 值, DailyRRule 的 FREQ 值必须为 Freq.DAILY");
        }
        this.rule = rule;
    }

    public DailyRule() {
        this(new n0_2(i0_2.DAILY));
    }

    @Override
    public n0_2 getRule() {
        return rule;
    }

    public String dayLabel() {
        // An interval of 1 or less gives the bare unit "天"; an interval of 3 gives "3天".
        return getRule().g() <= 1 ? "天" : getRule().g() + "天";
    }

    @Override
    public String describe() {
        return getRule().g() <= 1 ?
                "日程将每天重复。" :
                "日程将每" + dayLabel() + "重复一次。";
    }
}
