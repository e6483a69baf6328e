/*
 * Drives the list on a goal widget's configuration screen: one preview card, section titles,
 * toggle rows and single-choice goal rows, in whatever order the caller supplies. Each Item's
 * numeric view type picks a layout and holder in onCreateViewHolder, and onBindViewHolder
 * dispatches on the holder class to a bind method. The adapter owns a mutable copy of the items
 * and the currently chosen goal row; updatePreview, selectGoal, setSelectorItems and
 * setSwitchChecked change that state and refresh rows. Three listeners receive the preview's
 * wallpaper view, switch toggles and selection changes.
 */
package app.goal.widget

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goal2.GoalResources
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import com.kyleduo.switchbutton.SwitchButton

class GoalConfigAdapter(itemList: List<Item>) : RecyclerView.Adapter<GoalConfigAdapter.BaseViewHolder>() {

    private val items: MutableList<Item>
    private var switchListener: OnSwitchCheckedListener? = null
    private var selectorListener: OnSelectorChangedListener? = null
    /**
     * Compared by reference, because SelectorItem is a plain class without its own equals; null
     * means no goal row is chosen.
     */
    private var selectedItem: SelectorItem? = null
    private var previewListener: OnPreviewReadyListener? = null
    /**
     * Set only between attach and detach; selection changes use it to reach visible holders, and
     * skip row updates while it is null.
     */
    private var recyclerView: RecyclerView? = null

    // The preview listener is notified once after each attach to a RecyclerView.
    private var previewPending = true

    interface OnPreviewReadyListener {
        fun onPreviewReady(view: ImageView)
    }

    interface OnSelectorChangedListener {
        fun onSelectorChanged(item: SelectorItem?)
    }

    interface OnSwitchCheckedListener {
        fun onSwitchChecked(item: SwitchItem, checked: Boolean)
    }

    init {
        // A copy, so later changes to the caller's list do not reach the adapter.
        items = itemList.toMutableList()
    }

    fun setPreviewListener(listener: OnPreviewReadyListener?) {
        this.previewListener = listener
    }

    fun setSwitchListener(listener: OnSwitchCheckedListener?) {
        this.switchListener = listener
    }

