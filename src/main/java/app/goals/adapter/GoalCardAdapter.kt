/*
 * Shows goal days as swipeable cards in a RecyclerView, with position 0 always rendered as a
 * punch-points header and every other position as a goal card. bindItem wires each card's
 * ClickShakingLayout and its CardItemBehavior, the checkbox, the fail marker and the left menu so
 * that user actions change the bound GoalDay and report it through punchCallback, clearCallback or
 * checkChangeCallback. Swipe offset from the LeftItemBehavior drives the Lottie incomplete
 * animation, and a swipe or settle whose progress exceeds 0.95 marks the day failed. The
 * RecyclerView captured on attach is handed to each card during binding.
 */
package app.goals.adapter

import android.app.Activity
import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SoundPlayer
import app.ext.applyCardBackground
import app.ext.getColorCompat
import app.goal.theme.MultiTypeAdapter
import app.goal2.GoalResources
import app.util.ToastUtils
import app.view.util.createRoundRectDrawable
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailTransitionActivity
import cn.cynevik.assistant.android.goals.activity.GoalRecordActivity
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.view.ClickShakingLayout
import cn.cynevik.assistant.android.goals.view.behavior.CardItemBehavior
import cn.cynevik.assistant.android.goals.view.behavior.LeftItemBehavior
import com.airbnb.lottie.LottieAnimationView
import kotlin.math.max

