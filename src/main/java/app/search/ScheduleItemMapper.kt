package app.search

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import app.model8.DayItem

internal class ScheduleItemMapper(private val timeMs: Long) : (List<ScheduleEntity>) -> List<DayItem> {
    override fun invoke(it: List<ScheduleEntity>): List<DayItem> {
        // Keeps the day's schedules (AllDayAfterFilter) and wraps each one; the cast widens the
        // element type.
        return it.asSequence()
            .filter(AllDayAfterFilter(timeMs))
            .map(ScheduleItemFactory)
            .toList() as List<DayItem>
    }
}
