@file:JvmName("AnniversarySchedule")

package app.search

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import festival.AnniversaryEntity

/**
 * The festival as an all-day schedule of its day, so it sorts and shows beside schedules; it can't
 * be edited.
 */
fun AnniversaryEntity.toSchedule(): ScheduleEntity {
    val schedule = ScheduleEntity()
    schedule.content = content
    schedule.allDay = true
    schedule.startTime = timeMs
    schedule.endTime = timeMs
    schedule.isCanEdit = false
    return schedule
}
