/*
 * Lists background images for a reminder card and keeps at most one of them selected. Items
 * compare by id only, so selection and lookups still match after the list is replaced by new
 * instances with the same ids. Binding loads the image through Glide with centre-crop and rounded
 * corners, tints the check icon and applies the selected look, and a click selects the tapped item
 * unless it already is selected. select records the new choice, repaints only the rows that change
 * while attached to a RecyclerView, and then reports the choice to the listener.
 */
package app.goal.widget

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import image.glide.GlideApp
import app.util.AppUtils

class ReminderCardBackgroundAdapter(
    itemList: List<Item> = emptyList(),
    selectedItem: Item? = null
) : RecyclerView.Adapter<ReminderCardBackgroundAdapter.ViewHolder>() {

    class Item(
        val id: Int,
        val imageRes: Int = 0,
        val tintColor: Int = 0,
        val highlighted: Boolean = false, // 选中态是否高亮
        val hintText: String = "", // 文案
        val textColor: Int = Color.WHITE
    ) {
        /**
         * Only id decides equality and the hash, so two items with different images but the same
         * id count as the same selection.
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
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        val selectedIcon: ImageView = itemView.findViewById(R.id.iv_selected)
        val maskView: ImageView = itemView.findViewById(R.id.iv_mask)
        val textView: TextView = itemView.findViewById(R.id.iv_text)

        /**
         * Holds the item's highlighted flag, which setSelectedState reads to decide on the mask,
         * so setChecked has to run before it.
         */
        private var checked: Boolean = false

        /**
         * Unselected rows show the hint text with no icon or mask; selected rows hide the text,
         * show the icon, and show the mask only when checked.
         */
        fun setSelectedState(selected: Boolean) {
            if (!selected) {
                selectedIcon.isVisible = false
                maskView.isVisible = false
                textView.isVisible = true
            } else {
                selectedIcon.isVisible = true
                textView.isVisible = false
                maskView.isVisible = checked
            }
        }

        fun setChecked(checked: Boolean) {
            this.checked = checked
        }
    }

    interface OnItemSelectListener {
        fun onItemSelected(item: Item?)
    }

    /**
     * Current selection, matched by id; if no item in items has that id, no row is drawn selected.
     */
    private var selected = selectedItem

    /**
     * Replacing the list redraws every row, and the kept selection is reapplied by id on rebind.
     */
    var items = itemList
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: OnItemSelectListener? = null
    private var spacing = AppUtils.dpToPx(12f)

    fun isSelected(item: Item): Boolean {
        return item == selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_appwidget_reminder_card_style, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val glide = GlideApp.with(holder.itemView.context)
        // Cancels any load still pending on the recycled ImageView before starting the new one, so
        // an earlier item's image can't land in this row.
        glide.clear(holder.imageView)
        glide.load(item.imageRes)
            .transform(CenterCrop(), RoundedCorners(AppUtils.dpToPx(8f)))
            .into(holder.imageView)
        // A tint of 0 means none, and the tint is cleared so a recycled row doesn't keep the
        // previous item's colour.
        if (item.tintColor != 0) {
            holder.selectedIcon.imageTintList = ColorStateList.valueOf(item.tintColor)
        } else {
            holder.selectedIcon.imageTintList = null
        }
        holder.textView.text = item.hintText
        holder.textView.setTextColor(item.textColor)
        holder.setChecked(item.highlighted)
        holder.setSelectedState(item == selected)

        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            // Every row except the last gets a 12dp right gap; with 4 items, positions 0 to 2 get
            // the spacing and position 3 gets 0, which also resets a margin left on a reused view.
            rightMargin = if (position < itemCount - 1) spacing else 0
        }

        holder.itemView.setOnClickListener {
            // The position is read at click time because the one seen at bind can be stale after
            // list changes; NO_POSITION means the row no longer has a place in the data.
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val clickedItem = items[clickedPosition]
            if (!isSelected(clickedItem)) {
                select(clickedItem)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Set only while attached; select uses it to choose between repainting rows and just recording
     * the choice.
     */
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
     * Repaints a visible row directly, without a rebind; if the position has no holder on screen
     * it falls back to notifyItemChanged. Out-of-range positions, such as -1 from a failed lookup,
     * are ignored.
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
     * The old row is cleared before the new one is marked, and selected is assigned before the
     * listener runs, so the callback sees the new value. Example: with index 1 selected and an
     * item found at index 3, rows 1 and 3 repaint and the listener gets that item. An item not
     * found in items changes nothing and the listener is not called.
     */
    fun select(item: Item?) {
        if (item == selected) return
        // Without a RecyclerView there are no rows to repaint, so the choice is only stored and
        // shows at the next bind.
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

    fun clearSelection() {
        select(null)
    }

}
