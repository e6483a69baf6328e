/*
 * Wraps one ScheduleEntity in a new ScheduleItem2; ScheduleItemMapper maps with it.
 */
package app.search

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity

internal object ScheduleItemFactory : (ScheduleEntity) -> ScheduleItem2 {
    override fun invoke(entity: ScheduleEntity): ScheduleItem2 {
        return ScheduleItem2(entity)
    }
}
