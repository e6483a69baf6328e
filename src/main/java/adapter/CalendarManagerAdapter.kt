/*
 * Shows a checkable list of calendars, each with a title, a colour-tinted checkbox and a menu
 * icon, and switches a separate empty view to match the list. submitItems diffs the current list
 * against the new one with DiffUtil, dispatches the changes, then stores a copy of the new list
 * and refreshes the empty view. A checkbox change writes the new state into the Item's `checked`
 * flag before calling the checked listener. A tap on the menu icon calls the click listener with
 * the item and the tapped view. Both listeners are optional and are read on each event, so they
 * can be set or cleared at any time.
 */
package adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R

/**
 * `emptyView` is VISIBLE while the list is empty and GONE otherwise. The init block applies this
 * once, so the list passed to the constructor decides the first state.
 */
class CalendarManagerAdapter(private val emptyView: View,
                             private var items: List<Item> = listOf())
    : RecyclerView.Adapter<CalendarManagerAdapter.CalendarManagerViewHolder>() {

    private var checkedListener: OnItemCheckedListener? = null
    private var clickListener: OnItemClickListener? = null

    init {
        updateEmptyView()
    }

    override fun onBindViewHolder(holder: CalendarManagerViewHolder, position: Int) {
        holder.bind(items[position])
        // This listener has to be attached after bind(), because bind() clears it before setting
        // the checkbox state.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            val pos = holder.adapterPosition
            // NO_POSITION means the holder is no longer tied to a list entry, for example while it
            // is being removed, so the event is ignored.
            if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            val item = items[pos]
            // The Item object is the same one the caller passed in, because toList copies only the
            // list and not its items, so the caller sees this change too.
            item.checked = isChecked
            checkedListener?.onItemChecked(item, isChecked)
        }
        holder.menuView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(items[pos], it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarManagerViewHolder {
        return CalendarManagerViewHolder.create(parent)
    }

    override fun getItemCount() = items.size

    fun submitItems(newItems: List<Item>) {
        val diffUtilCallback = ItemDiffCallback(items, newItems)
        // The diff runs against the list currently held, with move detection on, so reordered
        // items can be reported as moves.
        val diffResult = DiffUtil.calculateDiff(diffUtilCallback, true)
        diffResult.dispatchUpdatesTo(this)
        // Storing a copy means later changes to the caller's list cannot change the adapter's
        // contents without a new diff.
        this.items = newItems.toList()
        updateEmptyView()
    }

    private fun updateEmptyView() {
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    fun setItemCheckedListener(listener: OnItemCheckedListener?) {
        this.checkedListener = listener
    }

    fun setItemClickListener(clickListener: OnItemClickListener?) {
        this.clickListener = clickListener
    }

    class CalendarManagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val menuView: ImageView = itemView.findViewById(R.id.iv_menu)
        fun bind(item: Item) {
            // Detach the old listener so setting the state does not fire it
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.checked
            // The item's colour tints the checkbox, so each calendar's box appears in its own
            // colour.
            checkBox.buttonTintList = ColorStateList.valueOf(item.color)
            titleView.text = item.title
        }

        companion object FACTORY {
            fun create(parent: ViewGroup): CalendarManagerViewHolder {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_calendar_manager, parent, false)
                return CalendarManagerViewHolder(view)
            }
        }
    }

    /**
     * Equality and hashing use `title`, `color` and `checked` only. `tag` is ignored, so two items
     * with the same title, colour and state are equal even when their tags differ.
     */
    class Item(val title: String, val color: Int, var checked: Boolean, val tag: Any?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Item

            if (title != other.title) return false
            if (color != other.color) return false
            if (checked != other.checked) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            // The same three fields are combined with the usual multiply-by-31 step, which keeps
            // hashCode consistent with equals.
            result = 31 * result + color
            result = 31 * result + checked.hashCode()
            return result
        }
    }

    interface OnItemCheckedListener {
        fun onItemChecked(item: Item, checked: Boolean)
    }

    interface OnItemClickListener {
        fun onItemClick(item: Item, view: View)
    }

    class ItemDiffCallback(private val oldList: List<Item>, private val newList: List<Item>)
        : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * This uses full equality, checked flag included. So an item whose only change is
         * `checked` (true to false) counts as a different item, and the diff reports a removal and
         * an insertion rather than a content change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

    }
}
