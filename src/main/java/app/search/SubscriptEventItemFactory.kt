/*
 * Wraps one SubscriptionAgendaItem in a new SubscriptEventItem; SubscriptEventMapper maps with it.
 */
package app.search

import agenda2.SubscriptionAgendaItem

internal object SubscriptEventItemFactory : (SubscriptionAgendaItem) -> SubscriptEventItem {
    override fun invoke(event: SubscriptionAgendaItem): SubscriptEventItem {
        return SubscriptEventItem(event)
    }
}
