/*
 * Lists text colour swatches for a reminder card and keeps at most one of them selected. Items
 * compare by id; binding sets the swatch image, the optional check-icon tint and the selected
 * state, and a click selects the tapped item unless it already is selected. select stores the
 * choice, repaints only the rows that change while attached to a RecyclerView, and reports each
 * change to the listener.
 */
package app.goal.widget

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import app.util.AppUtils

class ReminderCardTextColorAdapter(
    itemList: List<Item> = emptyList(),
    selectedItem: Item? = null
) : RecyclerView.Adapter<ReminderCardTextColorAdapter.ViewHolder>() {

    class Item(
        val id: Int,
        @DrawableRes val imageRes: Int,
        val tintColor: Int = 0,
    ) {
        /**
         * Only id decides equality and the hash, so a selection made from one list still matches
         * an item with the same id in a replacement list.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Item
            return id == other.id
        }

        override fun hashCode(): Int {
            return id
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorImage: ImageView = itemView.findViewById(R.id.iv_color_image)
        val selectedIcon: ImageView = itemView.findViewById(R.id.iv_selected)

        /**
         * Marks the swatch view as selected and shows the check icon only for the selected item.
         */
        fun setSelectedState(selected: Boolean) {
            colorImage.isSelected = selected
            selectedIcon.isVisible = selected
        }
    }

    interface OnItemSelectListener {
        fun onItemSelected(item: Item?)
    }

    private var selected = selectedItem

    /**
     * Assigning items doesn't notify the adapter, so a redraw has to be requested separately.
     */
    var items = itemList

    var listener: OnItemSelectListener? = null
    private var spacing = AppUtils.dpToPx(12f)

    fun isSelected(item: Item): Boolean {
        return item == selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_appwidget_reminder_card_text_color, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.colorImage.setImageResource(item.imageRes)
        // A tint of 0 means none, and the tint is cleared so a recycled row doesn't keep the
        // previous item's colour.
        if (item.tintColor != 0) {
            holder.selectedIcon.imageTintList = ColorStateList.valueOf(item.tintColor)
        } else {
            holder.selectedIcon.imageTintList = null
        }
        holder.setSelectedState(item == selected)

        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            // Every row except the last gets a right gap; with 3 items the margins are 12dp, 12dp
            // and 0.
            rightMargin = if (position < itemCount - 1) spacing else 0
        }

        holder.itemView.setOnClickListener {
            // Reads the adapter position at click time rather than the position seen at bind.
            val clickedItem = items[holder.adapterPosition]
            if (!isSelected(clickedItem)) {
                select(clickedItem)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Updates a visible holder in place, otherwise notifies the position so it rebinds when shown;
     * index -1 from a missing selection fails the range check and is skipped.
     */
    private fun updateSelection(position: Int, selected: Boolean) {
        recyclerView?.let { rv ->
            if (position >= 0 && position < items.size) {
                (rv.findViewHolderForAdapterPosition(position) as? ViewHolder)?.setSelectedState(
                    selected
                ) ?: run {
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Returns at once when the item equals the current selection by id. While detached it only
     * stores and reports the choice. While attached, null clears the old row, and a listed item
     * clears the old row and then marks the new one. An item not in items changes nothing and
     * calls no listener.
     */
    fun select(item: Item?) {
        if (item == selected) return
        if (recyclerView == null) {
            selected = item
            listener?.onItemSelected(item)
            return
        }
        val lastSelectedIndex = items.indexOfFirst { it == selected }
        if (item == null) {
            updateSelection(lastSelectedIndex, false)
            selected = null
            listener?.onItemSelected(null)
            return
        }
        val index = items.indexOfFirst { it == item }
        if (index != -1 && index < itemCount) {
            updateSelection(lastSelectedIndex, false)
            updateSelection(index, true)
            selected = item
            listener?.onItemSelected(item)
            return
        }
    }

}
