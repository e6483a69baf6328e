/*
 * Wraps a RemindEntity as a DayItem. The id and the start time are both targetMs, so ItemMerger
 * orders reminders by targetMs on both keys. Colour and type are both the primary colour, and the
 * icon is fixed.
 */
package app.search

import cn.cynevik.android.R
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import app.ext.getColorCompat
import app.model8.DayItem

class ReminderItem internal constructor(internal val reminder: RemindEntity) : DayItem {
    override fun getId(): Long = reminder.targetMs

    override fun getColor(): Int = getColorCompat(R.color.colorPrimary)

    override fun getType(): Int = getColorCompat(R.color.colorPrimary)

    override fun getTitle(): String = reminder.content

    override fun getStartTime(): Long = reminder.targetMs

    override fun isAllDay(): Boolean = reminder.is_allday

    override fun getSubtitle(): String = ""

    override fun getSource(): Any = reminder

    override fun getIconRes(): Int = R.drawable.ic_home_drawer_reminder_18_default
}
