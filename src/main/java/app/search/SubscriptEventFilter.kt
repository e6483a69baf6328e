package app.search

import agenda2.SubscriptionAgendaItem
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity

internal class SubscriptEventFilter(private val timeMs: Long) : (SubscriptionAgendaItem) -> Boolean {
    override fun invoke(en: SubscriptionAgendaItem): Boolean {
        // This throws ClassCastException if event is not a SubscriptItemEventEntity.
        val event = en.event as SubscriptItemEventEntity
        // The day's timed and all-day events stay; only an all-day one that starts after timeMs is
        // left out.
        return !(event.isAllDay && en.time > timeMs)
    }
}
