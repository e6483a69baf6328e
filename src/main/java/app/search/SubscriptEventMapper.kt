package app.search

import agenda2.SubscriptionAgendaItem
import app.model8.DayItem

internal class SubscriptEventMapper(private val timeMs: Long) : (List<SubscriptionAgendaItem>) -> List<DayItem> {
    override fun invoke(it: List<SubscriptionAgendaItem>): List<DayItem> {
        // Keeps the day's events (SubscriptEventFilter) and wraps each one as a SubscriptEventItem.
        return it.asSequence()
            .filter(SubscriptEventFilter(timeMs))
            .map(SubscriptEventItemFactory)
            .toList() as List<DayItem>
    }
}
