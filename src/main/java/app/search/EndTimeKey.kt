/*
 * Tie-breaking sort key for ItemMerger; the value comes from getStartTime().
 */
package app.search

import app.model8.DayItem

internal object EndTimeKey : (DayItem) -> Comparable<*> {
    override fun invoke(it: DayItem): Comparable<*> = it.getStartTime()
}
