/*
 * Shows one goal list chosen by goalId and keeps it in step with goal changes made elsewhere
 * through EventBus. Adapter callbacks pass edits to GoalPresenter, which answers through the
 * callback interfaces this class implements. Most events only set refreshData, and onResume or
 * onHiddenChanged turns that mark into one reload. GoalUpdateEvent reloads at once. The host must
 * call setGoalId before initContent runs, because initContent starts the first load.
 */
package app.goal.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.goal.GoalDayOffset
import app.goal.GoalRef
import app.goal.GoalSelection
import app.goal.GoalToggle
import app.goal.GoalUpdateEvent
import app.goal.theme.BaseToolbarFragment
import app.goal.presenter.GoalRepository
import app.goal2.GoalRecord
import app.goals.DayChangeCallback
import app.goals.GoalListCallback
import app.goals.GoalMoveCallback
import app.goals.GoalPresenter
import app.goals.InfoCallback
import app.goals.adapter.GoalAdapter
import app.state.VisibleFlag
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider
import login.LogoutEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoalDayListFragment : BaseToolbarFragment(), GoalListCallback, GoalMoveCallback, InfoCallback, DayChangeCallback {

    /**
     * Lazy, so it is first built in initContent; requireActivity throws if the fragment has no
     * activity yet.
     */
    private val adapter by lazy { GoalAdapter(requireActivity(), arrayListOf()) }
    private val presenter = GoalPresenter(this, GoalRepository())
    /**
     * Chooses the query in refreshData: -8 and -9 pick special lists, and any other value is a
     * category id. The default 0 loads category 0, the id that createDefaultCategory gives the
     * default category.
     */
    private var goalId: Long = 0
    /**
     * Set by events while a reload is deferred. It is cleared just before the reload, so each mark
     * gives one load.
     */
    private var refreshData = false
    private lateinit var pageRecycler: RecyclerView
    /**
     * Adapter position of the last moved goal, or -1 until a goal moves; onInfoLoaded redraws that
     * row.
     */
    private var cursorTemp = -1


    override fun getLayoutId(): Int = R.layout.fragment_goal_list_page_layout_v2


    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Stays registered until onDestroy, so events also arrive while the page is hidden or
        // stopped; that is why most handlers only set refreshData.
        registerEventBus(this)
        pageRecycler.adapter = adapter
        with(adapter) {
            setGoalClickListener { goal, position ->
                presenter.moveGoalToCategory(goal,position)
            }
            setStateChangeListener { goalDay, punchState, setState ->
                val checked = if (punchState) 1 else 0
                goalDay.punchState = checked
                goalDay.goalTime = if (punchState) System.currentTimeMillis() else 0
                presenter.updateGoalDay(goalDay)
            }
            setPunchCancelListener { goalDay, position ->
                presenter.updateGoalDay(goalDay)
            }
            setDayClickListener { goalDay, position ->
                presenter.updateGoalDay(goalDay)
            }
        }

        (pageRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        refreshData()

    }

    override fun onResume() {
        super.onResume()
        if (refreshData) {
            refreshData = false
            refreshData()
        }
    }

    private fun refreshData() {
        when (goalId) {
            -8L -> {
                //获取所有目标
                presenter.loadGoalsWithDays()
            }

            -9L -> {
                presenter.loadInactiveGoals()
            }

            else -> {
                //获取该分类下的目标
                presenter.loadCategoryGoals(goalId)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (refreshData && !hidden) {
            refreshData = false
            refreshData()
        }
    }

    fun setGoalId(goalDayId: Long) {
        this.goalId = goalDayId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        // Reloads even while hidden. onGoalMoved posts this same event, so a move made here also
        // reloads this list.
        refreshData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGoalDeleteEvent(event: GoalSelection) {
        refreshData = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalDayStateChangeEvent(event: GoalDayOffset) {
        // The offset carries the sender's goalId (see onDayChanged), so an instance does not
        // reload for its own change. A matching offset leaves a mark set by earlier events in
        // place.
        if (event.offset != goalId) refreshData = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalUpdateEvent(event: GoalToggle) {
        refreshData = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalCollectedEvent(event: GoalRef) {
        refreshData = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: LogoutEvent) {
        refreshData = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: VisibleFlag) {
        // Only a true value marks the list; false leaves any earlier mark in place.
        if (event.value)
            refreshData = true
    }


    override fun onGoalsLoaded(goals: List<Goal>) {
        adapter.setItems(goals)
    }

    override fun onInfoLoaded(week: GoalRecord) {
        // A load that arrives before any move leaves the list untouched, because cursorTemp is
        // still -1.
        if (cursorTemp > -1) {
            adapter.notifyItemChanged(cursorTemp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initContent reads pageRecycler, so it must run after this assignment or the lateinit
        // read throws.
        pageRecycler = findViewByIdNoNull(R.id.page_recycler)
    }

    override fun onDayChanged(goalDay: GoalDay, position: Int) {
        // Every other instance with a different goalId, and every GoalListAllPageFragment, marks
        // itself for reload from this event; the widgets are refreshed afterwards.
        postEvent(GoalDayOffset(goalDay, goalId))
        WMGoalAppWidgetProvider.refresh()
        WMGoalListAppWidgetProvider.updateWidgets(WMApplication.getInstance())
        WMCalendarTodayAppWidgetProvider.updateWidgets(WMApplication.getInstance())
    }

    override fun onGoalMoved(goal: Goal, position: Int) {
        postEvent(GoalUpdateEvent(true, goal))
        cursorTemp = position
    }

}
