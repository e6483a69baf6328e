/*
 * Shows a list of plan entities in a RecyclerView with swipe menus, a done checkbox, and an edit
 * mode for picking several rows at once. Row taps and menu buttons change the entity in place and
 * then pass it, its position and an operation code to outside listeners. The adapter never deletes
 * or moves rows by itself. Callers change rows through addItem and removeItem, which update the
 * backing list and then notify the RecyclerView. If the view is scrolling or computing layout, the
 * notify is posted for later instead. Both need the adapter to be attached first, since the stored
 * recyclerView is what makes them act.
 */
package plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SoundPlayer
import androidx.transition.Slide
import app.transition.TransitionHelper
import app.util.DateUtils
import app.view.util.createOvalDrawable
import app.view.util.dpToPx
import app.view.util.getColor
import app.view.util.hide
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.entity.PlanDailyRes
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import cn.cynevik.calendar.android.plan.view.SwipeMenuLayout

/**
 * items is public and mutable; addItem, addAll and removeItem change it and then notify, so
 * changes made to it directly elsewhere need their own notify call. swipeEnabled is combined with
 * edit mode on every bind.
 */
class PlanListAdapter(
    private val context: Context,
    val items: MutableList<PlanEntity> = mutableListOf(),
    private val swipeEnabled: Boolean = true
) : RecyclerView.Adapter<PlanListAdapter.PlanViewHolder>() {

    /**
     * Looks up every child view once per holder, so binding only sets state on views already
     * found.
     */
    class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val doneCheckBox = itemView.findViewById<AppCompatCheckBox>(R.id.acb_done)
        val contentView = itemView.findViewById<TextView>(R.id.tv_content)
        val confirmDeleteView = itemView.findViewById<TextView>(R.id.tv_confirm_delete)
        val collectButton = itemView.findViewById<ImageButton>(R.id.ib_collect)
        val deleteButton = itemView.findViewById<ImageButton>(R.id.ib_delete)
        val dateView = itemView.findViewById<TextView>(R.id.tv_date)
        val levelView = itemView.findViewById<View>(R.id.level)
        val contentRoot = itemView.findViewById<View>(R.id.content_root)
        val topButton = itemView.findViewById<View>(R.id.ib_top)
        val topIcon = itemView.findViewById<ImageView>(R.id.iv_top)
        val centerIcon = itemView.findViewById<ImageView>(R.id.iv_center)
        val selectCheckBox = itemView.findViewById<AppCompatCheckBox>(R.id.radio_select)
        val deleteRoot = itemView.findViewById<FrameLayout>(R.id.delete_root)
        val contentLayout = itemView.findViewById<View>(R.id.ll_content)
        val dailyIcon = itemView.findViewById<ImageView>(R.id.iv_daily)
        val moveButton = itemView.findViewById<View>(R.id.ib_move)
        private val moveIcon = itemView.findViewById<ImageView>(R.id.iv_move)
    }

    /**
     * The Int arguments are the adapter position and a PlanOperation code (UPDATE, STICK, MOVE,
     * DELETE or START), chosen by the button that was tapped.
     */
    private var itemActionListener: ((PlanEntity, Int, Int) -> Unit)? = null
    /**
     * Each batch listener gets the selected entities, their positions in the same order, and a
     * callback that clears the selection. The selection is kept until the listener calls that
     * callback.
     */
    private var batchActionListener: ((List<PlanEntity>, List<Int>, () -> Unit) -> Unit)? = null
    private var batchDeleteListener: ((List<PlanEntity>, List<Int>, () -> Unit) -> Unit)? = null
    private var batchDoneListener: ((List<PlanEntity>, List<Int>, () -> Unit) -> Unit)? = null
    private var itemClickListener: ((PlanEntity, Int) -> Unit)? = null
    /**
     * Set in onAttachedToRecyclerView; while it is null, addItem and removeItem do nothing at all,
     * not even the list change.
     */
    private var recyclerView: RecyclerView? = null
    private var editMode = false
    @Volatile
    private var animating = false
    /**
     * Holds positions in the order they were tapped, so batch lists follow tap order rather than
     * list order.
     */
    private val selectedPositions: MutableList<Int> = mutableListOf()
    // Counts detaches. A posted add or remove retry runs only if no detach came after its post.
    private var detaches = 0

    /**
     * Synchronized so two callers cannot remove from items and notify in between each other.
     */
    @Synchronized
    fun removeItem(position: Int, removeFromList: Boolean = true, callback: (() -> Unit)? = null) {
        recyclerView?.apply {
            if (removeFromList) {
                items.removeAt(position)
            }
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !isComputingLayout) {
                notifyItemRemoved(position)
            } else {
                // The posted retry passes removeFromList false, so the entity is not removed a
                // second time, and passes no callback.
                val detachesAtPost = detaches
                post {
                    if (detachesAtPost == detaches) removeItem(position, false, null)
                }
            }
            // ItemAnimator.isRunning with a listener calls it at once if nothing is animating,
            // otherwise when the animations finish, so callback runs after the removal animation
            // ends. If there is no item animator, neither the flag nor the callback is touched.
            itemAnimator?.isRunning {
                animating = false
                callback?.invoke()
            }
        }
    }

    /**
     * Leaving edit mode drops the selection. The full rebind swaps every row between its select
     * box and its done box and turns swiping back on.
     */
    fun toggleEditMode() {
        editMode = !editMode
        if (!editMode) {
            selectedPositions.clear()
        }
        notifyDataSetChanged()
    }

    // -1 and 0 go to their own listeners; any other action marks the entities done when it is 1
    fun onBatchAction(action: Int) {
        if (selectedPositions.isEmpty()) return
        when (action) {
            -1 -> {
                // The entities are read at the stored positions when the batch is sent, not when
                // the rows were tapped.
                batchDeleteListener?.invoke(selectedPositions.map { items[it] }, selectedPositions.map { it }) {
                    selectedPositions.clear()
                }
            }
            0 -> {
                batchDoneListener?.invoke(selectedPositions.map { items[it] }, selectedPositions.map { it }) {
                    selectedPositions.clear()
                }
            }
            else -> {
                batchActionListener?.invoke(selectedPositions.map {
                    // Sets modifiedOnDone on each entity before the listener sees it: action 1
                    // makes it true, and any other code, such as 2, makes it false.
                    items[it].modifiedOnDone = action == 1
                    items[it]
                }, selectedPositions.map { it }) { selectedPositions.clear() }
            }
        }
    }

    /**
     * Works like a toggle. With 3 items and 2 selected, the selection becomes [0, 1, 2]; a second
     * call with all 3 selected clears it.
     */
    fun toggleSelectAll() {
        if (items.isEmpty()) {
            return
        }
        if (selectedPositions.size == items.size) {
            selectedPositions.clear()
        } else {
            selectedPositions.clear()
            selectedPositions.addAll(items.mapIndexed { index, _ -> index })
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stores the RecyclerView for scroll-state checks and post calls in addItem and
        // removeItem.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Voids posted add and remove retries, so none of them runs against a detached list.
        detaches++
    }

    /**
     * A position of -1 means append; any other value inserts at that index and moves later items
     * down.
     */
    @Synchronized
    fun addItem(
        data: PlanEntity,
        addToList: Boolean = true, position: Int = -1
    ) {
        recyclerView?.apply {
            if (addToList) {
                if (position == -1) {
                    items.add(data)
                } else {
                    items.add(position, data)
                }
            }
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !isComputingLayout) {
                // When appending, the new row is the last one. With 4 items, the add makes 5 and
                // notifies position 4.
                if (position == -1) notifyItemInserted(items.size - 1) else notifyItemInserted(position)
            } else {
                // The retry passes false so the entity is not added twice, and keeps the position
                // it was added at.
                val detachesAtPost = detaches
                post { if (detachesAtPost == detaches) addItem(data, false, position) }
            }
        }
    }

    /**
     * Appends without a range notify, so every row is rebound and no insert animation plays.
     */
    fun addAll(datas: List<PlanEntity>) {
        items.addAll(datas)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val entity = items[position]
        (holder.itemView as SwipeMenuLayout).apply {
            // Swiping is off in edit mode, so a row tap there only selects.
            setSwipeEnable(swipeEnabled && !editMode)
            setRightMenu(true)
            setAutoCloseOthers(true)
            // Each time the menu opens, this puts back the delete and collect buttons, and the top
            // button for open rows, and hides the confirm view. That undoes what a delete tap left
            // on the reused row.
            setSwipeMenuListener {
                holder.deleteButton.show()
                holder.collectButton.show()
                if (!entity.done) {
                    holder.topButton.show()
                }
                holder.confirmDeleteView.hide()
            }
        }
        holder.doneCheckBox.isChecked = entity.done
        holder.contentView.text = entity.content
        if (editMode) {
            holder.selectCheckBox.show()
            holder.doneCheckBox.hide()
            // layoutPosition is compared with the stored selection so a rebound row shows whether
            // it is picked.
            holder.selectCheckBox.isChecked = selectedPositions.contains(holder.layoutPosition)
        } else {
            holder.selectCheckBox.hide()
            holder.doneCheckBox.show()
        }
        // The confirm view width and the delete root margin are kept equal, so the confirm view
        // fills the space the delete root leaves. Done rows have no top button and use 156dp; open
        // rows, with or without a notify time, use 208dp.
        val layoutParams = holder.deleteRoot.layoutParams as FrameLayout.LayoutParams
        if (entity.done) {
            holder.dateView.setTextColor(getColor(R.color.plan_done_second_text_color))
            holder.contentView.setTextColor(getColor(R.color.plan_done_main_text_color))
            holder.topButton.hide()
            holder.confirmDeleteView.layoutParams.width = 156.dpToPx().toInt()
            holder.topIcon.hide()
            layoutParams.leftMargin = 156.dpToPx().toInt()
            holder.dateView.show()
            holder.dateView.text =
                if (entity.finishTime == null) "" else DateUtils.formatRelativeDateTime(entity.finishTime.time, true, false)
        } else if (entity.notifyTime == 0L) {
            holder.dateView.setTextColor(getColor(R.color.color_second_title))
            holder.contentView.setTextColor(getColor(R.color.color_404040))
            holder.dateView.hide()
        } else {
            holder.dateView.setTextColor(getColor(R.color.color_second_title))
            holder.contentView.setTextColor(getColor(R.color.color_404040))
            holder.dateView.show()
            // An isSetTime above 0 asks formatRelativeDateTime to include the time of day;
            // otherwise it gets false.
            holder.dateView.text = if (entity.isSetTime > 0) {
                DateUtils.formatRelativeDateTime(entity.notifyTime, true, false)
            } else {
                DateUtils.formatRelativeDateTime(entity.notifyTime, false, false)
            }
            // The overdue check gets the opposite flag, true when isSetTime is below 1, and turns
            // the date red when the reminder has passed.
            if (DateUtils.isOverdue(entity.notifyTime, entity.isSetTime < 1)) {
                holder.dateView.setTextColor(getColor(R.color.color_item_out_of_date))
            } else {
                holder.dateView.setTextColor(getColor(R.color.color_item_second_text))
            }
        }
        // Runs for both open branches above, so every open row gets the 208dp width and a visible
        // top button.
        if (!entity.done) {
            holder.confirmDeleteView.layoutParams.width = 208.dpToPx().toInt()
            layoutParams.leftMargin = 208.dpToPx().toInt()
            holder.topButton.show()
            // A topLevel above 0 marks the row as stuck: the top marker shows, and the stick
            // button uses its pressed icon.
            if (entity.topLevel > 0) {
                holder.topIcon.show()
                holder.centerIcon.setImageResource(R.drawable.todo_stick_clicked)
            } else {
                holder.topIcon.hide()
                holder.centerIcon.setImageResource(R.drawable.todo_btn_stick)
            }
        }
        // Set again so the margin changed above is applied to the view.
        holder.deleteRoot.layoutParams = layoutParams
        if (entity.isCollect) {
            holder.collectButton.setImageResource(R.drawable.todo_like_clicked)
        } else {
            holder.collectButton.setImageResource(R.drawable.todo_btn_like)
        }
        // Level 0 hides the colour strip; any other level shows it in the colour from
        // levelColorRes.
        if (entity.level == 0) {
            holder.levelView.hide()
        } else {
            holder.levelView.show()
            holder.levelView.setBackgroundColor(getColor(entity.levelColorRes))
        }
        holder.selectCheckBox.setOnClickListener {
            // Each click handler reads adapterPosition when the tap happens, not the bound
            // position. It returns early when the row has no position (NO_POSITION is -1) or lies
            // past the list end.
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            if (holder.selectCheckBox.isChecked) {
                selectedPositions.add(holder.adapterPosition)
            } else {
                selectedPositions.remove(holder.adapterPosition)
            }
        }
        holder.doneCheckBox.setOnClickListener {
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            // The checkbox has already flipped when this runs. Unchecked reopens the entity with
            // notify 1 and checked closes it with notify 0. Either way its stuck level is cleared,
            // and the listener is told to UPDATE. The row itself is not rebound here.
            items[holder.adapterPosition].apply {
                if (!holder.doneCheckBox.isChecked) {
                    modifiedOnDone = false
                    notify = 1
                    SoundPlayer.getInstance().playTodoCancel()
                } else {
                    SoundPlayer.getInstance().playTodoDone()
                    modifiedOnDone = true
                    notify = 0
                }
                topLevel = 0
                itemActionListener?.invoke(this, holder.adapterPosition, PlanOperation.UPDATE)
            }
        }
        holder.topButton.setOnClickListener {
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            items[holder.adapterPosition].apply {
                itemActionListener?.invoke(this, holder.adapterPosition, PlanOperation.STICK)
            }
        }
        holder.moveButton.setOnClickListener {
            (holder.itemView as SwipeMenuLayout).closeMenu()
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            itemActionListener?.invoke(items[holder.adapterPosition], holder.adapterPosition, PlanOperation.MOVE)
        }
        // A first tap only widens the delete area: the left margin drops to 1dp, and the confirm
        // view slides in over the freed space. Nothing is sent to the listener yet.
        holder.deleteButton.setOnClickListener {
            val itemRoot = holder.itemView as ViewGroup
            TransitionHelper.beginTransition(itemRoot, Slide(5))
            val layoutParams = holder.deleteRoot.layoutParams as FrameLayout.LayoutParams
            layoutParams.leftMargin = 1.dpToPx().toInt()
            holder.deleteRoot.layoutParams = layoutParams
            holder.confirmDeleteView.show()
        }
        // The second tap, on the confirm view, sends DELETE; removing the row is left to the
        // listener.
        holder.confirmDeleteView.setOnClickListener {
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            itemActionListener?.invoke(items[holder.adapterPosition], holder.adapterPosition, PlanOperation.DELETE)
        }
        holder.contentRoot.setOnClickListener {
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            // In edit mode the whole row acts as the select box, flipping it by code and keeping
            // selectedPositions in step. Outside edit mode the tap goes to the item click
            // listener.
            if (editMode) {
                holder.selectCheckBox.isChecked = !holder.selectCheckBox.isChecked
                if (holder.selectCheckBox.isChecked) {
                    selectedPositions.add(holder.adapterPosition)
                } else {
                    selectedPositions.remove(holder.adapterPosition)
                }
            } else {
                itemClickListener?.invoke(items[holder.adapterPosition], holder.adapterPosition)
            }
        }
        holder.collectButton.setOnClickListener {
            (holder.itemView as SwipeMenuLayout).closeMenu()
            if (holder.adapterPosition < 0
                || holder.adapterPosition >= items.size) {
                return@setOnClickListener
            }
            items[holder.adapterPosition].apply {
                // isCollect is flipped on the entity before the listener gets it with the START
                // code.
                isCollect = !isCollect
                itemActionListener?.invoke(this, holder.adapterPosition, PlanOperation.START)
            }
        }
        var layoutParams1 = holder.contentLayout.layoutParams as RelativeLayout.LayoutParams
        // A dailyType of -1 means no daily icon; the content then gets a 46dp left margin in place
        // of 4dp.
        if (entity.dailyType == -1) {
            holder.dailyIcon.hide()
            layoutParams1.leftMargin = 46.dpToPx().toInt()
        } else {
            holder.dailyIcon.show()
            layoutParams1.leftMargin = 4.dpToPx().toInt()
            holder.dailyIcon.setImageResource(PlanDailyRes.dailyIcon(entity.dailyType))
            holder.dailyIcon.background = PlanDailyRes.dailyIconColor(entity.dailyType).createOvalDrawable()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_plan_list_item_layout, parent, false)
        return PlanViewHolder(view)
    }

    /**
     * Unlike toggleEditMode, setting this neither clears the selection nor rebinds rows. Visible
     * rows change only on their next bind.
     */
    var isEditMode: Boolean
        get() = editMode
        set(k) {
            editMode = k
        }

    /**
     * Passing null removes the listener, and onBatchAction then does nothing for that action.
     */
    fun setBatchActionListener(f: ((List<PlanEntity>, List<Int>, () -> Unit) -> Unit)?) {
        batchActionListener = f
    }

    fun setBatchDeleteListener(g: ((List<PlanEntity>, List<Int>, () -> Unit) -> Unit)?) {
        batchDeleteListener = g
    }

    fun setBatchDoneListener(h: ((List<PlanEntity>, List<Int>, () -> Unit) -> Unit)?) {
        batchDoneListener = h
    }

    fun setItemClickListener(i: ((PlanEntity, Int) -> Unit)?) {
        itemClickListener = i
    }

    fun setItemActionListener(e: ((PlanEntity, Int, Int) -> Unit)?) {
        itemActionListener = e
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller change the
     * selection used by onBatchAction and by binding.
     */
    fun getSelectedPositions(): MutableList<Int> {
        return selectedPositions
    }
}
