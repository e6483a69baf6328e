/*
 * Binds one card per goal in a RecyclerView and turns taps, swipes and long presses on it into
 * changes to today's GoalDay and calls to the owner's callbacks. bindItem looks up the day for the
 * date held by one shared Calendar. For an activated goal that has a day, it wires the card's
 * CardItemBehavior and the side menu's LeftItemBehavior so that a near-complete swipe marks the
 * day failed. Each click handler re-reads the goal by the holder's current adapter position,
 * updates the views and the day, and then reports through one of the callback fields. Goals
 * without an activated day get an operate button and no swipe.
 */
package app.goals.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SoundPlayer
import app.ext.applyCardBackground
import app.ext.dayOfMonth
import app.ext.getColorCompat
import app.ext.monthOfYear
import app.ext.year
import app.goal.theme.MultiTypeAdapter
import app.goal2.GoalResources
import app.view.util.createRoundRectDrawable
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show
import com.airbnb.lottie.LottieAnimationView
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailTransitionActivity
import cn.cynevik.assistant.android.goals.activity.GoalRecordActivity
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.view.ClickShakingLayout
import cn.cynevik.assistant.android.goals.view.behavior.CardItemBehavior
import cn.cynevik.assistant.android.goals.view.behavior.LeftItemBehavior
import java.util.Calendar

