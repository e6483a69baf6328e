/*
 * Backs the "today" tab list, which always ends with one Placeholder after the given tabs. Every
 * tab's remove control shares one state taken from viewModel.canRemoveSidebar(). updateTabs and
 * outside callers use refreshVisibleHolders to push that state onto the visible tab rows after the
 * list or the view model changes.
 */
package app.main.tab

import androidx.recyclerview.widget.DiffUtil
import app.home2.HomeTab
import cn.cynevik.assistant.android.main.tab.manager.HomeTabViewModel

/**
 * "今日"标签管理适配器
 */
class TodayTabAdapter(
    todayTabs: List<HomeTab>,
    private val viewModel: HomeTabViewModel,
) : HomeTabManagerAdapter() {

    private var items: List<Any> = buildItems(todayTabs)

    private fun buildItems(todayTabs: List<HomeTab>): List<Any> = ArrayList<Any>().apply {
        addAll(todayTabs)
        add(Placeholder)
    }

    override fun getItemCount(): Int = items.size

    // 2: 占位项, 0: 普通标签
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] is Placeholder -> 2
            else -> 0
        }
    }

    override fun getTabAt(position: Int): HomeTab? = items[position] as? HomeTab

    override fun getItemList(): List<Any> = items

    override fun onBindTabItem(holder: TabViewHolder.TabItemViewHolder, tabId: HomeTab) {
        updateTabHolder(holder)
    }

    private fun updateTabHolder(holder: TabViewHolder.TabItemViewHolder) {
        // Enabled while canRemoveSidebar() returns false, otherwise disabled at half opacity; the
        // tab itself plays no part.
        val enabled = !viewModel.canRemoveSidebar()
        holder.removeView.apply {
            isEnabled = enabled
            alpha = if (enabled) 1.0f else 0.5f
        }
    }

    fun refreshVisibleHolders() {
        // Only attached TabItemViewHolder rows are touched; other holder types and positions
        // without a visible holder are skipped.
        val rv = recyclerView ?: return
        for (i in 0 until items.size) {
            val holder = rv.findViewHolderForAdapterPosition(i)
            if (holder is TabViewHolder.TabItemViewHolder) updateTabHolder(holder)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getTabIds(): List<HomeTab> = items.filter { it !is Placeholder }.map { it as HomeTab }

    fun updateTabs(todayTabs: List<HomeTab>) {
        val newItems = buildItems(todayTabs)
        // Old and new lists are diffed before items is replaced; the refresh afterwards reapplies
        // the removal state to all visible rows, including any the diff leaves untouched.
        DiffUtil.calculateDiff(TabDiffCallback(items, newItems)).dispatchUpdatesTo(this)
        items = newItems
        refreshVisibleHolders()
    }
}
