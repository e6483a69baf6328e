/*
 * Primary sort key in ItemMerger; it returns the item's getId().
 */
package app.search

import app.model8.DayItem

internal object StartTimeKey : (DayItem) -> Comparable<*> {
    override fun invoke(it: DayItem): Comparable<*> = it.getId()
}
