/*
 * Orders AgendaSource values ascending by getTimeMs(); TopItemsMerger sorts with it.
 */
package app.search

import kotlin.comparisons.compareValues
import app.model8.AgendaSource

class ItemTimeComparator : Comparator<AgendaSource> {
    override fun compare(o1: AgendaSource, o2: AgendaSource): Int = compareValues(o1.getTimeMs(), o2.getTimeMs())
}
