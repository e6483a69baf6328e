/*
 * Lists plan search results as swipeable rows, each pairing a display text with its PlanEntity.
 * onBindViewHolder wires row taps and menu buttons to handlers that may flip fields on the entity
 * and then report it to the item action listener with a PlanOperation code (UPDATE, MOVE, START or
 * DELETE), or to the item click listener. None of these handlers remove rows. Removal goes through
 * removeItem, which needs the RecyclerView captured in onAttachedToRecyclerView and defers itself
 * with posted retries until the list is idle. onDetachedFromRecyclerView cancels those pending
 * retries.
 */
package plan.adapter

import android.content.Context
import android.view.Gravity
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
import app.view.util.createOvalDrawable
import app.view.util.dpToPx
import app.view.util.TextViewExtKt.hide
import app.view.util.TextViewExtKt.show
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.entity.PlanDailyRes
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.plan.entity.PlanOperation
import cn.cynevik.calendar.android.plan.view.SwipeMenuLayout

class PlanSearchAdapter(context: Context, datas: MutableList<Pair<CharSequence, PlanEntity>>) :
    RecyclerView.Adapter<PlanSearchAdapter.ViewHolder>() {

    private val context: Context
    private val datas: MutableList<Pair<CharSequence, PlanEntity>>
    private var itemClickListener: ((PlanEntity, Int) -> Unit)? = null
    private var itemActionListener: ((PlanEntity, Int, Int) -> Unit)? = null
    /**
     * Set on attach. While it is null, removeItem does nothing and does not call onFinished.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter positions of checked rows in select mode. They are plain indexes, compared with
     * layoutPosition when binding.
     */
    private val selectedPositions = mutableListOf<Int>()
    private var selectMode: Boolean = false
    /**
     * Runnables posted by removeItem that have not run yet, kept so that detaching can cancel
     * them.
     */
    private val pendingRetries = mutableListOf<Runnable>()
    /**
     * Cleared when the item animator reports its animations finished inside removeItem.
     */
    @Volatile
    private var animating = false

    init {
        this.context = context
        this.datas = datas
    }

    private fun hideConfirmDelete(holder: ViewHolder) {
        hide(holder.confirmDeleteText)
    }

    /**
     * Runs after the click has toggled the checkbox, so isChecked is already the new state. On a
     * MutableList<Int>, remove takes the element, so it drops the position value, not the item at
     * that index.
     */
    private fun onSelectChanged(holder: ViewHolder, view: View) {
        if (holder.selectCheckBox.isChecked) {
            selectedPositions.add(holder.adapterPosition)
        } else {
            selectedPositions.remove(holder.adapterPosition)
        }
    }

    /**
     * The checkbox has already flipped when this runs. Unchecking clears modifiedOnDone, sets
     * notify to 1 and plays the cancel sound. Checking plays the done sound, sets modifiedOnDone
     * and sets notify to 0. In both cases topLevel drops to 0 before UPDATE is reported; the
     * entity's done field is not written here.
     */
    private fun onDoneClick(holder: ViewHolder, item: Pair<CharSequence, PlanEntity>, view: View) {
        val pos = holder.adapterPosition
        if (pos in datas.indices) {
            val row = datas[pos]
            if (!holder.doneCheckBox.isChecked) {
                row.second.modifiedOnDone = false
                row.second.notify = 1
                SoundPlayer.getInstance().playTodoCancel()
            } else {
                SoundPlayer.getInstance().playTodoDone()
                row.second.modifiedOnDone = true
                row.second.notify = 0
            }
            row.second.topLevel = 0
            itemActionListener?.invoke(item.second, holder.adapterPosition, PlanOperation.UPDATE)
        }
    }

    /**
     * Closes the swipe menu first. A position outside the list, such as NO_POSITION, sends
     * nothing.
     */
    private fun onMoveClick(holder: ViewHolder, view: View) {
        (holder.itemView as SwipeMenuLayout).closeMenu()
        if (holder.adapterPosition in datas.indices) {
            itemActionListener?.invoke(datas[holder.adapterPosition].second, holder.adapterPosition, PlanOperation.MOVE)
        }
    }

    /**
     * The slide transition starts before the layout change, so the confirm text animates in from
     * the right. A 1dp left margin is the open position of deleteRoot.
     */
    private fun showDeleteConfirm(holder: ViewHolder, view: View) {
        TransitionHelper.beginDelayedTransition(holder.itemView as ViewGroup, Slide(Gravity.RIGHT))
        val lp = holder.deleteRoot.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = dpToPx(1).toInt()
        holder.deleteRoot.layoutParams = lp
        show(holder.confirmDeleteText)
    }

    /**
     * Flips isCollect on the entity in place and reports START. The collect icon only changes on
     * this row's next bind.
     */
    private fun onCollectClick(holder: ViewHolder, view: View) {
        (holder.itemView as SwipeMenuLayout).closeMenu()
        if (holder.adapterPosition in datas.indices) {
            val entity = datas[holder.adapterPosition].second
            entity.isCollect = !entity.isCollect
            itemActionListener?.invoke(
                datas[holder.adapterPosition].second,
                holder.adapterPosition, PlanOperation.START
            )
        }
    }

    /**
     * Only reports DELETE; nothing is removed from datas here.
     */
    private fun onDeleteClick(holder: ViewHolder, view: View) {
        if (holder.adapterPosition in datas.indices) {
            itemActionListener?.invoke(datas[holder.adapterPosition].second, holder.adapterPosition, PlanOperation.DELETE)
        }
    }

    /**
     * In select mode a tap toggles the row's checkbox and keeps selectedPositions in step with it.
     * Otherwise the entity and its position go to the item click listener.
     */
    private fun onItemClick(holder: ViewHolder, view: View) {
        if (holder.adapterPosition in datas.indices) {
            if (selectMode) {
                holder.selectCheckBox.isChecked = !holder.selectCheckBox.isChecked
                if (holder.selectCheckBox.isChecked) {
                    selectedPositions.add(holder.adapterPosition)
                } else {
                    selectedPositions.remove(holder.adapterPosition)
                }
            } else {
                itemClickListener?.invoke(datas[holder.adapterPosition].second, holder.adapterPosition)
            }
        }
    }

    /**
     * Removes the row at [position]; the change notification is posted later
     * while the list is scrolling or computing its layout.
     */
    @Synchronized
    fun removeItem(position: Int, removeData: Boolean = true, onFinished: (() -> Unit)? = null) {
        val rv = recyclerView
        if (rv != null) {
            // The retry reuses the same position. If rows shift before it runs, removeItem(3) then
            // removes whatever row sits at index 3 at that moment.
            if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && !rv.isComputingLayout) {
                if (removeData) {
                    // Data is removed right before the notification so getItemCount matches it.
                    datas.removeAt(position)
                }
                notifyItemRemoved(position)
            } else {
                // The retry carries removeData so the row is removed from data only when notified.
                // It keeps re-posting until the list is idle. onFinished is not carried into the
                // retry.
                val retry = object : Runnable {
                    override fun run() {
                        pendingRetries.remove(this)
                        removeItem(position, removeData)
                    }
                }
                pendingRetries.add(retry)
                rv.post(retry)
            }
            // ItemAnimator.isRunning with a listener calls it once the running animations end, or
            // right away if none are running. On the deferred path this happens on the first call,
            // possibly before the row is actually removed.
            rv.itemAnimator?.isRunning {
                animating = false
                onFinished?.invoke()
            }
        }
    }

    fun setOnItemClickListener(listener: ((PlanEntity, Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun setOnItemActionListener(listener: ((PlanEntity, Int, Int) -> Unit)?) {
        itemActionListener = listener
    }
    /**
     * Copies newDatas into the existing list and redraws every row. An empty newDatas leaves the
     * list empty.
     */
    fun replaceDatas(newDatas: List<Pair<CharSequence, PlanEntity>>) {
        datas.clear()
        if (newDatas.isNotEmpty()) {
            datas.addAll(newDatas)
        }
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated without attaching; parent is passed so the root's layout params are resolved
        // against it.
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_plan_search_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Only this adapter's queued removeItem retries are removed.
        pendingRetries.forEach { recyclerView.removeCallbacks(it) }
        pendingRetries.clear()
    }

    /**
     * Every listener is set again on each bind because holders are recycled across rows, and the
     * lambdas capture this holder and this row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = datas[position]
        val viewLayout = holder.itemView as SwipeMenuLayout
        // Swiping is disabled while selectMode is on.
        viewLayout.setSwipeEnable(!selectMode)
        viewLayout.setRightMenu(true)
        viewLayout.setAutoCloseOthers(true)
        viewLayout.setSwipeMenuListener {
            hideConfirmDelete(holder)
        }
        if (row.second.isCollect) {
            holder.collectButton.setImageResource(R.drawable.todo_like_clicked)
        } else {
            holder.collectButton.setImageResource(R.drawable.todo_btn_like)
        }
        holder.doneCheckBox.isChecked = row.second.done
        holder.contentText.text = row.first

        if (selectMode) {
            show(holder.selectCheckBox)
            hide(holder.doneCheckBox)
            // A row shows as checked when its current layoutPosition is among the stored
            // positions.
            holder.selectCheckBox.isChecked = holder.layoutPosition in selectedPositions
        } else {
            hide(holder.selectCheckBox)
            show(holder.doneCheckBox)
        }
        hide(holder.levelView)

        holder.selectCheckBox.setOnClickListener {
            onSelectChanged(
                holder,
                it
            )
        }
        // Captures row from this bind. onDoneClick re-reads the current row by adapter position
        // before changing it.
        holder.doneCheckBox.setOnClickListener {
            onDoneClick(
                holder,
                row,
                it
            )
        }
        holder.moveButton.setOnClickListener { onMoveClick(holder, it) }
        holder.deleteButton.setOnClickListener {
            showDeleteConfirm(
                holder,
                it
            )
        }
        holder.confirmDeleteText.setOnClickListener {
            onDeleteClick(
                holder,
                it
            )
        }
        holder.contentRoot.setOnClickListener { onItemClick(holder, it) }
        holder.collectButton.setOnClickListener {
            onCollectClick(
                holder,
                it
            )
        }

        // For dailyType -1 the icon is hidden and the content gets a 42dp left margin. Any other
        // value shows the icon, with its image and oval background colour taken from PlanDailyRes,
        // and the margin shrinks to 4dp. The params object is changed in place.
        val lpLl = holder.llContent.layoutParams as RelativeLayout.LayoutParams
        val dailyType = row.second.dailyType
        if (dailyType == -1) {
            hide(holder.dailyIcon)
            lpLl.leftMargin = dpToPx(42).toInt()
        } else {
            show(holder.dailyIcon)
            lpLl.leftMargin = dpToPx(4).toInt()
            holder.dailyIcon.setImageResource(PlanDailyRes.dailyIcon(dailyType))
            holder.dailyIcon.background = createOvalDrawable(PlanDailyRes.dailyIconColor(dailyType))
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val doneCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.acb_done)

        val contentText: TextView = itemView.findViewById(R.id.tv_content)

        val confirmDeleteText: TextView = itemView.findViewById(R.id.tv_confirm_delete)

        val collectButton: ImageButton = itemView.findViewById(R.id.ib_collect)

        val deleteButton: ImageButton = itemView.findViewById(R.id.ib_delete)

        private val dateText: TextView = itemView.findViewById(R.id.tv_date)

        val levelView: View = itemView.findViewById(R.id.level)

        val contentRoot: View = itemView.findViewById(R.id.content_root)

        val selectCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.radio_select)

        val deleteRoot: FrameLayout = itemView.findViewById(R.id.delete_root)

         val llContent: View= itemView.findViewById(R.id.ll_content)

        val dailyIcon: ImageView= itemView.findViewById(R.id.iv_daily)

        val moveButton: View = itemView.findViewById(R.id.ib_move)

         private val moveIcon: ImageView= itemView.findViewById(R.id.iv_move)
    }

}
