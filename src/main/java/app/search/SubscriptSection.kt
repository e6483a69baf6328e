/*
 * Turns SubscriptItemEventEntity search results into a section: a count header built with 0 and
 * tag 6, then one row per entity tagged 6.
 */
package app.search

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import app.model8.SearchSortOption
import app.util.KeywordHighlighter

internal class SubscriptSection(
    private val keyword: String
) : (List<SubscriptItemEventEntity>) -> List<SearchSortOption> {
    override fun invoke(it: List<SubscriptItemEventEntity>): List<SearchSortOption> {
        val results = mutableListOf<SearchSortOption>()
        // Nothing is added for an empty list, so no header appears without rows.
        if (it.isNotEmpty()) {
            results.add(
                SearchSortOption(
                    0,
                    "共${it.size}项",
                    6
                )
            )
            it.forEach { subscript ->
                val item = SearchSortOption(6, subscript)
                // The keyword is highlighted within the entity's event text.
                item.setHighlight(KeywordHighlighter.highlightWithEllipsis(subscript.event, keyword))
                results.add(item)
            }
        }
        return results
    }
}
