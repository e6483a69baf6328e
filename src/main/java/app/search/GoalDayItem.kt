/*
 * Adapts a GoalDay to DayItem so goals can be sorted with other day items. The id is the goal's
 * reminder time on the day held in timeCalendar. Colour and type both come from the goal colour,
 * and the start time is always 0.
 */
package app.search

import android.annotation.SuppressLint
import cn.cynevik.assistant.android.goals.entity.GoalDay
import app.goal2.GoalResources
import app.model8.DayItem
import java.util.Calendar

class GoalDayItem internal constructor(
    internal val day: GoalDay,
    internal val calendar: Calendar,
    internal val timeCalendar: Calendar
) : DayItem {
    override fun getId(): Long {
        val repeat = day.goal.toRepeatProperty()
        // getId overwrites the shared calendar on every call. It copies timeCalendar's instant,
        // then sets the repeat hour and minute and clears seconds and milliseconds, so a repeat at
        // 8:30 gives that day's 08:30:00.000 in ms.
        calendar.timeInMillis = timeCalendar.timeInMillis
        calendar.set(Calendar.HOUR_OF_DAY, repeat.hour)
        calendar.set(Calendar.MINUTE, repeat.minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    override fun getColor(): Int = day.goal.color

    override fun getType(): Int = day.goal.color

    override fun getTitle(): String = day.goal.name

    override fun getStartTime(): Long = 0L

    override fun isAllDay(): Boolean = false

    override fun getSubtitle(): String = ""

    override fun getSource(): GoalDay = day

    @SuppressLint("WrongConstant")
    override fun getIconRes(): Int = GoalResources.getIconDrawable(day.goal.icon)
}
