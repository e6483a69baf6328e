package recurrence

import org.dmfs.rfc5545.recur.RecurrenceRule

/**
 * "第几个星期几" in a monthly or yearly rule: the position of the weekday in the month (BYSETPOS)
 * and the weekday (BYDAY).
 */
class RuleEnd(
    @get:JvmName("direction") val direction: Direction,
    @get:JvmName("day") val weekday: Weekday,
) {

    /** Writes BYDAY and BYSETPOS; other parts stay. */
    fun applyTo(rule: RecurrenceRule) {
        rule.byDayPart = listOf(RecurrenceRule.WeekdayNum(0, weekday.value))
        rule.setByPart(RecurrenceRule.Part.BYSETPOS, listOf(direction.pos))
    }

    enum class Direction(val pos: Int, private val label: String) {
        FIRST(1, "第一个"), SECOND(2, "第二个"), THIRD(3, "第三个"), FOURTH(4, "第四个"), LAST(-1, "最后一个");

        fun displayName(): String = label

        companion object {
            /** The labels in declaration order, so an ordinal picks its label. */
            fun labels(): List<String> = values().map { it.label }

            fun of(pos: Int): Direction? = values().firstOrNull { it.pos == pos }
        }
    }

    enum class Weekday(val value: org.dmfs.rfc5545.Weekday, private val label: String) {
        SUNDAY(org.dmfs.rfc5545.Weekday.SU, "星期日"),
        MONDAY(org.dmfs.rfc5545.Weekday.MO, "星期一"),
        TUESDAY(org.dmfs.rfc5545.Weekday.TU, "星期二"),
        WEDNESDAY(org.dmfs.rfc5545.Weekday.WE, "星期三"),
        THURSDAY(org.dmfs.rfc5545.Weekday.TH, "星期四"),
        FRIDAY(org.dmfs.rfc5545.Weekday.FR, "星期五"),
        SATURDAY(org.dmfs.rfc5545.Weekday.SA, "星期六");

        fun displayName(): String = label
    }

    companion object {
        /**
         * Reads one weekday with its position, written either as BYDAY=SU;BYSETPOS=1 or as
         * BYDAY=1SU; null when the rule holds no single such weekday.
         */
        fun fromRule(rule: RecurrenceRule): RuleEnd? {
            val days = rule.byDayPart
            if (days == null || days.size != 1) return null
            val day = days[0]
            val pos = if (day.pos != 0) day.pos else rule.getByPart(RecurrenceRule.Part.BYSETPOS)?.singleOrNull() ?: return null
            val direction = Direction.of(pos) ?: return null
            return RuleEnd(direction, Weekday.values().first { it.value == day.weekday })
        }
    }
}
