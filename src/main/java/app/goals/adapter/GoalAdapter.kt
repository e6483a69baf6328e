/*
 * Shows a RecyclerView list that mixes section titles (String items) with Goal rows, and picks
 * each row's layout from the item's runtime type. Activated goals that have a day record get
 * several controls: a swipeable card, a checkbox that toggles punch success, a fail marker that
 * resets the day, and a details card. Other goals show only an activate button. Click handlers
 * live in companion helpers that re-read the item at the holder's current adapter position. The
 * helpers write punchState and goalTime on the GoalDay directly, then report the change through
 * listeners the caller sets.
 */
package app.goals.adapter

import android.app.Activity
import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SoundPlayer
import app.ext.applyCardBackground
import app.goal.theme.MultiTypeAdapter
import app.goal2.GoalResources
import app.view.util.createRoundRectDrawable
import app.view.util.getColor
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.highlightKeyword
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailTransitionActivity
import cn.cynevik.assistant.android.goals.activity.GoalRecordActivity
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.view.ClickShakingLayout
import cn.cynevik.assistant.android.goals.view.behavior.CardItemBehavior
import cn.cynevik.assistant.android.goals.view.behavior.LeftItemBehavior
import com.airbnb.lottie.LottieAnimationView

/**
 * 打卡页 Adapter
 */