    fun setSelectorListener(listener: OnSelectorChangedListener?) {
        this.selectorListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The returned number must be one of the four cases in onCreateViewHolder: 0 preview, 1
     * switch, 2 title, 3 selector.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // Re-arming here makes the first preview bind after a reattach hand the wallpaper view to
        // the listener again.
        previewPending = true
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any value other than these four throws, so every Item subclass must pass one of them.
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.item_appwidget_goal_configuration_goal_preview, parent, false)
                PreviewViewHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_appwidget_goal_configuration_switch_button, parent, false)
                SwitchViewHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_appwidget_goal_configuration_title, parent, false)
                TitleViewHolder(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.item_appwidget_goal_configuration_goal_selector, parent, false)
                SelectorViewHolder(view)
            }
            else -> throw IllegalArgumentException("未知的列表项类型。")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        // The casts hold because the holder was created from the same item's view type, so each
        // holder class always meets its matching Item subclass.
        if (holder is PreviewViewHolder) {
            bindPreviewItem(holder, item as PreviewItem)
        } else if (holder is TitleViewHolder) {
            bindTitleItem(holder, item as TitleItem)
        } else if (holder is SwitchViewHolder) {
            bindSwitchItem(holder, item as SwitchItem)
        } else if (holder is SelectorViewHolder) {
            bindSelectorItem(holder, item as SelectorItem)
        }
    }

    private fun bindPreviewItem(holder: PreviewViewHolder, item: PreviewItem) {
        // This runs before the empty-state branch, so the listener fires even when the preview has
        // no day.
        if (previewPending) {
            previewPending = false
            previewListener?.onPreviewReady(holder.wallPaper)
        }

        val day = item.day
        // With no day only the empty message shows and the card is hidden; the card's other views
        // keep whatever they showed last.
        if (day == null) {
            holder.ivEmpty.visibility = View.VISIBLE
            holder.root.visibility = View.GONE
            return
        }

        val goal = day.goal
        holder.ivEmpty.visibility = View.GONE
        holder.root.visibility = View.VISIBLE
        holder.ivGoalIcon.setImageResource(GoalResources.getIconDrawable(goal.icon))
        holder.tvName.text = goal.name
        if (goal.remark.isNullOrEmpty()) {
            holder.tvRemark.visibility = View.GONE
        } else {
            holder.tvRemark.visibility = View.VISIBLE
            holder.tvRemark.text = goal.remark
        }

        holder.ivBackground.setColorFilter(goal.color)
        // An inactive goal shows a label in place of the punch-state image.
        if (!goal.isActivated()) {
            holder.tvInactive.visibility = View.VISIBLE
            holder.ivPunchState.visibility = View.GONE
        } else {
            holder.tvInactive.visibility = View.GONE
            holder.ivPunchState.visibility = View.VISIBLE

            val punchState = day.punchState
            // For example, -1 gives the failure shape, 1 the success shape, and 0 or any other
            // value the plain checkbox selector.
            val imageId = when (punchState) {
                -1 -> R.drawable.shape_goal_checked_fail
                1 -> R.drawable.shape_goal_checked_succeed_s
                else -> R.drawable.selector_goal_checkbox
            }
            holder.ivPunchState.setImageResource(imageId)
        }
    }

    private fun bindTitleItem(holder: TitleViewHolder, item: TitleItem) {
        holder.tvTitle.text = item.name
    }

    private fun bindSwitchItem(holder: SwitchViewHolder, item: SwitchItem) {
        holder.tvTitle.text = item.title
        // Clearing the old listener first keeps the state change on a recycled switch from being
        // reported against the item it showed before.
        holder.swEnabled.setOnCheckedChangeListener(null)
        if (holder.swEnabled.isChecked != item.checked) {
            holder.swEnabled.setCheckedImmediately(item.checked)
        }
        // The lambda captures this item, so a toggle reports the row bound last; item.checked
        // itself changes only through setSwitchChecked.
        holder.swEnabled.setOnCheckedChangeListener { _, isChecked ->
            switchListener?.onSwitchChecked(item, isChecked)
        }
    }

    private fun bindSelectorItem(holder: SelectorViewHolder, item: SelectorItem) {
        val goal = item.goal
        holder.ivGoalIcon.setImageResource(GoalResources.getIconDrawable(goal.icon))
        holder.tvName.text = goal.name
        holder.ivBackground.setColorFilter(goal.color)
        holder.setChecked(isSelectedItem(item))
        // Tapping the row that is already chosen does nothing; any other tap goes through
        // selectGoal with this row's goal.
        holder.itemView.setOnClickListener {
            if (isSelectedItem(item)) return@setOnClickListener
            selectGoal(item.goal)
        }
    }

    fun isSelectedItem(item: SelectorItem): Boolean {
        return item == selectedItem
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updatePreview(day: GoalDay?) {
        // Only the first PreviewItem is updated; with none the call does nothing.
        val previewIndex = items.indexOfFirst { it is PreviewItem }
        if (previewIndex < 0) return
        val previewItem = items[previewIndex] as PreviewItem
        previewItem.day = day
        notifyDataSetChanged()
    }

    /**
     * Rows are matched by goal id, so a Goal object other than the one in the list still selects
     * its row; null or an id with no row clears the selection.
     */
    fun selectGoal(goal: Goal?) {
        val newItem = findSelectorItem(goal)
        if (newItem == selectedItem) return
        val rv = recyclerView
        // While detached, only the stored choice and the listener change; rows read isSelectedItem
        // when they are next bound.
        if (rv == null) {
            selectedItem = newItem
            selectorListener?.onSelectorChanged(newItem)
            return
        }
        // Is -1 when nothing is chosen, which updateSelectorChecked ignores.
        val oldIndex = items.indexOfFirst { it == selectedItem }
        if (newItem == null) {
            updateSelectorChecked(oldIndex, false)
            selectedItem = null
            selectorListener?.onSelectorChanged(null)
            return
        }
        val newIndex = items.indexOf(newItem)
        if (newIndex < 0) return
        // Both rows are updated before selectedItem moves, which is fine because a deferred rebind
        // runs later and reads the new value.
        updateSelectorChecked(oldIndex, false)
        updateSelectorChecked(newIndex, true)
        selectedItem = newItem
        selectorListener?.onSelectorChanged(newItem)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectorItems(selectorItems: List<SelectorItem>) {
        items.removeAll { it is SelectorItem }
        items.addAll(selectorItems)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSwitchChecked(id: Int, checked: Boolean) {
        // Matches the first switch with this id; an unknown id is ignored. The rebind does not
        // report the change, because bindSwitchItem detaches the listener before setting the
        // state.
        val index = items.indexOfFirst { it is SwitchItem && it.id == id }
        if (index < 0) return
        (items[index] as SwitchItem).checked = checked
        notifyDataSetChanged()
    }

    private fun findSelectorItem(goal: Goal?): SelectorItem? {
        goal ?: return null
        return items.filterIsInstance<SelectorItem>().find { it.goal.id == goal.id }
    }

    private fun updateSelectorChecked(index: Int, checked: Boolean) {
        // For example, a row scrolled off screen has no holder, so notifyItemChanged marks it and
        // the next bind reads the selection from isSelectedItem.
        val rv = recyclerView ?: return
        if (index < 0 || index >= items.size) return
        val holder = rv.findViewHolderForAdapterPosition(index) as? SelectorViewHolder
        if (holder == null) {
            notifyItemChanged(index)
            return
        }
        holder.setChecked(checked)
    }

    class PreviewViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val wallPaper: ImageView = itemView.findViewById(R.id.iv_wall_paper)
        val ivGoalIcon: ImageView = itemView.findViewById(R.id.iv_goal_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvRemark: TextView = itemView.findViewById(R.id.tv_remark)
        val ivPunchState: ImageView = itemView.findViewById(R.id.iv_punch_state)
        val ivEmpty: TextView = itemView.findViewById(R.id.tv_empty)
        val root: View = itemView.findViewById(R.id.root_appwidget_goal)
        val ivBackground: ImageView = itemView.findViewById(R.id.iv_background)
        val tvInactive: TextView = itemView.findViewById(R.id.tv_not_active)

        companion object {
        }

    }

    class TitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        companion object {
        }

    }

    class SwitchViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val swEnabled: SwitchButton = itemView.findViewById(R.id.sw_enabled)

        companion object {
        }

    }

    class SelectorViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivBackground: ImageView = itemView.findViewById(R.id.iv_background)
        val ivGoalIcon: ImageView = itemView.findViewById(R.id.iv_goal_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val rbGoalSelected: RadioButton = itemView.findViewById(R.id.rb_checked)

        companion object {
        }

        /**
         * Only changes the radio button; which row is chosen is kept by the adapter in
         * selectedItem.
         */
        fun setChecked(checked: Boolean) {
            rbGoalSelected.isChecked = checked
        }

    }

    /**
     * Each subclass fixes its view type; PreviewItem.day and SwitchItem.checked are changed in
     * place by the adapter.
     */
    class PreviewItem(var day: GoalDay?) : Item(0)

    class TitleItem(val name: String) : Item(2)

    class SwitchItem(val id: Int, val title: String, var checked: Boolean) : Item(1)

    class SelectorItem(val goal: Goal) : Item(3)

    sealed class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Sealed, so the four nested subclasses are the only kinds of item and holder.
     */
    sealed class Item(val viewType: Int)

}
