/*
 * Wraps a ScheduleEntity as a DayItem. getId returns startTimeSplit and getStartTime returns
 * endTimeSplit, so ItemMerger orders schedules by start split time and then by end split time. The
 * all-day flag comes from isAllDaySplit.
 */
package app.search

import cn.cynevik.android.R
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import app.model8.DayItem

class ScheduleItem2 internal constructor(internal val schedule: ScheduleEntity) : DayItem {
    override fun getId(): Long = schedule.startTimeSplit

    override fun getColor(): Int = schedule.colorValue

    override fun getType(): Int = schedule.colorValue

    override fun getTitle(): String = schedule.content

    override fun getStartTime(): Long = schedule.endTimeSplit

    override fun isAllDay(): Boolean = schedule.isAllDaySplit

    override fun getSubtitle(): String = ""

    override fun getSource(): ScheduleEntity = schedule

    override fun getIconRes(): Int = R.drawable.ic_schedule_16_default
}
