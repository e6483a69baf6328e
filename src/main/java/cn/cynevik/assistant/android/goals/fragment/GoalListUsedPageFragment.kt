/*
 * Shows a user's goals in four fixed sections (sport, learn, work, daily), each a non-scrolling
 * RecyclerView fed by its own GoalPunchAdapter. Data flows from GoalPresenter.loadGoals into
 * onGoalsGrouped, which builds the adapters and wires row clicks and punch actions back into
 * presenter calls. Presenter results return through the callback interfaces: a status change posts
 * a GoalUpdateEvent and a day change posts a GoalDayOffset, the same event types this fragment
 * subscribes to. GoalUpdateEvent patches the matching row in place, while GoalDayOffset only marks
 * the page stale so the next visible hint reloads everything.
 */
package cn.cynevik.assistant.android.goals.fragment

import app.goals.adapter.GoalPunchAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.goal.theme.BaseToolbarFragment
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalCategory
import cn.cynevik.assistant.android.goals.entity.GoalDay
import app.goal.GoalDayOffset
import app.goal.GoalUpdateEvent
import app.goals.DayChangeCallback
import app.goals.GoalGroupCallback
import app.goals.GoalPresenter
import app.goals.GoalStatusCallback
import app.goals.InfoCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.goal2.GoalRecord
import app.goal.presenter.GoalRepository

/**
 * Acts as the view for GoalPresenter by implementing its four callback interfaces, and as an
 * event-bus subscriber between initContent and onDestroyView.
 */
