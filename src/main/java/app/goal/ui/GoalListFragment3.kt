/*
 * Shows the list of active goals in a RecyclerView and routes row actions to a GoalPresenter,
 * which reports back through onGoalsLoaded and onGoalMoved. A row tap becomes either a category
 * move or a pin, chosen by the row's archived flag. The event bus is registered in initContent and
 * unregistered in onDestroyView. While registered, every GoalUpdateEvent reloads the list, and a
 * GoalSelection reloads it only when the fragment was last marked visible.
 */
package app.goal.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ext.applyCardBackground
import app.goal.GoalSelection
import app.goal.GoalUpdateEvent
import app.goal.presenter.GoalRepository
import app.goal.theme.BaseToolbarFragment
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

class GoalListFragment3 : BaseToolbarFragment(), GoalListCallback, GoalMoveCallback {

    /**
     * Assigned in onViewCreated, so initContent must run after it or the first access throws.
     */
    private lateinit var page_recycler: RecyclerView

    private val presenter = GoalPresenter(this, GoalRepository())
    /**
     * Mirrors the last setUserVisibleHint value and gates only the GoalSelection reload.
     */
    private var needsRefresh = false

    /**
     * Lazy because requireActivity throws before the fragment is attached; the first access is in
     * initContent.
     */
    private val goalAdapterLazy = lazy {
        GoalListAdapter(
            requireActivity(),
            ArrayList(),
            { goal, position, isArchived ->
                if (isArchived) {
                    // Archived rows are moved to a category; all other rows are pinned.
                    presenter.moveGoalToCategory(goal, position)
                } else {
                    presenter.pinGoal(goal, position)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerEventBus in initContent.
        unregisterEventBus(this)
    }

    private fun getGoalAdapter() = goalAdapterLazy.value

    override fun getLayoutId() = R.layout.fragment_goal_list_page_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        page_recycler = findViewByIdNoNull(R.id.page_recycler) as RecyclerView
    }

    override fun initContent(savedInstanceState: Bundle?) {
        registerEventBus(this)
        page_recycler.adapter = getGoalAdapter()
        (page_recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        page_recycler.applyCardBackground(
            bgColor = getColor(R.color.white),
            shadowColor = getColor(R.color.goal_white_card_shadow_color),
            withShadow = true,
        )
        // The result arrives in onGoalsLoaded.
        presenter.loadActiveGoalsList()
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        needsRefresh = visible
    }

    override fun onGoalsLoaded(goals: List<Goal>) {
        getGoalAdapter().setGoals(goals)
    }

    override fun onGoalMoved(goal: Goal, position: Int) {
        // This fragment also subscribes to GoalUpdateEvent, so this post triggers a full reload as
        // well as the row redraw below.
        postEvent(GoalUpdateEvent(true, goal))
        getGoalAdapter().notifyItemChanged(position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        presenter.loadActiveGoalsList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGoalDeleteEvent(event: GoalSelection) {
        // A deletion seen while not marked visible is dropped, not queued.
        if (needsRefresh) {
            presenter.loadActiveGoalsList()
        }
    }
}
