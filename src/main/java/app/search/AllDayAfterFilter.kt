package app.search

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity

internal class AllDayAfterFilter(private val timeMs: Long) : (ScheduleEntity) -> Boolean {
    override fun invoke(entity: ScheduleEntity): Boolean {
        // The day's timed and all-day schedules stay; only an all-day one that starts after timeMs
        // is left out.
        return !(entity.allDay && entity.startTimeSplit > timeMs)
    }
}
