/*
 * QuickEntryAdapter shows a row of shortcut entries in a RecyclerView, each with an icon, an
 * optional name and a badge that is either a plain red dot or a number. setNewData swaps in a new
 * list, either through DiffUtil (identity by id, contents by badge type and count) or by a full
 * refresh, and in both paths calls onDataChanged once the new list is stored. onBindViewHolder
 * decides per item whether a badge is shown and of which kind. QuickEntryHolder then picks between
 * a compact and an expanded copy of each badge view, depending on showText.
 */
package calendar.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.entry.ShortcutType
import app.util.AppUtils
import cn.cynevik.android.R

open class QuickEntryAdapter(
    items: List<QuickEntryItem>,
    listener: QuickEntryListener?
) : RecyclerView.Adapter<QuickEntryAdapter.QuickEntryHolder>() {
    /**
     * Subclasses can read the list but can replace it only through setNewData; every bound
     * position indexes into it.
     */
    protected var items: List<QuickEntryItem> = items
        private set
    private var showText: Boolean = false
    /**
     * Both margins are converted to pixels once, when the adapter is constructed, and reused for
     * every bind.
     */
    private val wideMargin = AppUtils.dpToPx(12f)
    private val narrowMargin = AppUtils.dpToPx(8f)

    // Two-digit counts get a narrower left margin
    private fun ViewGroup.MarginLayoutParams.resetMargin(item: QuickEntryItem) {
        // For example, a count of 9 gets the 12dp margin, while 10 or anything shown as "99+" gets
        // 8dp.
        leftMargin = if (item.count < 10) wideMargin else narrowMargin
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(data: List<QuickEntryItem>, animated: Boolean = true) {
        if (animated) {
            // The diff compares the list still held in items against the incoming data, so items
            // may only be reassigned after the diff has been computed.
            val diffResult = DiffUtil.calculateDiff(QuickEntryDiffCallback(items, data))
            diffResult.dispatchUpdatesTo(this)
            items = data
            onDataChanged()
        } else {
            items = data
            onDataChanged()
            // Here the new list and the onDataChanged hook come first, and then every visible row
            // is rebound.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: QuickEntryHolder, position: Int) {
        val item = items[position]
        // The margin is written into the existing params and then assigned back, so a recycled
        // holder gets the margin for its new item.
        val params = holder.tvCount.layoutParams as ViewGroup.MarginLayoutParams
        params.resetMargin(item)
        holder.tvCount.layoutParams = params
        holder.ivIcon.setImageResource(item.iconProvider.getIcon())
        if (showText) {
            holder.tvName.text = item.name
            holder.tvName.visibility = View.VISIBLE
        } else holder.tvName.visibility = View.GONE
        // A count of zero or less hides only redDot and tvCount here; a positive count delegates
        // to the holder method for the item's badge type.
        if (item.count > 0) {
            if (item.redDotType == RedDotType.DOT)
                holder.showDot(showText)
            else if (item.redDotType == RedDotType.NUMBER)
                holder.showCount(showText, item.count)
        } else {
            holder.redDot.visibility = View.GONE
            holder.tvCount.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private class QuickEntryDiffCallback(
        private val oldList: List<QuickEntryItem>,
        private val newList: List<QuickEntryItem>
    ) : DiffUtil.Callback() {
        /**
         * Rows are matched by their ShortcutType id; a change in name or icon alone is not seen by
         * areContentsTheSame, so it causes no rebind in the animated path.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].redDotType == newList[newItemPosition].redDotType &&
                    oldList[oldItemPosition].count == newList[newItemPosition].count
        }
    }

    protected open fun onDataChanged() {
        throw NullPointerException()
    }

    /**
     * The view lookups are cached once per holder; each badge has a compact view and an expanded
     * view, and the show methods leave exactly one of them visible.
     */
    class QuickEntryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val redDot: View = itemView.findViewById(R.id.red_dot)
        private val redDotExpand: View = itemView.findViewById(R.id.red_dot_expand)
        val tvCount: TextView = itemView.findViewById(R.id.tv_count_red_dot)
        private val tvCountExpand: TextView = itemView.findViewById(R.id.tv_count_red_dot_expand)

        /**
         * Both count views receive the same text: 5 shows "5", 99 shows "99", and 100 or more
         * shows "99+".
         */
        fun showCount(showText: Boolean, count: Int) {
            redDot.visibility = View.GONE
            redDotExpand.visibility = View.GONE
            if (showText) {
                tvCount.visibility = View.GONE
                tvCountExpand.visibility = View.VISIBLE
            } else {
                tvCount.visibility = View.VISIBLE
                tvCountExpand.visibility = View.GONE
            }
            val countText =
                if (count <= 99)
                    count.toString()
                else
                    "99+"
            tvCount.text = countText
            tvCountExpand.text = countText
        }

        /**
         * Dot mode hides both count views and shows whichever dot view matches showText.
         */
        fun showDot(showText: Boolean) {
            tvCount.visibility = View.GONE
            tvCountExpand.visibility = View.GONE
            if (showText) {
                redDot.visibility = View.GONE
                redDotExpand.visibility = View.VISIBLE
            } else {
                redDot.visibility = View.VISIBLE
                redDotExpand.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickEntryHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_quick_entry, parent, false)
        return QuickEntryHolder(view)
    }

    enum class RedDotType {
        DOT, NUMBER
    }

    interface QuickEntryListener {}

    /**
     * The icon is asked for again on every bind, so a provider can return a different resource
     * over time.
     */
    fun interface IconProvider {
        fun getIcon(): Int
    }

    class QuickEntryItem(
        val id: ShortcutType,
        val name: String,
        val redDotType: RedDotType,
        val count: Int,
        val iconProvider: IconProvider
    ) {
        /**
         * Wraps a fixed drawable resource id in a provider that always returns it.
         */
        constructor(
            id: ShortcutType,
            name: String,
            redDotType: RedDotType,
            count: Int,
            iconRes: Int
        ) : this(id, name, redDotType, count, IconProvider { iconRes })
    }

}
