/*
 * Shows goals with their days on a pager page and loads them only while the page is visible to the
 * user. setUserVisibleHint records visibility and loads once the fragment is added; initContent
 * loads if that hint came earlier. The adapter's single callback either moves a goal to a category
 * or pins it. A move is broadcast as GoalUpdateEvent, which this page also receives and reloads
 * on.
 */
package app.goal.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ext.applyCardBackground
import app.goal.GoalSelection
import app.goal.GoalUpdateEvent
import app.goal.theme.BaseToolbarFragment
import app.goal.presenter.GoalRepository
import app.goals.GoalListCallback
import app.goals.GoalMoveCallback
import app.goals.GoalPresenter
import app.goals.adapter.GoalListAdapter
import app.view.util.getColor
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoalListPageFragment : BaseToolbarFragment(), GoalListCallback, GoalMoveCallback {

    private val presenter = GoalPresenter(this, GoalRepository())
    /**
     * view!! throws if this is read before the view exists. Each read looks the list up in the
     * current view.
     */
    private val pageList: RecyclerView get() = view!!.findViewById(R.id.page_recycler)
    /**
     * Holds the last value from setUserVisibleHint and gates the loads in initContent and on
     * delete events.
     */
    private var visible: Boolean = false

    /**
     * isLast true moves the goal to a category; false pins it at the given position.
     */
    private val adapter: GoalListAdapter by lazy { GoalListAdapter(requireActivity(), arrayListOf()) { goal: Goal, position: Int, isLast: Boolean ->
        if (isLast) {
            presenter.moveGoalToCategory(goal, position)
        } else {
            presenter.pinGoal(goal,position)
        }
    } }

    override fun getLayoutId(): Int = R.layout.fragment_goal_list_page_layout

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        registerEventBus(this)
        pageList.applyCardBackground(
            getColor(R.color.white),
            getColor(R.color.goal_white_card_shadow_color),
            true
        )
        pageList.adapter = adapter
        (pageList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Handles a hint that arrived before the fragment was added, when setUserVisibleHint
        // skipped the load.
        if (visible) {
            presenter.loadGoalsWithDays()
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visible = isVisibleToUser
        // isAdded stops an early hint from loading; initContent later loads based on visible.
        if (isVisibleToUser && isAdded) {
            presenter.loadGoalsWithDays()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        // Reloads even when the page is not visible, unlike the delete handler.
        presenter.loadGoalsWithDays()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGoalDeleteEvent(event: GoalSelection) {
        if (visible) {
            presenter.loadGoalsWithDays()
        }
    }

    override fun onGoalsLoaded(goals: List<Goal>) {
        adapter.setGoals(goals)
    }

    override fun onGoalMoved(goal: Goal, position: Int) {
        postEvent(GoalUpdateEvent(true, goal))
        // Posting this event also reaches this page's own handler, which reloads the whole list.
        adapter.notifyItemChanged(position)
    }
}
