/*
 * Turns AimEntity search results into rows for one section: a count header built with 0 and tag 7,
 * then one row per entity tagged 7, with the keyword highlighted in its content.
 */
package app.search

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity
import app.model8.SearchSortOption
import app.util.KeywordHighlighter

internal class AimSection(
    private val keyword: String
) : (List<AimEntity>) -> List<SearchSortOption> {
    override fun invoke(it: List<AimEntity>): List<SearchSortOption> {
        val results = mutableListOf<SearchSortOption>()
        // An empty list yields no rows at all, not even the count header.
        if (it.isNotEmpty()) {
            results.add(SearchSortOption(0, "共${it.size}项", 7))
            it.forEach { aim ->
                val item = SearchSortOption(7, aim)
                item.setHighlight(KeywordHighlighter.highlightWithEllipsis(aim.content, keyword))
                results.add(item)
            }
        }
        return results
    }
}
