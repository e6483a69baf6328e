package app.search

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity

internal class AllDayAfterFilter(private val timeMs: Long) : (ScheduleEntity) -> Boolean {
    override fun invoke(entity: ScheduleEntity): Boolean {
        // The comparison is strict, so an all-day entry starting exactly at timeMs is dropped.
        return entity.allDay && entity.startTimeSplit > timeMs
    }
}
