/*
 * Calls RemindDayCalculator.updateDayOffset on each reminder in list order, then returns the very
 * list it received.
 */
package app.search

import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import reminder.RemindDayCalculator

internal object ReminderListPreparer : (List<RemindEntity>) -> List<RemindEntity> {
    override fun invoke(it: List<RemindEntity>): List<RemindEntity> {
        it.forEach { RemindDayCalculator.updateDayOffset(it) }
        return it
    }
}
