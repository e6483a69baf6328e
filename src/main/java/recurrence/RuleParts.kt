@file:JvmName("RuleParts")

package recurrence

import org.dmfs.rfc5545.recur.RecurrenceRule

// The rule setters and parsers the Java rules call. An invalid value still throws
// InvalidRecurrenceRuleException; these let Java callers leave it undeclared, as the Kotlin callers
// do.

/** Sets a BY* part; null or an empty list removes it. */
fun setPart(rule: RecurrenceRule, part: RecurrenceRule.Part, values: List<Int>?) {
    rule.setByPart(part, values)
}

/** "SU", "1MO" or "-1FR". */
fun weekdayNum(value: String): RecurrenceRule.WeekdayNum = RecurrenceRule.WeekdayNum.valueOf(value)

/** The RRULE text without its "RRULE:" prefix. */
fun parseRule(value: String): RecurrenceRule = RecurrenceRule(value)
