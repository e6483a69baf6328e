/*
 * Base for the four recurrence kinds, each of which wraps an RFC 5545 RecurrenceRule and produces
 * a Chinese description. Interval, equality and hashing all go through getRule(), so two
 * recurrences are equal exactly when their rule strings match. parse() passes a start time, a time
 * zone and RRULE text to the single factory. The factory normalizes the text, picks the subclass
 * from the frequency and lets that subclass's constructor fill in defaults from the start time.
 */
package recurrence;

import android.text.TextUtils;

import java.util.Objects;
import java.util.TimeZone;

import org.dmfs.rfc5545.recur.RecurrenceRule;

import app.schedule.category.RecurrenceUtils;

/**
 * 定期日程的重复规则。
 */
public abstract sealed class Recurrence permits DailyRule, MonthlyRule, WeeklyRule, YearlyRule {
    /**
     * 返回重复规则的描述文本
     */
    public abstract String describe();

    /**
     * 返回管理重复规则的 {@link RecurrenceRule} 对象
     */
    public abstract RecurrenceRule getRule();

    /**
     * 重复间隔，即每{n}重复一次
     */
    public final int getInterval() {
        return getRule().getInterval();
    }

    /**
     * 重复间隔，即每{n}重复一次
     */
    public final void setInterval(int value) {
        getRule().setInterval(value);
    }

    /**
     * 当且仅当 RRULE 相同时，才会为 true
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Recurrence) {
            return getRule().toString().equals(((Recurrence) obj).getRule().toString());
        }
        // An argument that is not a Recurrence is matched by its own toString() against the rule
        // text, so an identical RRULE string compares equal.
        return Objects.equals(getRule().toString(), obj == null ? null : obj.toString());
    }

    @Override
    public int hashCode() {
        return getRule().toString().hashCode();
    }

    public static final RecurrenceFactory FACTORY = new RecurrenceFactory();

    public static Recurrence parse(long start, TimeZone timeZone, String rruleString) {
        return FACTORY.create(start, timeZone, rruleString);
    }

    public static final class RecurrenceFactory {
        private RecurrenceFactory() {
        }

        /**
         * 将表示为 {@code rruleString} 的字符串解析为 {@link Recurrence}
         */
        public Recurrence create(long start, TimeZone timeZone, String rruleString) {
            String newRrule = RecurrenceUtils.normalizeRule(rruleString);
            // Text that normalizes to null or empty falls back to a plain daily rule.
            if (TextUtils.isEmpty(newRrule)) {
                newRrule = "FREQ=DAILY";
            }

            Frequency frequency = RecurrenceUtils.parseFrequency(newRrule);
            // A frequency the helper cannot map comes back as null and is rejected, with the
            // caller's original text in the message.
            if (frequency == null) {
                throw new IllegalArgumentException("不支持的 RRULE 格式: " + rruleString);
            }

            RecurrenceRule rule = RuleParts.parseRule(newRrule);
            // MONTHLY always goes to MonthlyRule here. YearlyRule also accepts a MONTHLY rule, but
            // only when it is built directly.
            return switch (frequency) {
                case DAILY -> new DailyRule(rule);
                case WEEKLY -> new WeeklyRule(start, timeZone, rule);
                case MONTHLY -> new MonthlyRule(start, timeZone, rule);
                case YEARLY -> new YearlyRule(start, timeZone, rule);
            };
        }
    }
}
