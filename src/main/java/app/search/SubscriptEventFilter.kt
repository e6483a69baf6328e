package app.search

import agenda2.SubscriptionAgendaItem
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity

internal class SubscriptEventFilter(private val timeMs: Long) : (SubscriptionAgendaItem) -> Boolean {
    override fun invoke(en: SubscriptionAgendaItem): Boolean {
        // This throws ClassCastException if event is not a SubscriptItemEventEntity.
        val event = en.event as SubscriptItemEventEntity
        return event.isAllDay && en.time > timeMs
    }
}