class GoalAdapter(private val context: Context, private val items: MutableList<Any>) :
    MultiTypeAdapter(context, SparseIntArray().apply {
        /**
         * Maps each view type to its layout, so getItemViewType may only return these two keys.
         */
        put(ITEM_ACTIVITY, R.layout.adapter_goal_punch_item_layout)
        put(ITEM_TITLE, R.layout.adapter_goal_page_title_layout)
    }) {

    // Called when a swipe marks a day as failed, with the day and its current adapter position.
    private var dayClickListener: ((GoalDay, Int) -> Unit)? = null
    // Called after tapping the fail marker resets a failed day.
    private var punchCancelListener: ((GoalDay, Int) -> Unit)? = null
    private var goalClickListener: ((Goal, Int) -> Unit)? = null
    // Receives the day, the new checkbox state and a callback that calls notifyItemChanged for
    // whatever position the host passes, letting the host refresh the row.
    private var stateChangeListener: ((GoalDay, Boolean, clearSelection: (Int) -> Unit) -> Unit)? = null
    private var longPressListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    // Read only while binding, so a new keyword affects only rows bound after it is set.
    private var keyword: String = ""

    // When false, the card click that opens the detail transition is not installed.
    private var clickEnabled = true
    // Captured in onAttachedToRecyclerView and null before then; each row's shaking layout gets it
    // through attachRecyclerView.
    private var recyclerView: RecyclerView? = null

    // Refills the same list the adapter was built with, then redraws everything; anyone holding
    // that list sees the new contents.
    fun setItems(datas: List<Any>) {
        items.clear()
        items.addAll(datas)
        notifyDataSetChanged()
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    // Any String is a title and everything else is treated as a goal; bindItem casts those to
    // Goal.
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) ITEM_TITLE else ITEM_ACTIVITY
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        if (viewType == ITEM_ACTIVITY) {
            val goal = items[position] as Goal
            bindGoal(holder, goal, position)
        } else {
            val title = items[position] as String
            bindTitle(holder, title, position)
        }
    }

    // Views are recycled, so both branches below set every visibility and swipe flag again instead
    // of relying on defaults.
    private fun bindGoal(holder: RecyclerView.ViewHolder, goal: Goal, position: Int) {
        val transitionRoot = holder.itemView.findViewById<View>(R.id.transition_root)
        val shakeRoot = holder.itemView.findViewById<ClickShakingLayout>(R.id.shake_root)
        val ivIncomplete = holder.itemView.findViewById<LottieAnimationView>(R.id.iv_incomplete)
        val ivGoal = holder.itemView.findViewById<ImageView>(R.id.iv_goal)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        val tvRemark = holder.itemView.findViewById<TextView>(R.id.tv_remark)
        val flTomatoBtn = holder.itemView.findViewById<TextView>(R.id.btn_operate)
        val flBtn = holder.itemView.findViewById<View>(R.id.fl_btn)
        val checkbox = holder.itemView.findViewById<ImageView>(R.id.checkbox)
        val ivFail = holder.itemView.findViewById<ImageView>(R.id.iv_fail)

        transitionRoot.background = createRoundRectDrawable(goal.color, 8f)

        val goalDay = goal.goalDay
        shakeRoot.setNormalColor(goal.color)
        shakeRoot.setShadowColor(goal.shadowColor)
        shakeRoot.setTouchEnabled(false)
        shakeRoot.attachRecyclerView(recyclerView)
        if (clickEnabled) {
            shakeRoot.setOnClickListener {
                launchDetailTransition(
                    this, holder, transitionRoot, tvName, ivGoal,
                    tvRemark, shakeRoot, goalDay, it
                )
            }
        }

        ivGoal.setImageResource(GoalResources.getIconDrawable(goal.icon))
        tvName.text = highlightKeyword(goal.name, keyword, getColor(R.color.color_search_key))
        tvRemark.text = highlightKeyword(goal.remark, keyword, getColor(R.color.color_search_key))
        // The remark is still highlighted first; a null or empty remark just hides the view.
        if (goal.remark.isNullOrEmpty()) {
            tvRemark.hide()
        } else {
            tvRemark.show()
        }
        // Full punch controls need both an activated goal and a day record; otherwise the row
        // falls to the inactive layout.
        if (goal.isActivated() && goalDay != null) {
            flBtn.hide()
            shakeRoot.setLongClickListener { notifyLongPress(this, holder) }
            val lp = shakeRoot.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = lp.behavior as CardItemBehavior
            behavior.setSwipeEnabled(true)
            // Fails the day when a swipe event arrives after the incomplete animation has played
            // past 95%. For example, progress 0.97 with punchState 0 sets punchState to -1, stamps
            // the current time and notifies dayClickListener. Progress 0.90 does nothing. A day
            // already at -1 is skipped, so the fail sound plays once.
            behavior.getListeners().add {
                // adapterPosition is -1 when the holder no longer maps to an item; indexing the
                // list with it would throw.
                if (holder.adapterPosition > -1) {
                    val data = getItems()[holder.adapterPosition] as Goal?
                    val day = data?.goalDay
                    day?.let { d ->
                        if (d.punchState != -1 && ivIncomplete.progress > 0.95f) {
                            SoundPlayer.getInstance().playPunchFail()
                            ivFail.show()
                            checkbox.hide()
                            day.punchState = -1
                            day.goalTime = System.currentTimeMillis()
                            dayClickListener?.invoke(day, holder.adapterPosition)
                        }
                    }
                }
            }

            // Runs the same fail check when the card settles, so the failure is recorded whether
            // the swipe listener or the settle callback fires.
            behavior.setOnSettled {
                val currentPosition = holder.adapterPosition
                if (currentPosition > -1) {
                    val data = getItems()[currentPosition] as Goal?
                    val day = data?.goalDay
                    day?.let { d ->
                        if (d.punchState != -1 && ivIncomplete.progress > 0.95f) {
                            SoundPlayer.getInstance().playPunchFail()
                            ivFail.show()
                            checkbox.hide()
                            day.punchState = -1
                            day.goalTime = System.currentTimeMillis()
                            dayClickListener?.invoke(day, currentPosition)
                        }
                    }
                }
            }
            // A failed day hides the checkbox, and selection mirrors the success state, so a bound
            // row starts in sync with the data.
            if (goalDay.isStateFail) {
                checkbox.hide()
            } else {
                checkbox.show()
            }
            val isSuccess = goalDay.isStateSuccess
            checkbox.isSelected = isSuccess

            checkbox.setOnClickListener {
                onPunchToggle(this, holder, checkbox, shakeRoot, it)
            }

            val llDetail = holder.itemView.findViewById<View>(R.id.ll_detail)
            llDetail.applyCardBackground(
                getColor(R.color.goal_detail_card_color),
                getColor(R.color.goal_detail_card_color_shadow)
            )
            llDetail.setOnClickListener { openRecord(this, holder, shakeRoot, llDetail, it) }

            // The fail marker appears only for punchState -1; tapping it undoes the failure
            // through resetPunch.
            if (goalDay.punchState == -1) {
                ivFail.show()
            } else {
                ivFail.hide()
            }
            ivFail.setOnClickListener { resetPunch(this, holder, shakeRoot, ivFail, checkbox, it) }

            val menuLeft = holder.itemView.findViewById<View>(R.id.menu_left)
            menuLeft.applyCardBackground(
                getColor(R.color.goal_delete_card_bg_color),
                getColor(R.color.goal_delete_card_bg_color_shadow)
            )

            val leftLp = menuLeft.layoutParams as CoordinatorLayout.LayoutParams
            val leftBehavior = leftLp.behavior as LeftItemBehavior
            // Drives the incomplete animation while the left menu is swiped open
            leftBehavior.setOffsetListener { ratio ->
                if (holder.adapterPosition > -1) {
                    val data = getItems()[holder.adapterPosition] as Goal?
                    val day = data?.goalDay
                    day?.let {
                        if (holder.adapterPosition >= 0) {
                            // A failed day pins the animation at its last frame. Otherwise the
                            // swipe ratio drives it, and ratios outside 0 to 1 are ignored: 1.2
                            // leaves the previous progress in place.
                            if (day.punchState == -1) {
                                ivIncomplete.progress = 1.0f
                            } else if (ratio in 0.0f..1.0f) {
                                ivIncomplete.progress = ratio
                            }
                        }
                    }
                }
            }

        } else {
            // With swipe disabled, an inactive goal can never reach the swipe-to-fail path above.
            flBtn.show()
            checkbox.hide()
            ivFail.hide()
            val lp = shakeRoot.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = lp.behavior as CardItemBehavior
            behavior.setSwipeEnabled(false)
            flBtn.setOnClickListener { activateGoal(goal, this, holder, it) }
        }
    }

    private fun bindTitle(holder: RecyclerView.ViewHolder, title: String, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun setGoalClickListener(listener: ((Goal, Int) -> Unit)?) {
        this.goalClickListener = listener
    }

    fun setStateChangeListener(listener: ((GoalDay, Boolean, clearSelection: (Int) -> Unit) -> Unit)?) {
        this.stateChangeListener = listener
    }

    fun setDayClickListener(listener: ((GoalDay, Int) -> Unit)?) {
        this.dayClickListener = listener
    }

    fun setPunchCancelListener(listener: ((GoalDay, Int) -> Unit)?) {
        this.punchCancelListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Returns the adapter's own mutable list typed as List, so the click helpers and listeners
    // index the same data that binding uses.
    fun getItems(): List<Any> {
        return items
    }

    fun getDayClickListener(): ((GoalDay, Int) -> Unit)? {
        return dayClickListener
    }

    companion object {
        /**
         * Titles and goal rows use these ids as keys in the layout map passed to the base adapter.
         */
        private const val ITEM_TITLE = 1
        private const val ITEM_ACTIVITY = 2

        @JvmStatic
        fun launchDetailTransition(
            srcAdapter: GoalAdapter,
            srcHolder: RecyclerView.ViewHolder,
            transition: View,
            tvName: TextView,
            ivGoal: ImageView,
            tvRemark: TextView,
            shakeRoot: ClickShakingLayout,
            day: GoalDay?,
            it: View
        ) {
            // Re-reads the goal at click time so a row that moved since binding still opens the
            // right item; getOrNull yields null for position -1, and nothing launches.
            val data = (srcAdapter.items.getOrNull(srcHolder.adapterPosition) as Goal?)
            val goal = data
            goal?.let {
                val itemView = transition
                // Each view is paired with a transition name from string resources for the
                // shared-element animation into the detail screen.
                val background = Pair.create(itemView, getStringRes(R.string.goal_item_transition))
                val itemName = Pair.create(tvName, getStringRes(R.string.goal_name_transition))
                val itemIcon = Pair.create(ivGoal, getStringRes(R.string.goal_icon_transition))
                val itemRemark = Pair.create(tvRemark, getStringRes(R.string.goal_remark_transition))
                // The remark is shared only when non-empty, matching the bind step that hides the
                // remark view in that case.
                if (goal.remark.isNullOrEmpty()) {
                    GoalDayDetailTransitionActivity.launch(
                        shakeRoot.context as Activity,
                        goal,
                        day,
                        background,
                        itemName,
                        itemIcon
                    )
                } else {
                    GoalDayDetailTransitionActivity.launch(
                        shakeRoot.context as Activity,
                        goal,
                        day,
                        background,
                        itemName,
                        itemIcon,
                        itemRemark
                    )
                }
            }
        }

        private fun onPunchToggle(
            srcAdapter: GoalAdapter,
            srcHolder: RecyclerView.ViewHolder,
            checkbox: ImageView,
            shakeRoot: ClickShakingLayout,
            it: View
        ) {
            val data = (srcAdapter.items.getOrNull(srcHolder.adapterPosition) as Goal?)
            val goalDay = data?.goalDay
            goalDay?.let {
                // The toggle comes first, so the sound and the listener both see the new state.
                // The day object is not written here; the host updates it through
                // stateChangeListener.
                checkbox.isSelected = !checkbox.isSelected

                if (checkbox.isSelected) {
                    SoundPlayer.getInstance().playPunchSucceed()
                } else {
                    SoundPlayer.getInstance().playPunchCancel()
                }
                shakeRoot.startShake()
                // The refresh callback lets the host redraw any position, not only this holder's.
                srcAdapter.stateChangeListener?.invoke(
                        goalDay,
                        checkbox.isSelected,
                    { position -> srcAdapter.notifyItemChanged(position) }
                )
            }
        }

        private fun openRecord(
            srcAdapter: GoalAdapter,
            srcHolder: RecyclerView.ViewHolder,
            shakeRoot: ClickShakingLayout,
            llDetail: View,
            it: View
        ) {
            val data = (srcAdapter.items.getOrNull(srcHolder.adapterPosition) as Goal?)
            val goalDay = data?.goalDay
            goalDay?.let {
                val lp =
                    shakeRoot.layoutParams as? CoordinatorLayout.LayoutParams
                // Opens the record screen only after the card behavior settles, so the card
                // returns before navigation. Without a CardItemBehavior, nothing opens.
                if (lp != null && lp.behavior is CardItemBehavior) {
                    val behavior = lp.behavior as CardItemBehavior
                    behavior.settle {
                        // The day's goalId is converted to Long for the record screen's start
                        // call.
                        GoalRecordActivity.companion.start(llDetail.context, goalDay.goalId.toLong())
                    }
                }
            }
        }

        private fun resetPunch(
            srcAdapter: GoalAdapter,
            srcHolder: RecyclerView.ViewHolder,
            shakeRoot: ClickShakingLayout,
            ivFail: ImageView,
            checkbox: ImageView,
            it: View
        ) {
            val data = (srcAdapter.items.getOrNull(srcHolder.adapterPosition) as Goal?)
            val goalDay = data?.goalDay
            goalDay?.let {
                SoundPlayer.getInstance().playPunchCancel()
                shakeRoot.startShake()
                // Clears the failure back to state 0 with no timestamp before notifying, so the
                // listener receives the already-reset day.
                goalDay.punchState = 0
                goalDay.goalTime = 0L
                srcAdapter.punchCancelListener?.invoke(
                    goalDay,
                    srcHolder.adapterPosition
                )
                // The views are updated in place rather than rebound, restoring an unselected
                // checkbox in place of the fail marker.
                ivFail.hide()
                checkbox.show()
                checkbox.isSelected = false
            }
        }

        private fun activateGoal(
            goal: Goal,
            srcAdapter: GoalAdapter,
            srcHolder: RecyclerView.ViewHolder,
            it: View
        ) {
            // The flag is set on the goal object before the listener runs; the row itself is not
            // rebound here.
            goal.setIsActivated(true)
            srcAdapter.goalClickListener?.invoke(goal, srcHolder.adapterPosition)
        }

        private fun notifyLongPress(srcAdapter: GoalAdapter, srcHolder: RecyclerView.ViewHolder) {
            // Hands the holder itself to the listener, so the receiver can work with the row's
            // view directly.
            srcAdapter.longPressListener?.invoke(srcHolder)
        }
    }
}
