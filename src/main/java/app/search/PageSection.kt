/*
 * Turns Page search results into a section: a count header built with 0 and tag 1, then one row
 * per page tagged 1. Each row is highlighted on the page name and also gets a tip from the
 * presenter's highlightNote for the same keyword.
 */
package app.search

import cn.cynevik.assistant.android.notes.entity.Page
import app.model8.SearchSortOption
import app.util.KeywordHighlighter

internal class PageSection(
    private val keyword: String,
    private val presenter: SearchPresenter
) : (List<Page>) -> List<SearchSortOption> {
    override fun invoke(it: List<Page>): List<SearchSortOption> {
        val results = mutableListOf<SearchSortOption>()
        // An empty list gives no rows, not even the header.
        if (it.isNotEmpty()) {
            results.add(SearchSortOption(0, "共${it.size}项", 1))
            it.forEach { page ->
                val item = SearchSortOption(1, page)
                item.setHighlight(KeywordHighlighter.highlightWithEllipsis(page.name, keyword))
                item.setTip(presenter.highlightNote(page, keyword))
                results.add(item)
            }
        }
        return results
    }
}
