/*
 * Shows plans in a RecyclerView as one flat list: unfinished plans first, then a quick-input row
 * and a toggle row, then finished plans when that group is included. submitPlans copies the
 * incoming list into allPlans. splitPlans then sorts it into undonePlans and donePlans, and
 * rebuildItems flattens those groups into items, which every bind call reads by position. Each
 * plan row gets a rounded background picked from its place in its group, and its swipe menu,
 * checkbox, drag handle and selection box report through the public callback properties. Input
 * lookups, scrolling and shape refreshes only work while recyclerView holds the view captured on
 * attach.
 */
package plan.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import app.analytics.SoundPlayer
import app.ext.getDimensionPixelSizeRes
import app.language.ThemeAttrs
import app.prefs.AppSettings
import app.util.DateUtils
import app.util.KeyboardUtils
import app.view.util.bindTextWatcher
import app.view.util.createBottomRoundRectDrawable
import app.view.util.createOvalDrawable
import app.view.util.createRectDrawable
import app.view.util.createRoundRectDrawable
import app.view.util.createTopRoundRectDrawable
import app.view.util.createUniformRoundRectDrawable
import app.view.util.dpToPx
import app.view.util.getColor
import app.view.util.getDrawable
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show
import app.view.util.tintDrawable
import app.view.util.toEditable
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.entity.PlanDailyRes
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import cn.cynevik.calendar.android.plan.view.SwipeMenuLayout
import java.util.Collections

/**
 * Everything runs against one mutable list, items, so any change to the groups or flags must be
 * followed by rebuildItems and a notify call before the RecyclerView reads positions again.
 */
