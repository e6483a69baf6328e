/*
 * Wraps a SubscriptionAgendaItem as a DayItem. Its id is the item's time and its start time is
 * always 0. Title, subtitle (label), colour, type and icon come straight from the wrapped item.
 */
package app.search

import agenda2.SubscriptionAgendaItem
import app.model8.DayItem

class SubscriptEventItem internal constructor(internal val subscription: SubscriptionAgendaItem) : DayItem {
    override fun getId(): Long = subscription.time

    override fun getColor(): Int = subscription.color

    override fun getType(): Int = subscription.color

    override fun getTitle(): String = subscription.title

    override fun getStartTime(): Long = 0L

    override fun isAllDay(): Boolean = subscription.isAllDay

    override fun getSubtitle(): String = subscription.label

    override fun getSource(): SubscriptionAgendaItem = subscription

    override fun getIconRes(): Int = subscription.iconRes
}