class GoalListUsedPageFragment : BaseToolbarFragment(), GoalGroupCallback, GoalStatusCallback, InfoCallback,
    DayChangeCallback {

    private lateinit var sport_title: TextView
    private lateinit var sport_list: RecyclerView
    private lateinit var learn_title: TextView
    private lateinit var learn_list: RecyclerView
    private lateinit var work_title: TextView
    private lateinit var work_list: RecyclerView
    private lateinit var daily_title: TextView
    private lateinit var daily_list: RecyclerView
    private lateinit var sportAdapter: GoalPunchAdapter
    private lateinit var learnAdapter: GoalPunchAdapter
    private lateinit var workAdapter: GoalPunchAdapter
    private lateinit var dailyAdapter: GoalPunchAdapter
    /**
     * Set by any GoalDayOffset event and consumed by setUserVisibleHint, which triggers at most
     * one reload per stale period.
     */
    private var needsRefresh = false
    /**
     * The last grouped result; the event handler searches these lists by goal id to find the row
     * position.
     */
    private var goalGroups: List<Pair<GoalCategory, List<Goal>>>? = null

    private val presenter = GoalPresenter(this, GoalRepository())

    /**
     * Section index 0 to 3 of the last clicked goal; -1 means no click yet, so onInfoLoaded
     * refreshes nothing.
     */
    private var pendingCategoryIndex = -1
    /**
     * Row to refresh in onInfoLoaded, taken from the last onGoalStatusChanged call.
     */
    private var pendingItemPosition = -1

    override fun getLayoutId(): Int {
        return R.layout.fragment_goal_list_used_page_layout
    }

    /**
     * Registers for events before the first load so that events posted by presenter callbacks are
     * delivered to this fragment.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        registerEventBus(this)
        presenter.loadGoals()
    }

    /**
     * Expects at least four groups in the fixed order sport, learn, work, daily; indexes 0 to 3
     * are read directly, and the same indexes pick adapters in onInfoLoaded and the event handler.
     */
    override fun onGoalsGrouped(goals: List<Pair<GoalCategory, List<Goal>>>) {
        goalGroups = goals
        // Skips the build when the fragment has no view, leaving the previous adapters in place
        // while goalGroups is already updated.
        val view = view ?: return

        // Sport
        val sport = goals[0]
        sport_title.text = sport.first.content
        // Turning off vertical scrolling lets each list lay out at full height inside the page's
        // outer scroll container.
        sport_list.layoutManager = object : LinearLayoutManager(sport_list.context) {
            override fun canScrollVertically(): Boolean = false
        }
        (sport_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        sport_list.isNestedScrollingEnabled = false
        // Gives the adapter its own mutable copy; the event handler writes into that copy by
        // index, so its order must match goalGroups.
        sportAdapter = GoalPunchAdapter(sport_list.context, sport.second.toMutableList())
        // Sport clicks always move the goal; the other three sections pin instead when the goal is
        // not activated.
        sportAdapter.goalClickListener = { goal, position ->
            pendingCategoryIndex = 0
            presenter.moveGoalToCategory(goal, position)
        }
        // A punch stores state 1 with the current time in milliseconds, and an unpunch stores
        // state 0 with time 0, before saving; the callback argument is not invoked here.
        sportAdapter.punchRequestCallback = { goalDay, punch, callback ->
            goalDay.punchState = if (punch) 1 else 0
            goalDay.goalTime = if (punch) System.currentTimeMillis() else 0L
            presenter.updateGoalDay(goalDay)
        }
        // Both row callbacks forward the row position so the presenter can report it back through
        // onGoalStatusChanged or onDayChanged.
        sportAdapter.punchCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        sportAdapter.dayCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        sport_list.adapter = sportAdapter

        // Learn
        val learn = goals[1]
        learn_title.text = learn.first.content
        learn_list.layoutManager = object : LinearLayoutManager(learn_list.context) {
            override fun canScrollVertically(): Boolean = false
        }
        (learn_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        learn_list.isNestedScrollingEnabled = false
        learnAdapter = GoalPunchAdapter(learn_list.context, learn.second.toMutableList())
        // The pending index is recorded before the presenter call so that a later onInfoLoaded
        // redraws the row in this section.
        learnAdapter.goalClickListener = { goal, position ->
            pendingCategoryIndex = 1
            if (goal.isActivated()) {
                presenter.moveGoalToCategory(goal, position)
            } else {
                presenter.pinGoal(goal, position)
            }
        }
        learnAdapter.punchRequestCallback = { goalDay, punch, callback ->
            goalDay.punchState = if (punch) 1 else 0
            goalDay.goalTime = if (punch) System.currentTimeMillis() else 0L
            presenter.updateGoalDay(goalDay)
        }
        learnAdapter.punchCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        learnAdapter.dayCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        learn_list.adapter = learnAdapter

        // Work
        val work = goals[2]
        work_title.text = work.first.content
        work_list.layoutManager = object : LinearLayoutManager(work_list.context) {
            override fun canScrollVertically(): Boolean = false
        }
        (work_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        work_list.isNestedScrollingEnabled = false
        workAdapter = GoalPunchAdapter(work_list.context, work.second.toMutableList())
        workAdapter.goalClickListener = { goal, position ->
            pendingCategoryIndex = 2
            if (goal.isActivated()) {
                presenter.moveGoalToCategory(goal, position)
            } else {
                presenter.pinGoal(goal, position)
            }
        }
        workAdapter.punchRequestCallback = { goalDay, punch, callback ->
            goalDay.punchState = if (punch) 1 else 0
            goalDay.goalTime = if (punch) System.currentTimeMillis() else 0L
            presenter.updateGoalDay(goalDay)
        }
        workAdapter.punchCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        workAdapter.dayCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        work_list.adapter = workAdapter

        // Daily
        val daily = goals[3]
        daily_title.text = daily.first.content
        daily_list.layoutManager = object : LinearLayoutManager(daily_list.context) {
            override fun canScrollVertically(): Boolean = false
        }
        (daily_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        daily_list.isNestedScrollingEnabled = false
        dailyAdapter = GoalPunchAdapter(daily_list.context, daily.second.toMutableList())
        dailyAdapter.goalClickListener = { goal, position ->
            pendingCategoryIndex = 3
            if (goal.isActivated()) {
                presenter.moveGoalToCategory(goal, position)
            } else {
                presenter.pinGoal(goal, position)
            }
        }
        dailyAdapter.punchRequestCallback = { goalDay, punch, callback ->
            goalDay.punchState = if (punch) 1 else 0
            goalDay.goalTime = if (punch) System.currentTimeMillis() else 0L
            presenter.updateGoalDay(goalDay)
        }
        dailyAdapter.punchCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        dailyAdapter.dayCallback = { goalDay, position ->
            presenter.updateGoalDay(goalDay, position)
        }
        daily_list.adapter = dailyAdapter
    }

    /**
     * Uses the section from the last click and the row from the last status change; the week
     * record itself is not read.
     */
    override fun onInfoLoaded(week: GoalRecord) {
        when (pendingCategoryIndex) {
            0 -> sportAdapter.notifyItemChanged(pendingItemPosition)
            1 -> learnAdapter.notifyItemChanged(pendingItemPosition)
            2 -> workAdapter.notifyItemChanged(pendingItemPosition)
            3 -> dailyAdapter.notifyItemChanged(pendingItemPosition)
        }
    }

    /**
     * The position is saved before posting, so the GoalUpdateEvent handler and onInfoLoaded see
     * the same row.
     */
    override fun onGoalStatusChanged(goal: Goal, position: Int) {
        pendingItemPosition = position
        postEvent(GoalUpdateEvent(true, goal))
    }

    /**
     * Posts a zero offset; receiving it back in onGoalDayStateChangeEvent only sets needsRefresh.
     */
    override fun onDayChanged(goalDay: GoalDay, position: Int) {
        postEvent(GoalDayOffset(goalDay, 0L))
    }

    /**
     * The eight views must be bound here before onGoalsGrouped uses them, since accessing an unset
     * lateinit field throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sport_title = findViewByIdNoNull(R.id.sport_title) as TextView
        sport_list = findViewByIdNoNull(R.id.sport_list) as RecyclerView
        learn_title = findViewByIdNoNull(R.id.learn_title) as TextView
        learn_list = findViewByIdNoNull(R.id.learn_list) as RecyclerView
        work_title = findViewByIdNoNull(R.id.work_title) as TextView
        work_list = findViewByIdNoNull(R.id.work_list) as RecyclerView
        daily_title = findViewByIdNoNull(R.id.daily_title) as TextView
        daily_list = findViewByIdNoNull(R.id.daily_list) as RecyclerView
    }

    /**
     * Runs on the main thread; it defers work until the page is shown again instead of reloading
     * right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalDayStateChangeEvent(event: GoalDayOffset) {
        needsRefresh = true
    }

    /**
     * Updates only the rows whose goal id matches, with no full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        // Events that arrive before the first grouping are dropped.
        val groups = goalGroups ?: return
        for ((index, pair) in groups.withIndex()) {
            val goals = pair.second
            // Groups without the goal are skipped; a goal present in several groups is updated in
            // each. For example, id 7 at index 2 of group 1 replaces learnAdapter.goals[2] and
            // redraws row 2.
            val existing = goals.find { it.id == event.goal.id } ?: continue

            val position = goals.indexOf(existing)
            if (position >= 0) {
                // Groups past index 3 have no adapter and are ignored.
                val adapter = when (index) {
                    0 -> sportAdapter
                    1 -> learnAdapter
                    2 -> workAdapter
                    3 -> dailyAdapter
                    else -> null
                }
                if (adapter != null) {
                    (adapter.goals as MutableList<Goal>)[position] = event.goal
                    // Redraws just this row; with change animations off it updates without
                    // flicker.
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Unregistering here pairs with registering in initContent, so no events reach the fragment
     * after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus(this)
    }

    /**
     * 如果有更新 就调用一次刷新
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        // Reloads only when stale and becoming visible; repeated hints while stale trigger one
        // reload because the flag is cleared first.
        if (needsRefresh && visible) {
            needsRefresh = false
            // Delays the reload by 300 ms; if the view is null nothing is posted, but the flag
            // stays cleared.
            view?.postDelayed({
                presenter.loadGoals()
            }, 300L)
        }
    }
}