class PlanAdapter(
    private val context: Context,
    private var showCompleted: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 列表数据
    private val allPlans = mutableListOf<PlanEntity>() // 原始数据
    /**
     * Indices here are adapter positions. Unfinished plans are always added first, so an
     * unfinished plan's index in undonePlans equals its adapter position, and onMove and
     * refreshNotifyTimes depend on that.
     */
    private val items = mutableListOf<ListItem>()
    /**
     * Sorted by splitPlans by topLevel, with createTime breaking ties; the drag callback reorders
     * this list in place.
     */
    private val undonePlans = mutableListOf<PlanEntity>()
    /**
     * Sorted by splitPlans so the most recently finished plan comes first.
     */
    private val donePlans = mutableListOf<PlanEntity>()

    // 辅助属性
    private var inputText = ""
    /**
     * Filled only while selectMode is true and emptied when select mode ends; lookups and removals
     * match plans by id.
     */
    private val selectedPlans = mutableListOf<PlanEntity>()
    /**
     * Read only by rebuildItems, so a new value shows up at the next submitPlans, setSelectMode or
     * setShowCompleted.
     */
    private var showInput = true
    /**
     * When true, rebuildItems appends the finished plans whatever showCompleted holds.
     */
    var forceShowCompleted: Boolean = false
    var onInputSubmit: ((String, EditText) -> Unit)? = null
    var onItemClick: ((PlanEntity, Int) -> Unit)? = null
    var onShowCompletedChange: ((Boolean) -> Unit)? = null
    /**
     * Receives the plan, a PlanOperation code and the adapter position the plan had when tapped.
     */
    var onItemAction: ((PlanEntity, Int, Int) -> Unit)? = null
    /**
     * Receives undonePlans with topLevel rewritten to the new order after a drag ends.
     */
    var onOrderChanged: ((List<PlanEntity>) -> Unit)? = null
    /**
     * Long-press dragging is turned off in DragCallback, so drags start only from onItemLongClick.
     */
    private val touchHelper = ItemTouchHelper(DragCallback())
    private var selectMode = false
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; while null, holder lookups return
     * null and shape refreshes are skipped.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * While null, the bind methods skip all theme colours, backgrounds and elevation.
     */
    private var theme: ThemeAttrs? = null

    /**
     * Each subclass passes its view type to the base, so getItemViewType reads it without a type
     * check.
     */
    private sealed class ListItem(val viewType: Int) {
        class PlanItem(val plan: PlanEntity) : ListItem(VIEW_TYPE_PLAN) {
            /**
             * Copies the flag when the row is built, so DiffUtil compares the done state as it
             * stood at that time even if plan.done changes on the entity later.
             */
            val done = plan.done
        }

        /**
         * Carries no data; PlanDiffCallback counts any two rows of the same type as the same item.
         */
        class InputItem : ListItem(VIEW_TYPE_INPUT)
        class ToggleItem : ListItem(VIEW_TYPE_TOGGLE)
    }

    /**
     * Supports vertical drag of unfinished plans only; swiping is off.
     */
    private inner class DragCallback : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled() = false // 拖动由内容长按手动触发

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            holder: RecyclerView.ViewHolder
        ): Int {
            // Only bindUndoneItem sets isDraggable to true, so finished rows get no drag flags,
            // and neither do the input and toggle rows since they are not PlanViewHolder.
            val dragFlags =
                if (holder is PlanViewHolder && holder.isDraggable) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            return makeMovementFlags(
                dragFlags,
                0
            )
        }

        /**
         * Swaps one step at a time as the drag passes each neighbour and keeps undonePlans and
         * items in the same order.
         */
        override fun onMove(
            recyclerView: RecyclerView,
            fromHoler: RecyclerView.ViewHolder,
            toHolder: RecyclerView.ViewHolder
        ): Boolean {
            if (fromHoler is PlanViewHolder && toHolder is PlanViewHolder) {
                // Refuses a move onto a finished row, which keeps the dragged plan inside the
                // unfinished group at the top.
                if (!toHolder.isDraggable || !fromHoler.isDraggable) return false
                val fromPosition = fromHoler.bindingAdapterPosition
                val toPosition = toHolder.bindingAdapterPosition
                // Adapter positions work as undonePlans indexes because unfinished plans take
                // positions 0 to n-1. Dragging the row at 2 over the row at 1 swaps index 2 and 1
                // in both lists.
                Collections.swap(undonePlans, fromPosition, toPosition)
                Collections.swap(items, fromPosition, toPosition)
                notifyItemMoved(fromPosition, toPosition)
                // The ends of the group may have changed, e.g. the old first row moved down now
                // needs the MIDDLE shape and its neighbour needs FIRST.
                refreshVisibleItems()
                return true
            }
            return false
        }

        /**
         * Never reached, since getMovementFlags passes 0 for swipe directions.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // 不实现侧滑删除
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // ItemTouchHelper passes null when the action goes idle, so only the row being picked
            // up is dimmed; clearView restores it.
            viewHolder?.itemView?.alpha = 0.5f
        }

        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ) {
            super.clearView(recyclerView, viewHolder)
            // Undoes the dimming from onSelectedChanged.
            viewHolder.itemView.alpha = 1.0f

            // Redraws shapes once more with the final order after the drop.
            refreshVisibleItems()
            // Writes index 0 to n-1 into topLevel on the entities themselves and passes the same
            // list. splitPlans sorts by topLevel, so the next submitPlans keeps the dragged order.
            onOrderChanged?.invoke(undonePlans.mapIndexed { index, item ->
                item.apply {
                    topLevel = index
                }
            })
        }
    }

    /**
     * 提交计划列表
     *
     * @param planList 计划实体列表
     * @param animate 是否执行动画
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitPlans(planList: List<PlanEntity>, animate: Boolean = true) {
        // Copied before the rebuild because rebuildItems clears items in place, and DiffUtil needs
        // the old and new rows side by side.
        val oldList = items.toList()
        allPlans.clear()
        allPlans.addAll(planList)

        // Splitting must come first, since rebuildItems reads the sorted groups.
        splitPlans()
        rebuildItems()
        if (animate) {
            val diff = DiffUtil.calculateDiff(
                PlanDiffCallback(
                    oldList,
                    items.toList()
                )
            )
            // Rows whose id, done flag and compared fields match are not rebound by this dispatch.
            diff.dispatchUpdatesTo(this)
        } else {
            // Rebinds every row without move or change animations.
            notifyDataSetChanged()
        }

        // A row whose contents did not change is not rebound, yet its shape can still change. A
        // plan that was LAST becomes MIDDLE when another unfinished plan is added after it.
        refreshVisibleItems()
    }

    /**
     * 切换全选/取消全选
     */
    @SuppressLint("NotifyDataSetChanged")
    fun toggleSelectAll() {
        // Does nothing outside select mode or when both groups are empty.
        if (!selectMode || (undonePlans.isEmpty() && donePlans.isEmpty())) return

        // isAllSelected compares counts only: with 3 unfinished and 2 finished plans, 5 selected
        // entries count as all selected.
        if (isAllSelected()) {
            selectedPlans.clear()
        } else {
            selectedPlans.clear()
            // Fills the selection with finished plans too, even when their rows are not in items.
            selectedPlans.addAll(undonePlans).also { selectedPlans.addAll(donePlans) }
        }
        // Full rebind so every visible select box shows the new state.
        notifyDataSetChanged()
    }

    /**
     * 滚动到输入框位置
     *
     * @param bar 底部工具栏
     */
    fun scrollToInput(bar: View) {
        // Does nothing when the input row is not present or not laid out.
        findInputHolder()?.let {
            val inputEdit = it.inputEdit
            val location = intArrayOf(0, 0)
            inputEdit.getLocationOnScreen(location)
            // Screen y of the box's bottom edge, to compare with the bar's top in the same screen
            // coordinates.
            val inputBottom = location[1] + inputEdit.height

            // 获取 bottomBar 的位置
            bar.getLocationOnScreen(location)
            val bottomBarTop = location[1]

            // 如果 EditText 的底部在 bottomBar 顶部的下方，则滚动
            if (inputBottom > bottomBarTop) {
                // For example, an input bottom at 1900 px and a bar top at 1800 px scroll the list
                // by 100 px, so the box ends just above the bar.
                val scrollDistance = inputBottom - bottomBarTop
                recyclerView?.smoothScrollBy(0, scrollDistance)
            }
        }
    }

    /**
     * 刷新过期通知时间
     */
    fun refreshNotifyTimes() {
        // The loop index is used directly as the adapter position, which holds because unfinished
        // plans fill the first positions.
        undonePlans.forEachIndexed { index, plan ->
            if (DateUtils.isOverdue(
                    plan.notifyTime,
                    plan.isSetTime < 1
                )
            ) {
                // Rebinding runs the overdue check in bindUndoneItem again, which recolours the
                // date text.
                notifyItemChanged(index)
            }
        }
    }

    /**
     * 输入框清除焦点
     */
    fun clearInputFocus() {
        // Has no effect when the input row is not currently bound.
        findInputHolder()?.inputEdit?.clearFocus()
    }

    /**
     * 获取输入内容
     *
     * @return 输入内容
     */
    fun getInputText(): String {
        // Returns an empty string when the input row is not present or not laid out.
        return findInputHolder()?.inputEdit?.text?.toString() ?: ""
    }

    /**
     * 隐藏键盘
     *
     * @param context 上下文
     */
    fun hideKeyboard(context: Context) {
        // Focus is cleared before the keyboard is hidden, so the focus listener switches the row
        // to its unfocused colours.
        findInputHolder()?.inputEdit?.let {
            it.clearFocus()
            KeyboardUtils.hideSoftInput(context, it)
        }
    }

    /**
     * 设置主题
     *
     * @param themeAttrs 主题属性
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setTheme(themeAttrs: ThemeAttrs) {
        // Every bind reads theme, so a full rebind is needed. PlanViewHolder drops its cached
        // backgrounds when it gets a different theme.
        this.theme = themeAttrs
        notifyDataSetChanged()
    }

    fun showKeyboard(context: Context) {
        findInputHolder()?.inputEdit?.let { ev ->
            ev.requestFocus()
            // Moves the caret to the end of any existing text before the keyboard opens.
            ev.setSelection(ev.text.length)
            KeyboardUtils.showSoftInput(context, ev)
        }
    }

    /**
     * Writes into the bound input box only; inputText is updated by the text watcher, not here.
     */
    fun fillInput(content: String) {
        val inputView = findInputHolder()
        if (content.isBlank()) {
            inputView?.inputEdit?.setText("")
        } else {
            inputView?.inputEdit?.setText(content.toEditable())
        }
        // Sets the RecyclerView tag back to false; the editor action in bindInputItem sets it to
        // true when text is submitted.
        recyclerView?.tag = false
    }

    /**
     * 请求输入框焦点
     */
    fun requestInputFocus() {
        findInputHolder()?.inputEdit?.requestFocus()
    }

    /**
     * 获取选中的计划列表
     *
     * @return 选中的计划列表
     */
    fun getSelectedPlans(): List<PlanEntity> = selectedPlans.toList()

    /**
     * 获取选中计划数量
     *
     * @return 选中计划数量
     */
    fun getSelectedCount(): Int = selectedPlans.size

    /**
     * 设置输入框显示状态
     *
     * @param show 是否显示输入框
     */
    fun setShowInputState(show: Boolean) {
        // Does not notify, so the input and toggle rows appear or disappear at the next rebuild.
        showInput = show
    }

    /**
     * 设置选择模式
     *
     * @param mode 是否为选择模式
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectMode(mode: Boolean) {
        // Repeating the current mode is a no-op and keeps the selection.
        if (selectMode != mode) {
            selectMode = mode
            // Leaving select mode drops every selection; entering it keeps the existing list.
            if (!mode) selectedPlans.clear()
            // Rebuilt because select mode leaves out the input and toggle rows, which shifts every
            // finished row's position.
            rebuildItems()
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Reads the type stored on the row, which onCreateViewHolder maps to a holder class.
        return items[position].viewType
    }

    /**
     * Throws for a type not listed in the companion constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            VIEW_TYPE_PLAN -> PlanViewHolder(
                inflater.inflate(
                    R.layout.adapter_plan_content_item_layout,
                    parent,
                    false
                )
            )

            VIEW_TYPE_INPUT -> InputViewHolder(
                inflater.inflate(R.layout.adapter_plan_input_layout, parent, false)
            )

            VIEW_TYPE_TOGGLE -> ToggleViewHolder(
                inflater.inflate(R.layout.adapter_plan_toggle_layout, parent, false)
            )

            else -> throw IllegalArgumentException("不支持的列表项类型")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Dispatch is by holder class, not by position, so each bind method reads the row type it
        // expects from items.
        when (holder) {
            is PlanViewHolder -> bindPlanItem(
                holder,
                position
            )

            is InputViewHolder -> bindInputItem(
                holder,
            )

            is ToggleViewHolder -> bindToggleItem(holder)
        }
    }


    /**
     * Sealed so the holder classes below are the only kinds the adapter creates.
     */
    sealed class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Each view is looked up once at construction; a layout missing any of these ids throws right
     * there, because of the non-null assertions.
     */
    class PlanViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val checkDone = itemView.findViewById<AppCompatCheckBox>(R.id.acb_done)!!
        val contentText = itemView.findViewById<TextView>(R.id.tv_content)!!
        val confirmDeleteText = itemView.findViewById<TextView>(R.id.tv_confirm_delete)!!
        val collectButton = itemView.findViewById<ImageButton>(R.id.ib_collect)!!
        val deleteButton = itemView.findViewById<ImageButton>(R.id.ib_delete)!!
        val dateText = itemView.findViewById<TextView>(R.id.tv_date)!!
        val remarkText = itemView.findViewById<TextView>(R.id.tv_remark)!!
        val levelView = itemView.findViewById<View>(R.id.level)!!
        val contentRoot = itemView.findViewById<View>(R.id.content_root)!!
        val favIcon = itemView.findViewById<ImageView>(R.id.iv_fav)!!
        val moveButton = itemView.findViewById<View>(R.id.ib_move)!!
        val contentLayout = itemView.findViewById<View>(R.id.ll_content)!!
        val dailyIcon = itemView.findViewById<ImageView>(R.id.iv_daily)!!
        val selectCheck = itemView.findViewById<AppCompatCheckBox>(R.id.radio_select)!!
        val deleteRoot = itemView.findViewById<FrameLayout>(R.id.delete_root)!!
        val fadeView = itemView.findViewById<View>(R.id.fade_view)!!
        /**
         * Its swipe mark view is handed over in init, before any bind call.
         */
        private val swipeLayout = itemView.findViewById<SwipeMenuLayout>(R.id.swipe_layout)!!
        private val swipeMarkView = itemView.findViewById<View>(R.id.swipe_mark_view)!!
        /**
         * A different theme clears all four cached drawables, so the next setShape builds them
         * from the new colours.
         */
        var theme: ThemeAttrs? = null
            set(value) {
                // Compared with the Kotlin equality check, so an equal theme keeps the cache.
                if (field != value) {
                    aloneBg = null
                    firstBg = null
                    middleBg = null
                    lastBg = null
                }
                field = value
            }
        /**
         * Read by DragCallback; set true for unfinished rows and false for finished ones on every
         * bind.
         */
        var isDraggable = false

        // 分段式 item 边框背景（首/中/末/单项四种形态）
        enum class Shape { ALONG, FIRST, MIDDLE, LAST }

        /**
         * Drawables are created lazily from the holder's current theme. They are reused until the
         * theme changes.
         */
        private var shape: Shape = Shape.MIDDLE
        private var shapeCached = false
        /**
         * Radius passed to the round-rect helpers for the rounded corners.
         */
        private val cornerRadius = 8f
        /**
         * Cached so recycled rows reuse one drawable per shape until the theme changes.
         */
        private var aloneBg: Drawable? = null
        private var firstBg: Drawable? = null
        private var middleBg: Drawable? = null
        private var lastBg: Drawable? = null

        init {
            swipeLayout.setSwipeMarkView(swipeMarkView)
        }

        /**
         * Builds the drawable from planItemBgColor on first use and stores it. The other three
         * helpers do the same with top-only, bottom-only or no rounding.
         */
        private fun aloneBackground(c: ThemeAttrs) =
            aloneBg ?: createUniformRoundRectDrawable(c.planItemBgColor, cornerRadius)
                .also { aloneBg = it }

        private fun firstBackground(c: ThemeAttrs) =
            firstBg ?: createTopRoundRectDrawable(c.planItemBgColor, cornerRadius)
                .also { firstBg = it }

        private fun lastBackground(c: ThemeAttrs) =
            lastBg ?: createBottomRoundRectDrawable(c.planItemBgColor, cornerRadius)
                .also { lastBg = it }

        private fun middleBackground(c: ThemeAttrs) =
            middleBg ?: createRectDrawable(c.planItemBgColor).also { middleBg = it }

        /**
         * With no theme set, the shape is recorded but the background stays as it was.
         */
        fun setShape(shape: Shape) {
            if (shape == this.shape && shapeCached) return
            this.shape = shape
            theme?.let { c ->
                contentRoot.background = when (shape) {
                    Shape.ALONG -> aloneBackground(c)
                    Shape.FIRST -> firstBackground(c)
                    Shape.LAST -> lastBackground(c)
                    Shape.MIDDLE -> middleBackground(c)
                }
            }
        }
    }

    /**
     * Holds the quick-input row's views; its listeners are all attached in bindInputItem.
     */
    class InputViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val inputEdit = itemView.findViewById<EditText>(R.id.et_input)!!
        val inputRoot = itemView.findViewById<View>(R.id.input_root)!!
        val leftIcon = itemView.findViewById<ImageView>(R.id.iv_l)!!
        val clearButton = itemView.findViewById<View>(R.id.iv_input_clear)!!
        private val focusPanel = itemView.findViewById<View>(R.id.focus_panel)!!

        /**
         * Hidden on every bind.
         */
        val usualLayout = itemView.findViewById<View>(R.id.cl_input_usual)!!
        private val usualIcon = itemView.findViewById<android.widget.ImageView>(R.id.iv_usual_icon)!!
        private val usualName = itemView.findViewById<android.widget.TextView>(R.id.tv_usual_name)!!
        private val usualClose = itemView.findViewById<android.widget.ImageView>(R.id.iv_usual_close)!!
    }

    /**
     * Its label and click handler are set in bindToggleItem.
     */
    class ToggleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val toggleButton = itemView.findViewById<TextView>(R.id.btn_toggle)!!
    }

    /**
     * View types stored on each ListItem and checked in onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_PLAN = 1
        private const val VIEW_TYPE_INPUT = 2
        private const val VIEW_TYPE_TOGGLE = 3
    }

    /**
     * Built in submitPlans from a copy of the old rows and a copy of the rebuilt rows.
     */
    private class PlanDiffCallback(
        private val oldItems: List<ListItem>,
        private val newItems: List<ListItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size
        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
            val oldItem = oldItems[oldPos]
            val newItem = newItems[newPos]
            // Rows of different types never match, so a plan row is never treated as the input or
            // toggle row.
            return if (oldItem.viewType != newItem.viewType) false
            else when {
                // Input and toggle rows always match their own type, since items holds at most one
                // of each.
                oldItem is ListItem.PlanItem && newItem is ListItem.PlanItem ->
                    isSamePlanId(oldItem, newItem)
                else -> true
            }
        }

        /**
         * Same type gate as areItemsTheSame; only plan rows compare field by field.
         */
        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
            val oldItem = oldItems[oldPos]
            val newItem = newItems[newPos]
            return if (oldItem.viewType != newItem.viewType) false
            else when {
                oldItem is ListItem.PlanItem && newItem is ListItem.PlanItem ->
                    isSamePlanContent(oldItem, newItem)

                else -> true
            }
        }

        /**
         * The done flag is part of identity, so a plan that switches groups counts as removed from
         * one spot and inserted at another rather than changed in place.
         */
        private fun isSamePlanId(
            oldItem: ListItem.PlanItem,
            newItem: ListItem.PlanItem
        ) = oldItem.plan.id == newItem.plan.id && oldItem.done == newItem.done

        private fun isSamePlanContent(
            oldItem: ListItem.PlanItem,
            newItem: ListItem.PlanItem
        ): Boolean {
            val oldPlan = oldItem.plan
            val newPlan = newItem.plan
            // Any difference in these fields rebinds the row; a field not listed here does not.
            return oldPlan.done == newPlan.done
                    && oldPlan.level == newPlan.level
                    && oldPlan.content == newPlan.content
                    && oldPlan.notifyTime == newPlan.notifyTime
                    && oldPlan.dailyType == newPlan.dailyType
                    && oldPlan.remark == newPlan.remark
                    && oldPlan.isSetTime == newPlan.isSetTime
                    && oldPlan.isCollect == newPlan.isCollect
        }
    }

    // 辅助函数
    private fun isPlanSelected(position: Int): Boolean {
        // Select boxes show unchecked outside select mode whatever selectedPlans holds.
        if (!selectMode) return false
        // Non-plan rows are never selected.
        val item = items[position] as? ListItem.PlanItem ?: return false
        // Matched by id, so a new entity object for the same plan still shows as selected.
        return selectedPlans.any { it.id == item.plan.id }
    }

    private fun findInputHolder(): InputViewHolder? {
        // Gives -1 when there is no input row, i.e. in select mode or when showInput is false.
        val position = items.indexOfFirst { it is ListItem.InputItem }
        // The safe cast yields null for any holder that is not the input row.
        return recyclerView?.findViewHolderForAdapterPosition(position) as? InputViewHolder
    }

    private fun getPlanAt(position: Int): PlanEntity? {
        // getOrNull returns null for -1, so click handlers running while the holder has no
        // position do nothing.
        return (items.getOrNull(position) as? ListItem.PlanItem)?.plan
    }

    // 获取 plan 在 done/undone 分组中的索引
    private fun indexInGroup(plan: PlanEntity, position: Int): Int {
        // 找到 plan 所在分组的起始位置
        val groupStart = items.indexOfFirst {
            // Finds the first plan row with the same done flag. Unfinished plans start at 0;
            // finished plans start after the unfinished plans and any input and toggle rows.
            it is ListItem.PlanItem && it.plan.done == plan.done
        } // 起始位置
        // Returns -1 when no row of that group exists in items.
        if (groupStart == -1) return -1

        // For example, 3 unfinished plans, then input and toggle rows: finished plans sit at
        // positions 5 and 6 and get group indexes 0 and 1.
        return position - groupStart
    }

    // 根据 plan 所处位置动态判断形状（ALONG / FIRST / MIDDLE / LAST）
    private fun computeShape(plan: PlanEntity, position: Int): PlanViewHolder.Shape {
        // The group size comes from the sorted lists, not from items. With 3 plans in the group,
        // indexes 0, 1 and 2 map to FIRST, MIDDLE and LAST; a group of 1 always gets ALONG.
        val groupSize = if (plan.done) donePlans.size else undonePlans.size
        val indexInGroup = indexInGroup(
            plan,
            position
        )
        return when {
            groupSize == 1 -> PlanViewHolder.Shape.ALONG
            indexInGroup == 0 -> PlanViewHolder.Shape.FIRST
            indexInGroup == groupSize - 1 -> PlanViewHolder.Shape.LAST
            else -> PlanViewHolder.Shape.MIDDLE
        }
    }

    private fun splitPlans() {
        donePlans.clear()
        undonePlans.clear()
        // sortedBy is stable, so the second sort keeps createTime order among equal topLevel
        // values. A(top 1, created 10), B(top 0, created 20), C(top 1, created 5) become C, A, B,
        // then B, C, A.
        undonePlans.addAll(allPlans.filter { !it.done }
            .sortedBy { it.createTime.time }
            .sortedBy { it.topLevel })
        // Negating the time puts the newest first: finish times 300, 100, 200 sort as 300, 200,
        // 100.
        donePlans.addAll(allPlans.filter { it.done }
            .sortedBy { -it.finishTime.time })
    }

    /**
     * Must run after splitPlans and before any notify, because items is the only source for
     * positions.
     */
    private fun rebuildItems() {
        items.clear()
        items.addAll(undonePlans.map { ListItem.PlanItem(it) })
        // In select mode, or when showInput is false, the finished plans follow the unfinished
        // ones directly.
        if (!selectMode && showInput) {
            items.add(ListItem.InputItem())
            items.add(ListItem.ToggleItem())
        }
        // The finished plans are appended when forceShowCompleted is true or showCompleted is
        // false.
        if (forceShowCompleted || !showCompleted) {
            items.addAll(donePlans.map { ListItem.PlanItem(it) })
        }
    }

    /**
     * A count comparison; selectedPlans is not checked for which plans it holds.
     */
    private fun isAllSelected() =
        selectedPlans.size == undonePlans.size + donePlans.size

    // 刷新可见项的形状背景（提交数据 / 拖拽排序后调用）
    private fun refreshVisibleItems() {
        // Before attach there are no holders to refresh.
        val recycler = recyclerView ?: return
        items.forEachIndexed { index, item ->
            if (item is ListItem.PlanItem) {
                // Rows off screen have no holder and get their shape when they are next bound.
                val holder = recycler.findViewHolderForAdapterPosition(index)
                if (holder is PlanViewHolder) {
                    bindShape(
                        holder,
                        item.plan,
                        holder.bindingAdapterPosition
                    )
                }
            }
        }
    }

    // 超期提示 fade-out 动画
    private fun fadeOutView(view: View?) {
        // Fades from fully opaque to fully transparent over 2000 ms.
        val alpha = AlphaAnimation(
            1f,
            0f
        )
        alpha.duration = 2000
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Hides the view once the fade ends, so it does not stay on screen at zero
                // opacity.
                view?.hide()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // Shown first, since bindUndoneItem hides the view on every bind.
        view?.show()
        view?.startAnimation(alpha)
    }

    // 绑定分段背景（分别设置 bg）
    private fun bindShape(holder: PlanViewHolder, plan: PlanEntity, position: Int) {
        // Called from both bind paths and from refreshVisibleItems, so the shape rule lives only
        // in computeShape.
        holder.setShape(
            computeShape(
                plan,
                position
            )
        )
    }

    // 未完成项绑定
    private fun bindUndoneItem(holder: PlanViewHolder, plan: PlanEntity, position: Int) {
        // Lets DragCallback give this row vertical drag flags.
        holder.isDraggable = true

        // 恢复公共字段
        bindPlanCommon(plan, holder)
        bindClickListeners(plan, holder)

        // 特殊配置
        (holder.deleteRoot.layoutParams as FrameLayout.LayoutParams).leftMargin =
            getDimensionPixelSizeRes(R.dimen.dp_confirm_delete_short)
        holder.confirmDeleteText.layoutParams.width =
            getDimensionPixelSizeRes(R.dimen.dp_confirm_delete_short)

        // Colours, shape and elevation are only applied when a theme is set.
        theme?.let { theme ->
            holder.contentRoot.alpha = 1f
            holder.theme = theme
            bindShape(
                holder,
                plan,
                position
            )
            // The item view stays transparent so only contentRoot's shaped background shows.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            if (theme.hasShadow()) {
                holder.itemView.elevation = dpToPx(1)
            } else {
                holder.itemView.elevation = 0f
            }
            holder.contentText.setTextColor(theme.planItemMainTextColor)
            holder.dateText.setTextColor(theme.planItemSecondTextColor)
            holder.remarkText.setTextColor(theme.planItemSecondTextColor)
            // A planItemCheckboxColor of 1 picks the white checkbox selector; any other value
            // picks the default one.
            if (theme.planItemCheckboxColor == 1) {
                holder.checkDone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.drawable.selector_plan_checkbox_white),
                    null
                )
            } else {
                holder.checkDone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.drawable.selector_plan_checkbox),
                    null
                )
            }
        }

        // 渐淡动画 + 超期检测
        holder.fadeView.hide()
        // A notifyTime of 0 hides the date text, leaving the finish-time text from bindPlanCommon
        // unseen.
        if (plan.notifyTime != 0L) {
            holder.dateText.show()
            // 先更新文本，再检测超期
            holder.dateText.text = if (plan.isSetTime > 0) {
                DateUtils.formatRelativeDateTime(plan.notifyTime, true, false)
            } else {
                DateUtils.formatRelativeDateTime(
                    plan.notifyTime,
                    false,
                    false
                )
            }
            // Runs after the theme colours, so the overdue colour replaces the normal secondary
            // colour.
            if (DateUtils.isOverdue(
                    plan.notifyTime,
                    plan.isSetTime < 1
                )
            ) {
                // Falls back to a colour resource when no theme is set.
                holder.dateText.setTextColor(
                    theme?.planItemOutDateSecondTextColor ?: getColor(
                        R.color.color_item_out_of_date
                    )
                )
                // Fades once per plan: isRead is set and plan.update() is called, so later binds
                // of the same plan skip the fade.
                if (!plan.isRead) {
                    fadeOutView(holder.fadeView)
                    plan.isRead = true
                    plan.update()
                }
            }
        } else {
            holder.dateText.hide()
        }
    }

    // 已完成项绑定
    private fun bindDoneItem(holder: PlanViewHolder, plan: PlanEntity, position: Int) {
        // Finished rows cannot be dragged.
        holder.isDraggable = false

        // 恢复公共字段
        bindPlanCommon(plan, holder)
        bindClickListeners(plan, holder)

        // 特殊配置 - 已完成项显示完成时间
        holder.dateText.show()
        (holder.deleteRoot.layoutParams as FrameLayout.LayoutParams).leftMargin = dpToPx(156).toInt()
        holder.confirmDeleteText.layoutParams.width = dpToPx(156).toInt()
        theme?.let { theme ->
            holder.contentRoot.alpha = 0.75f
            holder.theme = theme
            bindShape(
                holder,
                plan,
                position
            )
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            holder.contentText.setTextColor(theme.planItemDoneMainTextColor)
            holder.dateText.setTextColor(theme.planItemDoneSecondTextColor)
            holder.remarkText.setTextColor(theme.planItemDoneSecondTextColor)
            if (theme.hasShadow()) {
                holder.itemView.elevation = dpToPx(1)
            } else {
                holder.itemView.elevation = 0f
            }
            if (theme.planItemCheckboxColor == 1) {
                holder.checkDone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.drawable.selector_plan_checkbox_white),
                    null
                )
            } else {
                holder.checkDone.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    getDrawable(R.drawable.selector_plan_checkbox),
                    null
                )
            }
        }
    }

    // 公共字段绑定
    private fun bindPlanCommon(plan: PlanEntity, holder: PlanViewHolder) {
        // Sets the fields both groups share; each group's bind method then overrides what differs.
        holder.apply {
            checkDone.isChecked = plan.done
            contentText.text = plan.content

            // finishTime 为 null 时显示空文本
            val finishTime = plan.finishTime
            // For unfinished rows with a notifyTime, bindUndoneItem replaces this text.
            dateText.text = if (finishTime != null) {
                DateUtils.formatRelativeDateTime(finishTime.time, true, false)
            } else {
                ""
            }
            // 收藏图标
            if (plan.isCollect) {
                collectButton.setImageResource(R.drawable.todo_like_clicked)
                favIcon.show()
            } else {
                collectButton.setImageResource(R.drawable.todo_btn_like)
                favIcon.hide()
            }
            // 选择模式逻辑
            if (selectMode) {
                selectCheck.show()
                checkDone.hide()
                // Uses the holder's current position to look up the selection by plan id.
                selectCheck.isChecked = isPlanSelected(bindingAdapterPosition)
            } else {
                selectCheck.hide()
                checkDone.show()
            }

            // 优先级标签
            when (plan.level) {
                0 -> {
                    levelView.hide()
                }

                1 -> {
                    levelView.show()
                    levelView.setBackgroundResource(R.drawable.shape_plan_item_level_low)
                }

                2 -> {
                    levelView.show()
                    levelView.setBackgroundResource(R.drawable.shape_plan_item_level_middle)
                }

                3 -> {
                    levelView.show()
                    levelView.setBackgroundResource(R.drawable.shape_plan_item_level_high)
                }
            }

            // 备注信息
            val remark = plan.remark
            // Hidden for null, empty or whitespace-only remarks.
            if (remark == null || remark.isBlank()) {
                remarkText.hide()
            } else {
                remarkText.show()
            }
            remarkText.text = plan.remark

            // 日常事件图标与内容左边距
            (contentLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                // A dailyType of -1 hides the daily icon and uses a 46 dp left margin; other
                // values show the icon with a 4 dp margin.
                if (plan.dailyType == -1) {
                    dailyIcon.hide()
                    leftMargin = dpToPx(46).toInt()
                } else {
                    dailyIcon.show()
                    leftMargin = dpToPx(4).toInt()
                    dailyIcon.setImageResource(PlanDailyRes.dailyIcon(plan.dailyType))
                    dailyIcon.background = createOvalDrawable(PlanDailyRes.dailyIconColor(plan.dailyType))
                }
            }
        }
    }

    // 点击监听器绑定
    private fun bindClickListeners(plan: PlanEntity, holder: PlanViewHolder) {
        // 滑动菜单配置
        val swipeMenuLayout = holder.itemView as SwipeMenuLayout
        swipeMenuLayout.apply {
            // The menu opens from the right, and opening one row's menu closes others.
            setRightMenu(true)
            setAutoCloseOthers(true)

            // 滑动菜单监听
            setSwipeMenuListener {
                // Resets the menu to its first stage each time it opens.
                onSwipeMenuOpen(holder)
            }
        }

        holder.contentRoot.apply {
            // 长按排序
            setOnLongClickListener { onItemLongClick(swipeMenuLayout, this@PlanAdapter, holder, it) }

            // 点击事件
            setOnClickListener { onContentClick(this@PlanAdapter, holder, it) }
        }

        // 完成切换
        holder.checkDone.setOnClickListener { onDoneClick(holder, this@PlanAdapter, holder, it) }

        // 删除按钮
        holder.deleteButton.setOnClickListener { onCancelDeleteClick(holder, it) }
        // The second stage of deletion: only this view reports DELETE.
        holder.confirmDeleteText.setOnClickListener { onConfirmDeleteClick(holder, this@PlanAdapter, holder, it) }
        // Closes the menu and reports MOVE.
        holder.moveButton.setOnClickListener {
            onMoveClick(
                holder,
                this@PlanAdapter,
                holder,
                it
            )
        }

        // 收藏功能
        holder.collectButton.setOnClickListener { onCollectClick(holder, this@PlanAdapter, holder, it) }

        // 选择框
        holder.selectCheck.setOnClickListener {
            // The checkbox has already toggled when this runs, so its state is the new selection.
            onSelectClick(this@PlanAdapter, holder, it)
        }
    }

    // 滑动菜单展开处理
    private fun onSwipeMenuOpen(holder: PlanViewHolder) {
        // Shows delete and collect again and hides any confirm text left from an earlier open.
        holder.deleteButton.show()
        holder.collectButton.show()
        holder.confirmDeleteText.hide()
    }

    // 长按事件
    private fun onItemLongClick(swipeMenuLayout: SwipeMenuLayout, adapter: PlanAdapter, holder: PlanViewHolder, view: View): Boolean {
        // Drag only starts with the swipe menu closed and outside select mode. Returning true
        // consumes the long press; returning false leaves it unhandled.
        if (!swipeMenuLayout.isMenuOpen() && !selectMode) {
            touchHelper.startDrag(holder)
            return true
        }
        return false
    }

    // 内容点击事件
    private fun onContentClick(adapter: PlanAdapter, holder: PlanViewHolder, view: View) {
        // In select mode a tap on the content flips the select box and records the new state.
        if (selectMode) {
            holder.selectCheck.isChecked = !holder.selectCheck.isChecked
            adapter.setPlanSelected(holder.bindingAdapterPosition, holder.selectCheck.isChecked)
        } else {
            // Outside select mode the tap goes to onItemClick with the plan and its position.
            adapter.getPlanAt(holder.bindingAdapterPosition)?.let { plan ->
                adapter.onItemClick?.invoke(plan, holder.bindingAdapterPosition)
            }
        }
    }

    // 完成切换事件
    private fun onDoneClick(item: PlanViewHolder, adapter: PlanAdapter, holder: PlanViewHolder, view: View) {
        // The checkbox has already toggled when its click listener runs, so the sound follows the
        // new state.
        if (item.checkDone.isChecked) {
            SoundPlayer.getInstance().playTodoDone()
        } else {
            SoundPlayer.getInstance().playTodoCancel()
        }
        adapter.getPlanAt(holder.bindingAdapterPosition)?.also { plan ->
            plan.setModifiedOnDone(!plan.done)
            adapter.onItemAction?.invoke(
                plan,
                PlanOperation.UPDATE,
                holder.bindingAdapterPosition
            )
        }
    }

    // 删除按钮点击：展开确认删除
    private fun onCancelDeleteClick(item: PlanViewHolder, view: View) {
        // Animates the layout change below with a slide from the right.
        val swipeMenuLayout = item.itemView as SwipeMenuLayout
        TransitionManager.beginDelayedTransition(
            swipeMenuLayout,
            Slide(Gravity.RIGHT)
        )
        val params = item.deleteRoot.layoutParams as FrameLayout.LayoutParams
        // A 1 dp margin widens the delete area to show the confirm text; the next bind restores
        // the normal margin.
        params.leftMargin = dpToPx(1).toInt()
        item.deleteRoot.layoutParams = params
        item.confirmDeleteText.show()
    }

    // 确认删除点击
    private fun onConfirmDeleteClick(item: PlanViewHolder, adapter: PlanAdapter, holder: PlanViewHolder, view: View) {
        (item.itemView as SwipeMenuLayout).closeMenu()
        // Reports DELETE with the plan and its current position; rows stay unchanged until new
        // data is submitted.
        adapter.getPlanAt(holder.bindingAdapterPosition)?.also { plan ->
            adapter.onItemAction?.invoke(
                plan,
                PlanOperation.DELETE,
                holder.bindingAdapterPosition
            )
        }
    }

    // 移动点击
    private fun onMoveClick(item: PlanViewHolder, adapter: PlanAdapter, holder: PlanViewHolder, view: View) {
        (item.itemView as SwipeMenuLayout).closeMenu()
        // The position is read from the holder when tapped, so it matches the row after any
        // earlier moves.
        adapter.getPlanAt(holder.bindingAdapterPosition)?.also { plan ->
            adapter.onItemAction?.invoke(
                plan,
                PlanOperation.MOVE,
                holder.bindingAdapterPosition
            )
        }
    }

    // 收藏点击
    private fun onCollectClick(item: PlanViewHolder, adapter: PlanAdapter, holder: PlanViewHolder, view: View) {
        (item.itemView as SwipeMenuLayout).closeMenu()
        // Flips isCollect on the entity itself and redraws only the icons, without a rebind.
        adapter.getPlanAt(holder.bindingAdapterPosition)?.also { plan ->
            plan.isCollect = !plan.isCollect
            adapter.updateCollectIcon(plan, item)
            // The flipped plan is reported with PlanOperation.START.
            adapter.onItemAction?.invoke(
                plan,
                PlanOperation.START,
                holder.bindingAdapterPosition
            )
        }
    }

    // 选择框点击
    private fun onSelectClick(adapter: PlanAdapter, holder: PlanViewHolder, view: View) {
        // Records the box's state, which the click has already toggled.
        adapter.setPlanSelected(holder.bindingAdapterPosition, holder.selectCheck.isChecked)
    }

    /**
     * Same icon rule as bindPlanCommon, applied directly after a collect tap.
     */
    private fun updateCollectIcon(plan: PlanEntity, holder: PlanViewHolder) {
        if (plan.isCollect) {
            holder.collectButton.setImageResource(R.drawable.todo_like_clicked)
            holder.favIcon.show()
        } else {
            holder.collectButton.setImageResource(R.drawable.todo_btn_like)
            holder.favIcon.hide()
        }
    }

    // 设置计划选中状态
    private fun setPlanSelected(position: Int, selected: Boolean) {
        // Ignored outside select mode.
        if (!selectMode) return
        getPlanAt(position)?.let { plan ->
            if (selected) {
                // Adds the entity as given; removal below matches by id.
                selectedPlans.add(plan)
            } else {
                // Removes every entry with this id.
                selectedPlans.removeAll { it.id == plan.id }
            }
        }
    }

    // 计划项绑定
    private fun bindPlanItem(
        holder: PlanViewHolder,
        position: Int,
    ) {
        // The cast holds because only the plan view type creates a PlanViewHolder.
        val plan = (items[position] as ListItem.PlanItem).plan
        if (plan.done) {
            bindDoneItem(
                holder,
                plan,
                position
            )
        } else {
            bindUndoneItem(
                holder,
                plan,
                position
            )
        }
    }

    private fun bindInputItem(
        holder: InputViewHolder,
    ) {
        // Background, icon tint, text colours and elevation only come from a theme when one is
        // set.
        theme?.let { theme ->
            holder.inputRoot.background =
                createRoundRectDrawable(theme.planItemInputBgColor, 8f)
            holder.leftIcon.setImageDrawable(
                getDrawable(R.drawable.todo_mark_add).tintDrawable(
                    theme.planItemInputImgColor
                )
            )
            holder.inputEdit.setHintTextColor(theme.planItemInputTextColor)
            holder.inputEdit.setTextColor(theme.planItemInputTextColorActive)
            // Elevation is added only when the theme has shadows and its themeId equals 2.
            if (theme.hasShadow() && theme.themeId == 2) {
                holder.inputRoot.elevation = dpToPx(1)
            } else {
                holder.inputRoot.elevation = 0f
            }
        }

        // Every bind starts the input box unfocused.
        holder.inputEdit.clearFocus()

        // Blank or whitespace-only text is ignored; the listener returns true for every action, so
        // each one counts as handled.
        holder.inputEdit.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            val ev = holder.inputEdit.text
            if (!ev.isBlank()) {
                // Sets the RecyclerView tag to true before the submit callback; fillInput sets it
                // back to false.
                recyclerView?.tag = true
                SoundPlayer.getInstance().playTodoCancel()
                onInputSubmit?.invoke(holder.inputEdit.text.toString(), holder.inputEdit)
            }
            true
        }
        // Swaps icon tint and text colour on focus; without a theme, fixed colours are used
        // instead.
        holder.inputEdit.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                theme?.let { theme ->
                    if (hasFocus) {
                        holder.leftIcon.setImageDrawable(
                            getDrawable(R.drawable.todo_mark_add).tintDrawable(
                                theme.planItemInputImgColorActive
                            )
                        )
                        holder.inputEdit.setTextColor(theme.planItemInputTextColorActive)
                    } else {
                        holder.leftIcon.setImageDrawable(
                            getDrawable(R.drawable.todo_mark_add).tintDrawable(
                                theme.planItemInputImgColor
                            )
                        )
                        holder.inputEdit.setTextColor(theme.planItemInputTextColor)
                    }
                } ?: run {
                    // Without a theme, the focused box uses white for both icon and text.
                    if (hasFocus) {
                        holder.leftIcon.setImageDrawable(
                            getDrawable(R.drawable.todo_mark_add).tintDrawable(
                                getColor(R.color.white)
                            )
                        )
                        holder.inputEdit.setTextColor(getColor(R.color.white))
                    } else {
                        holder.leftIcon.setImageDrawable(
                            getDrawable(R.drawable.todo_mark_add).tintDrawable(
                                Int.MAX_VALUE
                            )
                        )
                        holder.inputEdit.setTextColor(Int.MAX_VALUE)
                    }
                }
            }
        // Records each text change in inputText and shows the clear button only while text is
        // present.
        holder.inputEdit.bindTextWatcher { text ->
            inputText = text
            if (text.isEmpty()) {
                holder.clearButton.hide()
            } else {
                holder.clearButton.show()
            }
        }
        holder.clearButton.setOnClickListener {
            // Clearing the text also hides the clear button through the watcher above.
            holder.inputEdit.setText("")
        }

        holder.usualLayout.hide()
        holder.inputEdit.isCursorVisible = true
        holder.inputEdit.hint = getStringRes(R.string.plan_quick_input_tip)
        // Runs after the watcher is bound, so restoring the saved text also sets the clear button.
        holder.inputEdit.setText(inputText)
    }

    // 已完成项显示/隐藏切换
    private fun bindToggleItem(holder: ToggleViewHolder) {
        theme?.let { theme ->
            holder.toggleButton.background =
                createRoundRectDrawable(theme.planItemToggleBgColor, 5f)
            holder.toggleButton.setTextColor(theme.planListBtnColor)
        }
        // The label follows showCompleted at bind time.
        holder.toggleButton.text = if (showCompleted) {
            getStringRes(R.string.plan_item_show_complete)
        } else {
            getStringRes(R.string.plan_item_hide_complete)
        }
        holder.toggleButton.setOnClickListener {
            // The label is swapped before setShowCompleted, which then rebinds every row anyway.
            if (showCompleted) {
                holder.toggleButton.text = getStringRes(R.string.plan_item_hide_complete)
                setShowCompleted(false)
            } else {
                holder.toggleButton.text = getStringRes(R.string.plan_item_show_complete)
                setShowCompleted(true)
            }
        }
    }

    // 设置显示已完成项
    @SuppressLint("NotifyDataSetChanged")
    private fun setShowCompleted(show: Boolean) {
        // Stored, saved to AppSettings and reported to onShowCompletedChange before the rows are
        // rebuilt.
        showCompleted = show
        AppSettings(context).setPlanShowCompleted(showCompleted)
        onShowCompletedChange?.invoke(showCompleted)
        // Rebuilt because the finished rows appear or disappear with this flag.
        rebuildItems()
        notifyDataSetChanged()
    }

    // RecyclerView 生命周期
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept for holder lookups, scrolling and shape refreshes.
        this.recyclerView = recyclerView
        // Attaching the touch helper here lets onItemLongClick start drags on this list.
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Drops the reference kept for holder lookups, scrolling and shape refreshes.
        this.recyclerView = null
    }
}
