/*
 * Turns RemindEntity search results into a section: a count header built with 0 and tag 5, then
 * one row per reminder tagged 5, highlighted on its content.
 */
package app.search

import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import app.model8.SearchSortOption
import app.util.KeywordHighlighter

internal class ReminderSection(
    private val keyword: String
) : (List<RemindEntity>) -> List<SearchSortOption> {
    override fun invoke(it: List<RemindEntity>): List<SearchSortOption> {
        val results = mutableListOf<SearchSortOption>()
        // When nothing matched, the section is empty and no header is added.
        if (it.isNotEmpty()) {
            results.add(SearchSortOption(0, "共${it.size}项", 5))
            it.forEach { r ->
                val item = SearchSortOption(5, r)
                item.setHighlight(KeywordHighlighter.highlightWithEllipsis(r.content, keyword))
                results.add(item)
            }
        }
        return results
    }
}
