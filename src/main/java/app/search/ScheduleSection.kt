/*
 * Turns ScheduleEntity search results into a section: a count header built with 0 and tag 3, then
 * one row per schedule tagged 3, highlighted on the schedule content.
 */
package app.search

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import app.model8.SearchSortOption
import app.util.KeywordHighlighter

internal class ScheduleSection(
    private val keyword: String
) : (List<ScheduleEntity>) -> List<SearchSortOption> {
    override fun invoke(it: List<ScheduleEntity>): List<SearchSortOption> {
        val results = mutableListOf<SearchSortOption>()
        // An empty list yields no rows; the header appears only when at least one schedule
        // matched.
        if (it.isNotEmpty()) {
            results.add(SearchSortOption(0, "共${it.size}项", 3))
            it.forEach { schedule ->
                val item = SearchSortOption(3, schedule)
                item.setHighlight(KeywordHighlighter.highlightWithEllipsis(schedule.content, keyword))
                results.add(item)
            }
        }
        return results
    }
}
