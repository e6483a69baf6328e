/*
 * Calls RemindDayCalculator.updateDayOffset for each reminder in order and returns the input list
 * itself, just as ReminderListPreparer does.
 */
package app.search

import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import reminder.RemindDayCalculator

internal object ReminderPreparer : (List<RemindEntity>) -> List<RemindEntity> {
    override fun invoke(it: List<RemindEntity>): List<RemindEntity> {
        it.forEach { item -> RemindDayCalculator.updateDayOffset(item) }
        return it
    }
}