class GoalPunchAdapter(private val context: Context, val goals: List<Goal>) :
    MultiTypeAdapter(context, R.layout.adapter_goal_punch_item_layout) {

    /**
     * Set in onAttachedToRecyclerView and handed to each card's ClickShakingLayout during bind;
     * null until the adapter is attached.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created once and never moved by this code, so every lookup below uses the date current when
     * the adapter was built, not the date at click time.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Gets the day and its position after a swipe has marked it failed (punchState -1) and set
     * goalTime.
     */
    var dayCallback: (Function2<GoalDay, Int, Unit>)? = null
    /**
     * Gets the day after a tap on the fail icon has reset it to state 0 with goalTime 0.
     */
    var punchCallback: (Function2<GoalDay, Int, Unit>)? = null
    var holderAction: (Function1<RecyclerView.ViewHolder, Unit>)? = null
    /**
     * Receives the day and the checkbox's new selected state; the adapter does not change
     * punchState itself. The lambda passed as the third argument calls notifyItemChanged for
     * whatever position it is given.
     */
    var punchRequestCallback: ((day: GoalDay, isPunched: Boolean, callback: (position: Int) -> Unit) -> Unit)? = null
    /**
     * Invoked after the goal has already been set activated; the adapter does not rebind the row
     * itself.
     */
    var goalClickListener: (Function2<Goal, Int, Unit>)? = null

    override fun getItemCount(): Int {
        return goals.size
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Holders are recycled, so each branch sets visibility and swipe state again instead of
     * relying on what an earlier bind left.
     */
    override fun bindItem(viewHolder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val transitionRoot = viewHolder.itemView.findViewById<View>(R.id.transition_root)
        val shakeRoot = viewHolder.itemView.findViewById<ClickShakingLayout>(R.id.shake_root)
        val ivIncomplete = viewHolder.itemView.findViewById<LottieAnimationView>(R.id.iv_incomplete)
        val ivGoal = viewHolder.itemView.findViewById<ImageView>(R.id.iv_goal)
        val tvName = viewHolder.itemView.findViewById<TextView>(R.id.tv_name)
        val tvRemark = viewHolder.itemView.findViewById<TextView>(R.id.tv_remark)
        val btnOperate = viewHolder.itemView.findViewById<TextView>(R.id.btn_operate)
        val checkbox = viewHolder.itemView.findViewById<ImageView>(R.id.checkbox)
        val ivFail = viewHolder.itemView.findViewById<ImageView>(R.id.iv_fail)
        val goal = goals[position]

        transitionRoot.background = goal.color.createRoundRectDrawable(8f)
        val year = calendar.year
        // monthOfYear is raised by one before the lookup; every handler below adds the same one,
        // so they all query the same day as this bind.
        val monthOfYear = calendar.monthOfYear + 1
        val dayOfMonth = calendar.dayOfMonth

        // Null when the goal has no entry for that date, which sends even an activated goal to the
        // else branch. The card click captures this value; the other handlers fetch the day anew.
        val goalDay = goal.getGoalDay(year, monthOfYear, dayOfMonth)
        shakeRoot.setNormalColor(goal.color)
        shakeRoot.setShadowColor(goal.shadowColor)
        shakeRoot.setTouchEnabled(false)
        shakeRoot.attachRecyclerView(recyclerView)
        shakeRoot.setOnClickListener {
            openGoalDayDetail(
                viewHolder,
                transitionRoot,
                tvName,
                ivGoal,
                tvRemark,
                shakeRoot,
                goalDay,
                it
            )
        }

        ivGoal.setImageResource(GoalResources.getIconDrawable(goal.icon))
        tvName.text = goal.name
        tvRemark.text = goal.remark

        if (goal.isActivated() && goalDay != null) {
            btnOperate.hide()
            val clp = shakeRoot.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = clp.behavior as CardItemBehavior
            // Drops the listeners of earlier binds; setLongClickListener then adds its own again.
            behavior.getListeners().clear()
            shakeRoot.setLongClickListener {
                onLongPress(viewHolder)
            }
            behavior.setSwipeEnabled(true)
            // punch state: -1 failed, 0 not punched, 1 punched
            behavior.getListeners().add {
                // Goal and day are read again from the holder's current position because the
                // listener outlives this bind; getOrNull gives null for position -1 or one past
                // the list, and then nothing happens.
                val goal = goals.getOrNull(viewHolder.adapterPosition)
                val year = calendar.year
                val monthOfYear = calendar.monthOfYear + 1
                val dayOfMonth = calendar.dayOfMonth
                val day = goal?.getGoalDay(year, monthOfYear, dayOfMonth)
                if (day != null && day.punchState != -1) {
                    if (ivIncomplete.progress > 0.95f) {
                        SoundPlayer.getInstance().playPunchFail()
                        ivFail.show()
                        checkbox.hide()
                        day.punchState = -1
                        day.goalTime = System.currentTimeMillis()
                        dayCallback?.invoke(day, viewHolder.adapterPosition)
                    }
                }
            }
            behavior.setOnSettled {
                val goal = goals.getOrNull(viewHolder.adapterPosition)
                val year = calendar.year
                val monthOfYear = calendar.monthOfYear + 1
                val dayOfMonth = calendar.dayOfMonth
                val day = goal?.getGoalDay(year, monthOfYear, dayOfMonth)
                if (day != null && day.punchState != -1) {
                    if (ivIncomplete.progress > 0.95f) {
                        SoundPlayer.getInstance().playPunchFail()
                        ivFail.show()
                        checkbox.hide()
                        day.punchState = -1
                        day.goalTime = System.currentTimeMillis()
                        dayCallback?.invoke(day, viewHolder.adapterPosition)
                    }
                }
            }
            // A failed day hides the checkbox; otherwise it shows, selected only for state 1.
            if (goalDay.punchState == -1) {
                checkbox.hide()
            } else {
                checkbox.show()
            }
            checkbox.isSelected =
                goalDay.punchState == 1
            checkbox.setOnClickListener {
                onCheckboxClick(
                    viewHolder,
                    checkbox,
                    shakeRoot,
                    it
                )
            }


            val llDetail: View = viewHolder.itemView.findViewById(R.id.ll_detail)
            llDetail.applyCardBackground(
                getColorCompat(R.color.goal_detail_card_color),
                getColorCompat(R.color.goal_detail_card_color_shadow)
            )
            llDetail.setOnClickListener { onDetailClick(viewHolder, shakeRoot, llDetail, it) }

            // The fail icon is the reverse of the checkbox: shown only for state -1.
            if (goalDay.punchState == -1) {
                ivFail.show()
            } else {
                ivFail.hide()
            }
            ivFail.setOnClickListener {
                onPunchClick(
                    viewHolder,
                    shakeRoot,
                    ivFail,
                    checkbox,
                    it
                )
            }

            val menuLeft = viewHolder.itemView.findViewById<View>(R.id.menu_left)
            menuLeft.applyCardBackground(
                getColorCompat(R.color.goal_delete_card_bg_color),
                getColorCompat(R.color.goal_delete_card_bg_color_shadow)
            )

            val layoutParams = menuLeft.layoutParams as CoordinatorLayout.LayoutParams
            val leftItemBehavior = layoutParams.behavior as LeftItemBehavior
            // The side menu's offset drives the Lottie progress that the swipe listeners test. A
            // failed day pins progress at 1; offsets outside 0..1 are ignored, which leaves
            // progress where it was.
            leftItemBehavior.setOffsetListener {
                val goal = goals.getOrNull(viewHolder.adapterPosition)
                val year = calendar.year
                val monthOfYear = calendar.monthOfYear + 1
                val dayOfMonth = calendar.dayOfMonth
                val day = goal?.getGoalDay(year, monthOfYear, dayOfMonth)
                if (day != null && viewHolder.adapterPosition >= 0) {
                    if (day.punchState == -1) {
                        ivIncomplete.progress = 1f
                    } else if (it in 0f..1f) {
                        ivIncomplete.progress = it
                    }
                }
            }
        } else {
            // Inactive goal or no day for the date: only the operate button is usable and swiping
            // is turned off.
            btnOperate.show()
            checkbox.hide()
            ivFail.hide()
            val layoutParams = shakeRoot.layoutParams as CoordinatorLayout.LayoutParams
            val cardItemBehavior = layoutParams.behavior as CardItemBehavior
            cardItemBehavior.setSwipeEnabled(false)
            btnOperate.setOnClickListener { onGoalActivated(goal, viewHolder, it) }
        }
    }

    /**
     * Starts the day-detail screen with four shared-element pairs, each view matched to a
     * transition name from string resources. day is the value captured at bind time and may be
     * null. The card's context is cast to Activity, so the list must sit in a view hosted by an
     * Activity.
     */
    fun openGoalDayDetail(
        viewHolder: RecyclerView.ViewHolder,
        transitionRoot: View,
        tvName: TextView,
        ivGoal: ImageView,
        tvRemark: TextView,
        thisRun: ClickShakingLayout,
        day: GoalDay?,
        view: View
    ) {
        val         goal = goals[viewHolder.adapterPosition]
        val itemPair = androidx.core.util.Pair.create(
            transitionRoot,
            getStringRes(R.string.goal_item_transition)
        )
        val namePair = androidx.core.util.Pair.create(
            tvName,
            getStringRes(R.string.goal_name_transition)
        )
        val iconPair = androidx.core.util.Pair.create(
            ivGoal,
            getStringRes(R.string.goal_icon_transition)
        )
        val remarkPair = androidx.core.util.Pair.create(
            tvRemark,
            getStringRes(R.string.goal_remark_transition)
        )
        GoalDayDetailTransitionActivity.launch(
            thisRun.context as Activity, goal,
            day, itemPair, namePair, iconPair, remarkPair
        )
    }

    /**
     * Does nothing unless shake_root's layout params carry a CardItemBehavior. In that case the
     * card is settled first, and GoalRecordActivity starts only from the settle callback, with the
     * day's goalId.
     */
    private fun onDetailClick(
        viewHolder: RecyclerView.ViewHolder,
        shakeRoot: ClickShakingLayout,
        thisRun: View,
        view: View
    ) {
        val calendar = calendar
        val goal = goals[viewHolder.adapterPosition]
        val year = calendar.year
        val monthOfYear = calendar.monthOfYear + 1
        val dayOfMonth = calendar.dayOfMonth
        val day = goal.getGoalDay(year, monthOfYear, dayOfMonth)
        if (day != null) {
            val clp = shakeRoot.layoutParams
            var behavior: CoordinatorLayout.Behavior<*>? = null
            if (clp is CoordinatorLayout.LayoutParams) {
                behavior = clp.behavior
            }
            if (behavior is CardItemBehavior) {
                behavior.settle {
                    GoalRecordActivity.companion.start(
                        thisRun.context, day.goalId
                    )
                }
            }
        }
    }

    /**
     * Undoes a failure: the day returns to state 0 with goalTime 0, punchCallback is told, and the
     * views switch to an unselected checkbox. thisRun is the fail icon and ivPunch is the
     * checkbox.
     */
    private fun onPunchClick(
        viewHolder: RecyclerView.ViewHolder,
        shakeRoot: ClickShakingLayout,
        thisRun: ImageView,
        ivPunch: ImageView,
        view: View
    ) {
        val calendar = calendar
        val goal = goals[viewHolder.adapterPosition]
        val day = goal.getGoalDay(
            calendar.year,
            calendar.monthOfYear + 1,
            calendar.dayOfMonth
        )
        if (day != null) {
            SoundPlayer.getInstance().playPunchCancel()
            shakeRoot.startShake()
            day.punchState = 0
            day.goalTime = 0
            punchCallback?.invoke(day, viewHolder.adapterPosition)
            thisRun.hide()
            ivPunch.show()
            ivPunch.isSelected = false
        }
    }

    private fun onGoalActivated(
        goal: Goal,
        viewHolder: RecyclerView.ViewHolder,
        view: View
    ) {
        goal.setIsActivated(true)
        goalClickListener?.invoke(goal, viewHolder.adapterPosition)
    }

    private fun onLongPress(viewHolder: RecyclerView.ViewHolder) {
        holderAction?.invoke(viewHolder)
    }

    /**
     * Flips the checkbox first and then reads the new state for both the sound and the request;
     * punchState is left to punchRequestCallback's owner. Example: an unselected box is tapped,
     * becomes selected, plays the success sound and sends (day, true). The row is refreshed only
     * when the owner calls back with a position.
     */
    private fun onCheckboxClick(
        viewHolder: RecyclerView.ViewHolder,
        checkbox: ImageView,
        shakeRoot: ClickShakingLayout,
        view: View
    ) {
        val calendar = calendar
        val goal = goals[viewHolder.adapterPosition]
        val year = calendar.year
        val monthOfYear = calendar.monthOfYear + 1
        val dayOfMonth = calendar.dayOfMonth
        val day = goal.getGoalDay(year, monthOfYear, dayOfMonth)
        if (day != null) {
            checkbox.isSelected = !checkbox.isSelected
            if (checkbox.isSelected) {
                SoundPlayer.getInstance().playPunchSucceed()
            } else {
                SoundPlayer.getInstance().playPunchCancel()
            }
            shakeRoot.startShake()
            punchRequestCallback?.invoke(day, checkbox.isSelected) {
                notifyItemChanged(it)
            }
        }
    }
}