class GoalCardAdapter(
    private val context: Context,
    val goalDays: ArrayList<GoalDay>, private val punchEnabled: Boolean
) : MultiTypeAdapter(context, SparseIntArray().apply {
    /**
     * Maps each view type to the layout MultiTypeAdapter inflates for it.
     */
    put(TYPE_PUNCH_POINT, R.layout.adapter_goal_punching_points_layout)
    put(TYPE_ITEM_GOAL, R.layout.adapter_goal_page_item_layout2)
}) {

    // Stays null until onAttachedToRecyclerView runs, so a card bound before that receives null in
    // attachRecyclerView.
    private var recyclerView: RecyclerView? = null

    // Called after a swipe has set punchState to -1 and stamped goalTime, with the holder's
    // position at that moment.
    var punchCallback: ((goalDay: GoalDay, position: Int) -> Unit)? = null
    var clearCallback: ((goalDay: GoalDay, position: Int) -> Unit)? = null

    // The last parameter lets the receiver request a redraw: invoking it with a position calls
    // notifyItemChanged for that row.
    var checkChangeCallback: ((goalDay: GoalDay, isChecked: Boolean, callback: (position: Int) -> Unit) -> Unit)? =
        null

    var longClickCallback: ((vh: RecyclerView.ViewHolder) -> Unit)? = null

    override fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        // The header row has nothing to bind.
        if (viewType == TYPE_PUNCH_POINT) {
            return
        }
        val rootLayout = holder.itemView.findViewById<View>(R.id.transition_root)
        rootLayout.background =
            createRoundRectDrawable(goalDays[position].goal.color, 8f)

        val ghost = holder.itemView.findViewById<ClickShakingLayout>(R.id.shake_root)
        // The listeners registered below close over this GoalDay object, so they keep mutating it
        // even if the row is later rebound to another item.
        val goalDay = goalDays[holder.adapterPosition]
        ghost.setNormalColor(goalDay.goal.color)
        ghost.setShadowColor(goalDay.goal.shadowColor)
        ghost.setTouchEnabled(false)
        // Assumes the card layout attaches a CardItemBehavior; any other behavior throws
        // ClassCastException here.
        val itemBehavior = (ghost.layoutParams as CoordinatorLayout.LayoutParams).behavior as CardItemBehavior
        // Drops the listeners of earlier binds; setLongClickListener then adds its own again.
        itemBehavior.getListeners().clear()
        ghost.setLongClickListener {
            longClickCallback?.invoke(holder)
        }
        ghost.attachRecyclerView(recyclerView)
        // With punching disabled the card cannot be swiped, so neither fail path below can fire.
        itemBehavior.setSwipeEnabled(punchEnabled)
        // A swipe past the threshold marks the day as failed
        itemBehavior.getListeners().add {
            val incompleteImage = holder.itemView.findViewById<LottieAnimationView>(R.id.iv_incomplete)
            // Progress mirrors the left-menu offset, so a swipe reaching offset 0.97 sets progress
            // 0.97 and fails the day; the isStateFail check stops a second swipe from failing it
            // again.
            if (!goalDay.isStateFail && incompleteImage.progress > 0.95f) {
                SoundPlayer.getInstance().playPunchFail()
                holder.itemView.findViewById<ImageView>(R.id.iv_fail).show()
                holder.itemView.findViewById<ImageView>(R.id.checkbox).hide()
                goalDay.punchState = -1
                goalDay.goalTime = System.currentTimeMillis()
                punchCallback?.invoke(goalDay, holder.adapterPosition)

            }
        }
        // Repeats the fail check when the card settles, covering a swipe that crossed the
        // threshold without a listener call.
        itemBehavior.setOnSettled {
            val incompleteImage = holder.itemView.findViewById<LottieAnimationView>(R.id.iv_incomplete)
            if (!goalDay.isStateFail && incompleteImage.progress > 0.95f) {
                SoundPlayer.getInstance().playPunchFail()
                holder.itemView.findViewById<ImageView>(R.id.iv_fail).show()
                holder.itemView.findViewById<ImageView>(R.id.checkbox).hide()
                goalDay.punchState = -1
                goalDay.goalTime = System.currentTimeMillis()
                punchCallback?.invoke(goalDay, holder.adapterPosition)
            }
        }
        // Tapping the card opens the detail screen with shared-element pairs for the root, name,
        // icon and, when present, remark.
        ghost.setOnClickListener {
            val rootPair =
                Pair.create(
                    holder.itemView.findViewById<View>(R.id.transition_root),
                    getStringRes(R.string.goal_item_transition)
                )
            val namePair =
                Pair.create(
                    holder.itemView.findViewById<View>(R.id.tv_name),
                    getStringRes(R.string.goal_name_transition)
                )
            val iconPair =
                Pair.create(
                    holder.itemView.findViewById<View>(R.id.iv_goal),
                    getStringRes(R.string.goal_icon_transition)
                )
            val remarkPair =
                Pair.create(
                    holder.itemView.findViewById<View>(R.id.tv_remark),
                    getStringRes(R.string.goal_remark_transition)
                )
            val goal = goalDays[holder.adapterPosition].goal
            // The remark pair is left out when the remark is empty because tv_remark is hidden in
            // that case.
            if (goal.remark.isNullOrEmpty()) {
                GoalDayDetailTransitionActivity.launch(
                    ghost.context as Activity, goal, goalDay, rootPair, namePair, iconPair
                )
            } else {
                GoalDayDetailTransitionActivity.launch(
                    ghost.context as Activity,
                    goal,
                    goalDay,
                    rootPair,
                    namePair,
                    iconPair,
                    remarkPair
                )
            }

        }
        // Failed days hide the checkbox; its selected state reflects a successful punch.
        holder.itemView.findViewById<ImageView>(R.id.checkbox).let { checkbox ->
            if (goalDays[position].isStateFail) checkbox.hide() else checkbox.show()
            checkbox.isSelected = goalDays[position].isStateSuccess
            checkbox.setOnClickListener {
                // While punching is disabled a tap only shakes the card and shows a toast, leaving
                // the state untouched.
                if (!punchEnabled) {
                    ghost.startShake()
                    ToastUtils.showToast(it.context, getStringRes(R.string.goal_card_not_punching))
                    return@setOnClickListener
                }
                // The checkbox flips locally before the callback runs, so the sound and the value
                // passed on match the new state.
                checkbox.isSelected = !checkbox.isSelected
                if (checkbox.isSelected) {
                    SoundPlayer.getInstance().playPunchSucceed()
                } else {
                    SoundPlayer.getInstance().playPunchCancel()
                }
                ghost.startShake()
                checkChangeCallback?.invoke(
                    goalDays[holder.adapterPosition],
                    checkbox.isSelected
                ) {
                    notifyItemChanged(it)
                }
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_goal).run {
            setImageResource(GoalResources.getIconDrawable(goalDays[position].goal.icon))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_name).run {
            text = goalDays[position].goal.name
        }
        holder.itemView.findViewById<TextView>(R.id.tv_remark).run {
            if (goalDays[position].goal.remark.isNullOrEmpty()) hide() else {
                text = goalDays[position].goal.remark
                show()
            }
        }
        holder.itemView.findViewById<View>(R.id.ll_detail).run {
            applyCardBackground(
                getColorCompat(R.color.goal_detail_card_color),
                getColorCompat(R.color.goal_detail_card_color_shadow), false
            )
            // Lets the card settle first and only then opens the record screen.
            setOnClickListener {
                val cardBehavior = (holder.itemView.findViewById<ClickShakingLayout>(R.id.shake_root)
                    .layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
                if (cardBehavior is CardItemBehavior) {
                    cardBehavior.settle {
                        val position = holder.bindingAdapterPosition
                        // bindingAdapterPosition is re-read after the settle because the holder
                        // may have been unbound or moved meanwhile; -1 or an out-of-range index
                        // ends the action silently.
                        if (position < 0 || position >= goalDays.size) return@settle
                        GoalRecordActivity.companion.start(context, goalDays[position].goalId)
                    }
                }
            }
        }
        // The fail marker is visible only for failed days; tapping it undoes the failure.
        with(holder.itemView.findViewById<ImageView>(R.id.iv_fail)) {
            if (goalDays[position].isStateFail) show() else hide()
            setOnClickListener {
                SoundPlayer.getInstance().playPunchCancel()
                ghost.startShake()
                // Resetting punchState to 0 and goalTime to 0 clears the day before clearCallback
                // reports it, after which the checkbox reappears unselected.
                goalDays[holder.adapterPosition].punchState = 0
                goalDays[holder.adapterPosition].goalTime = 0
                clearCallback?.invoke(goalDays[holder.adapterPosition], holder.adapterPosition)
                hide()
                holder.itemView.findViewById<ImageView>(R.id.checkbox).run {
                    show()
                    isSelected = false
                }
            }
        }
        holder.itemView.findViewById<View>(R.id.menu_left).run {
            applyCardBackground(
                getColorCompat(R.color.goal_delete_card_bg_color),
                getColorCompat(
                    R.color.goal_delete_card_bg_color_shadow
                ), false
            )
            val leftBehavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior as LeftItemBehavior
            // A failed day pins the animation at full progress; otherwise progress follows the
            // offset, and values outside 0 to 1 are ignored, leaving the last progress in place.
            leftBehavior.setOffsetListener { offset ->
                if (holder.adapterPosition >= 0)
                    if (goalDays[holder.adapterPosition].isStateFail) {
                        holder.itemView.findViewById<LottieAnimationView>(R.id.iv_incomplete).progress =
                            1f
                    } else {
                        if (0f <= offset && offset <= 1f) {
                            holder.itemView.findViewById<LottieAnimationView>(R.id.iv_incomplete).progress =
                                offset
                        }
                    }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        val size = goalDays.size
        // An empty list still yields 1, so the header row appears.
        return max(1, size)
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the header, whatever goalDays holds.
        if (position == 0) return TYPE_PUNCH_POINT
        return TYPE_ITEM_GOAL
    }

    companion object {
        /**
         * These values key the layout map passed to MultiTypeAdapter.
         */
        private const val TYPE_PUNCH_POINT = 1
        private const val TYPE_ITEM_GOAL = 2
    }

}
