/*
 * Feeds the home tab manager list from HomeTab values, padding it with one Placeholder while there
 * are fewer than five tabs. Each row's remove control is enabled or dimmed by
 * HomeTabViewModel.isValidHomeLayout over the whole current tab list, so changing one tab can
 * change every row. updateTabs therefore diffs the new list, swaps it in and rebinds every visible
 * row.
 */
package app.main.tab

import androidx.recyclerview.widget.DiffUtil
import app.home2.HomeTab
import cn.cynevik.assistant.android.main.tab.manager.HomeTabViewModel

/**
 * 首页标签管理适配器
 */
class HomeTabAdapter(homeTabs: List<HomeTab>) : HomeTabManagerAdapter() {

    private var items: List<Any> = buildItems(homeTabs)

    // 不足 5 个标签时追加占位项
    private fun buildItems(homeTabs: List<HomeTab>): List<Any> = ArrayList<Any>().apply {
        addAll(homeTabs)
        // With 5 or more tabs there is no placeholder, and every item is a HomeTab.
        if (homeTabs.size < 5) {
            add(Placeholder)
        }
    }

    override fun getItemCount(): Int = items.size

    // 2: 占位项, 1: 添加按钮, 0: 普通标签
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            // Placeholder is checked first because it is not a HomeTab.
            item is Placeholder -> 2
            item == HomeTab.ADD_BUTTON -> 1
            else -> 0
        }
    }

    /**
     * Returns null for the Placeholder slot.
     */
    override fun getTabAt(position: Int): HomeTab? = items[position] as? HomeTab

    override fun getItemList(): List<Any> = items

    /**
     * Includes ADD_BUTTON when it is in the list, never the Placeholder.
     */
    private fun collectTabIds(): List<HomeTab> =
        items.filterIsInstance<HomeTab>()

    override fun onBindAddButton(holder: TabViewHolder.AddButtonViewHolder) {
        // Enabled only when isValidHomeLayout returns false for the current tabs with ADD_BUTTON;
        // otherwise disabled and drawn at half opacity.
        val enabled = !HomeTabViewModel.Companion.isValidHomeLayout(collectTabIds(), HomeTab.ADD_BUTTON)
        holder.removeView.apply {
            isEnabled = enabled
            alpha = if (enabled) 1.0f else 0.5f
        }
    }

    override fun onBindTabItem(holder: TabViewHolder.TabItemViewHolder, tabId: HomeTab) {
        updateTabHolder(holder, tabId)
    }

    private fun updateTabHolder(holder: TabViewHolder.TabItemViewHolder, tabId: HomeTab) {
        val enabled = !HomeTabViewModel.Companion.isValidHomeLayout(collectTabIds(), tabId)
        holder.removeView.apply {
            isEnabled = enabled
            alpha = if (enabled) 1.0f else 0.5f
        }
    }

    private fun refreshVisibleHolders() {
        // Before the adapter is attached there is no RecyclerView to refresh; positions without a
        // visible holder are skipped.
        val rv = recyclerView ?: return
        for (i in 0 until items.size) {
            val item = items[i]
            if (item !is HomeTab) continue
            val holder = rv.findViewHolderForAdapterPosition(i)
            if (item == HomeTab.ADD_BUTTON) {
                if (holder is TabViewHolder.AddButtonViewHolder) onBindAddButton(holder)
            } else {
                if (holder is TabViewHolder.TabItemViewHolder) onBindTabItem(holder, item)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getTabIds(): List<HomeTab> = items.filter { it !is Placeholder }.map { it as HomeTab }

    fun updateTabs(homeTabs: List<HomeTab>) {
        val newItems = buildItems(homeTabs)
        // The diff runs from the old items to the new ones before items is replaced, and the
        // refresh comes last so it reads the new list.
        DiffUtil.calculateDiff(TabDiffCallback(items, newItems)).dispatchUpdatesTo(this)
        items = newItems
        refreshVisibleHolders()
    }
}
