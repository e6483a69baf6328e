/*
 * Turns Goal search results into a section: a count header built with 0 and tag 4, then one row
 * per goal tagged 4, highlighted on the goal name.
 */
package app.search

import cn.cynevik.assistant.android.goals.entity.Goal
import app.model8.SearchSortOption
import app.util.KeywordHighlighter

internal class GoalSection(
    private val keyword: String
) : (List<Goal>) -> List<SearchSortOption> {
    override fun invoke(it: List<Goal>): List<SearchSortOption> {
        val results = mutableListOf<SearchSortOption>()
        // No rows, not even the header, are produced for an empty list.
        if (it.isNotEmpty()) {
            results.add(SearchSortOption(0, "共${it.size}项", 4))
            it.forEach { goal ->
                val item = SearchSortOption(4, goal)
                item.setHighlight(KeywordHighlighter.highlightWithEllipsis(goal.name, keyword))
                results.add(item)
            }
        }
        return results
    }
}
