/*
 * Concatenates five DayItem lists in argument order and sorts them, first by getId() through
 * StartTimeKey and then by getStartTime() through EndTimeKey.
 */
package app.search

import kotlin.comparisons.compareBy
import app.model8.DayItem

internal object ItemMerger : (
        List<DayItem>, List<DayItem>, List<DayItem>, List<DayItem>, List<DayItem>
) -> List<DayItem> {
    override fun invoke(
        goals: List<DayItem>,
        planItems: List<DayItem>,
        reminderItems: List<DayItem>,
        scheduleItems2: List<DayItem>,
        subscriptEventItems: List<DayItem>
    ): List<DayItem> {
        val reminders = mutableListOf<DayItem>()
        reminders.addAll(goals)
        reminders.addAll(planItems)
        reminders.addAll(reminderItems)
        reminders.addAll(scheduleItems2)
        reminders.addAll(subscriptEventItems)
        // sortWith is stable, so items whose two keys are equal keep the goals, plans, reminders,
        // schedules and subscription order.
        reminders.sortWith(compareBy(StartTimeKey, EndTimeKey))
        return reminders
    }
}
