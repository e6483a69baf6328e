/*
 * Gathers schedules, anniversaries, subscription items, plans and reminders into one list of
 * AgendaSource. The list is sorted ascending by time through ItemTimeComparator and cut to at most
 * limit entries.
 */
package app.search

import agenda2.ScheduleAgendaItem
import agenda2.SubscriptionAgendaItem
import festival.AnniversaryEntity
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import app.model8.AgendaSource

internal class TopItemsMerger(private val limit: Int) : (
        List<ScheduleAgendaItem>, List<AnniversaryEntity>, List<SubscriptionAgendaItem>,
        List<PlanEntity>, List<RemindEntity>
) -> List<AgendaSource> {
    override fun invoke(
        schedules: List<ScheduleAgendaItem>,
        anniversaries: List<AnniversaryEntity>,
        subscriptions: List<SubscriptionAgendaItem>,
        plans: List<PlanEntity>,
        reminders: List<RemindEntity>
    ): List<AgendaSource> {
        val sources = mutableListOf<AgendaSource>()
        schedules.forEach {
            sources.add(AgendaSource(it))
        }
        anniversaries.forEach {
            // Each anniversary is converted with toSchedule() and wrapped in a ScheduleAgendaItem,
            // so it enters the list in the same form as a schedule.
            sources.add(AgendaSource(ScheduleAgendaItem(it.toSchedule())))
        }
        subscriptions.forEach {
            sources.add(AgendaSource(it))
        }
        plans.forEach {
            sources.add(AgendaSource(it))
        }
        reminders.forEach {
            sources.add(AgendaSource(it))
        }
        // Sorting is skipped for zero or one entry. The sort is stable, so entries with equal
        // times keep the insertion order: schedules, anniversaries, subscriptions, plans, then
        // reminders.
        if (sources.size > 1) {
            sources.sortWith(ItemTimeComparator())
        }
        val size = sources.size
        // With 7 sources and a limit of 5, the earliest 5 are returned as a subList view backed by
        // sources. limit must not be negative, since subList(0, limit) would then throw.
        if (size > limit) return sources.subList(0, limit)
        return sources
    }
}
