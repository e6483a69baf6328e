/*
 * Shared base for the tab manager grids. Subclasses supply the item list, the tab at each position
 * and any per-cell extras. This class inflates the three cell layouts, wires the remove, add and
 * long-press callbacks, and tracks the RecyclerView it is attached to. ItemTouchCallback reorders
 * the subclass's list in place and reports each drop, and TabDiffCallback compares two item lists
 * by plain equality. getItemList must return a mutable list, since a drag casts it and moves items
 * within it.
 */
package app.main.tab

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.home.sidebar.TabMappingKt
import app.home2.HomeTab
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.widget.TabView
import java.util.Collections

/**
 * Grid of one tab list on the tab manager screen. View types: 0 a tab, 1 the add button's own
 * cell, 2 the trailing "add" cell. Subclasses hold the items; tapping a tab's remove mark reports
 * the tab, the "add" cell opens a picker and a long press starts a drag.
 */
abstract class HomeTabManagerAdapter : RecyclerView.Adapter<HomeTabManagerAdapter.TabViewHolder>() {

    /** The "add" cell at the end of a list. */
    object Placeholder

    fun interface AddMenuClickListener {
        fun onAddMenuClick()
    }

    fun interface TabClickListener {
        fun onTabClick(tab: HomeTab)
    }

    fun interface LongClickListener {
        fun onLongClick(holder: TabViewHolder): Boolean
    }

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    var recyclerView: RecyclerView? = null
        private set

    /**
     * All three listeners are optional. An unset one makes its tap do nothing, and an unset
     * long-click listener makes a long press return false, so no drag starts and the press is not
     * consumed.
     */
    private var addMenuClickListener: AddMenuClickListener? = null
    private var tabClickListener: TabClickListener? = null
    private var longClickListener: LongClickListener? = null

    fun setAddMenuClickListener(listener: AddMenuClickListener) {
        addMenuClickListener = listener
    }

    fun setTabClickListener(listener: TabClickListener) {
        tabClickListener = listener
    }

    fun setLongClickListener(listener: LongClickListener) {
        longClickListener = listener
    }

    /**
     * A null here makes onBindViewHolder return without binding that cell.
     */
    abstract fun getTabAt(position: Int): HomeTab?

    /** The items as shown, tabs and placeholder; drags reorder this list in place. */
    abstract fun getItemList(): List<Any>

    /**
     * Runs after the base listeners are set, so a subclass can add to or replace them.
     */
    open fun onBindAddButton(holder: TabViewHolder.AddButtonViewHolder) {}

    abstract fun onBindTabItem(holder: TabViewHolder.TabItemViewHolder, tabId: HomeTab)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Any view type other than 1 or 2, including 0, inflates a tab cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> TabViewHolder.AddButtonViewHolder(inflater.inflate(R.layout.item_home_tab_manager_add_button, parent, false))
            2 -> TabViewHolder.PlaceholderViewHolder(inflater.inflate(R.layout.item_home_tab_manager_placeholder, parent, false))
            else -> TabViewHolder.TabItemViewHolder(inflater.inflate(R.layout.item_home_tab_manager, parent, false))
        }
    }

    /**
     * Listeners are set again on every bind because holders are recycled, and each bind must
     * replace the previous item's callbacks.
     */
    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        when (holder) {
            is TabViewHolder.PlaceholderViewHolder -> holder.itemView.setOnClickListener {
                addMenuClickListener?.onAddMenuClick()
            }
            is TabViewHolder.AddButtonViewHolder -> {
                // The add button's remove mark reports ADD_BUTTON through the same tab listener,
                // so that listener must handle this slot as well as page tabs.
                holder.removeView.setOnClickListener { tabClickListener?.onTabClick(HomeTab.ADD_BUTTON) }
                holder.itemView.setOnLongClickListener { longClickListener?.onLongClick(holder) ?: false }
                onBindAddButton(holder)
            }
            is TabViewHolder.TabItemViewHolder -> {
                val tab = getTabAt(position) ?: return
                // The icon is looked up through a TabView.Tab built from the tab's code; for
                // example, NOTE becomes Tab(3).
                holder.iconView.setImageResource(TabMappingKt.tabIconRes(TabView.Tab(tab.code)))
                holder.titleView.text = getTabTitle(tab)
                holder.removeView.setOnClickListener { tabClickListener?.onTabClick(tab) }
                holder.itemView.setOnLongClickListener { longClickListener?.onLongClick(holder) ?: false }
                // Called last, so the subclass sees a fully bound cell.
                onBindTabItem(holder, tab)
            }
        }
    }

    sealed class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class TabItemViewHolder(itemView: View) : TabViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
            val titleView: TextView = itemView.findViewById(R.id.tv_title)
            val removeView: View = itemView.findViewById(R.id.iv_remove)
        }

        class AddButtonViewHolder(itemView: View) : TabViewHolder(itemView) {
            val removeView: View = itemView.findViewById(R.id.iv_remove)
        }

        class PlaceholderViewHolder(itemView: View) : TabViewHolder(itemView)
    }

    /** Items are the same when equal; tabs are enum values, so contents never differ. */
    class TabDiffCallback(private val oldItems: List<Any>, private val newItems: List<Any>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size
        override fun getNewListSize(): Int = newItems.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    /**
     * Drags tabs within the grid; the placeholder neither moves nor lets a tab take its place.
     * Drags start from the long-press listener, and the end of a drag is reported once the
     * dropped row settles.
     */
    class ItemTouchCallback(
        private val adapter: HomeTabManagerAdapter,
        private val spanCount: Int,
        private val dragEndListener: OnDragEndListener
    ) : ItemTouchHelper.Callback() {

        fun interface OnDragEndListener {
            fun onDragEnd(holder: RecyclerView.ViewHolder)
        }

        /**
         * The placeholder returns 0 and cannot be dragged. A grid with more than one column allows
         * all four directions, while a single column allows only vertical moves. Swipe flags are
         * 0, which is why onSwiped is empty.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (viewHolder is TabViewHolder.PlaceholderViewHolder) return 0
            val dragFlags = if (spanCount > 1) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Refusing the placeholder as a target keeps it at the end of the list.
            if (target is TabViewHolder.PlaceholderViewHolder) return false
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            @Suppress("UNCHECKED_CAST")
            (adapter.getItemList() as MutableList<Any>).let { it.add(to, it.removeAt(from)) }
            adapter.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        /**
         * The built-in long-press start is off, so drags begin only through the cell's own
         * long-click listener.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        /**
         * clearView also runs when a row is dropped where it started, so the listener cannot
         * assume the order changed. super runs first so the row's drag offset is reset before the
         * listener reacts.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            dragEndListener.onDragEnd(viewHolder)
        }
    }

    companion object {
        @JvmStatic
        fun getTabTitle(tab: HomeTab): String = WMApplication.getInstance().getString(TabMappingKt.tabTitleRes(tab))
    }
}
