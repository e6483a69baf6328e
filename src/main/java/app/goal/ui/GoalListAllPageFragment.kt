/*
 * Shows every goal and keeps the list current through EventBus, grouping goals under category
 * headers when the presenter answers through onGoalsGrouped. Goal additions, deletions, category
 * changes and GoalUpdateEvent reload at once. Day-state changes, toggles, logout and a true
 * VisibleFlag only set refreshData, which onResume or onHiddenChanged turns into one reload.
 * Adapter callbacks go to GoalPresenter. Moves and day changes are broadcast, so that other goal
 * lists and the app widgets catch up.
 */
package app.goal.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.goal.CategoryHolder
import app.goal.CategoryState
import app.goal.GoalAddEvent
import app.goal.GoalDayOffset
import app.goal.GoalSelection
import app.goal.GoalToggle
import app.goal.GoalUpdateEvent
import app.goal.theme.BaseToolbarFragment
import app.goal.presenter.GoalRepository
import app.goal2.GoalRecord
import app.goals.DayChangeCallback
import app.goals.GoalGroupCallback
import app.goals.GoalListCallback
import app.goals.GoalMoveCallback
import app.goals.GoalPresenter
import app.goals.InfoCallback
import app.goals.adapter.GoalAdapter
import app.state.VisibleFlag
import app.view.util.getStringRes
import app.view.util.invisible
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.show
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalCategory
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider
import decoration.DividerDecoration
import login.LogoutEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class GoalListAllPageFragment : BaseToolbarFragment(),
    GoalListCallback,
    InfoCallback,
    DayChangeCallback,
    GoalGroupCallback,
    GoalMoveCallback {
    /**
     * Deferred-reload mark. It is cleared right before the reload it triggers, so one mark gives
     * one load.
     */
    private var refreshData = false
    /**
     * Typed Any because onGoalsGrouped puts category header values and Goal objects in one list.
     */
    private val adapter by lazy { GoalAdapter(requireActivity(), arrayListOf<Any>()) }
    private val presenter = GoalPresenter(this, GoalRepository())
    private lateinit var pageRecycler: RecyclerView
    /**
     * Position of the last moved goal, or -1 until a goal moves; onInfoLoaded redraws that row.
     */
    private var cursorTemp = -1

    override fun getLayoutId(): Int = R.layout.fragment_goal_list_all_page_layout_v2


    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    override fun initContent(savedInstanceState: Bundle?) {
        // Stays registered until onDestroy, so the handlers also fire while this page is hidden.
        registerEventBus(this)

        pageRecycler.adapter = adapter
        (pageRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        with(adapter) {
            // Draws dividers between rows and after the last row, but not before the first.
            val dessItem = DividerDecoration.DividerDecorationBuilder(1)
                .showFirstDivider(false)
                .showLastDivider(true)
                .build()
            pageRecycler.addItemDecoration(dessItem)
            pageRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    //判断是不是滑动到了头部 true表示已在头部
                    val isTop = !recyclerView.canScrollVertically(-1)
                    // Only the row at position 0 is searched, and only while it is laid out. Once
                    // it scrolls away, findViewByPosition returns null and the divider keeps its
                    // last state.
                    recyclerView.layoutManager?.findViewByPosition(0)?.findViewById<View>(R.id.title_divider)?.let { divider ->
                        if (isTop) {
                            divider.invisible()
                        } else {
                            divider.show()
                        }
                    }
                }
            })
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

        // The first load runs only after the adapter, the decoration and the listeners are
        // attached.
        refreshData()
    }


    /**
     * Builds a category with id 0 and the localized default name. A GoalDayListFragment with
     * goalId 0 loads this same category id.
     */
    fun createDefaultCategory(): GoalCategory {
        return GoalCategory(0L, getStringRes(R.string.goal_category_default))
    }


    /**
     * Unlike GoalDayListFragment, this page has no goalId, so every reload asks the presenter for
     * all goals.
     */
    private fun refreshData() {
        //获取所有目标
        presenter.loadGoals(false)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGoalDeleteEvent(event: GoalSelection) {
        refreshData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalCateAddEvent(event: CategoryHolder) {
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalCateRemoveEvent(event: CategoryState) {
        refreshData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalDayStateChangeEvent(event: GoalDayOffset) {
        // Marks for every offset, including the -5 posted by this class's own onDayChanged. A day
        // change made here therefore also reloads this page on its next resume or show.
        refreshData = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalUpdateEvent(event: GoalToggle) {
        refreshData = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalAddEvent(event: GoalAddEvent) {
        refreshData()
    }

    override fun onGoalsLoaded(goals: List<Goal>) {
        adapter.setItems(goals)
    }

    /**
     * Flattens the pairs in order, with each category's content value followed by its goals. For
     * example, [(A,[g1,g2]),(B,[])] gives [A.content, g1, g2, B.content], so an empty category
     * still shows a header.
     */
    override fun onGoalsGrouped(goalsMap: List<Pair<GoalCategory, List<Goal>>>) {
        val items = arrayListOf<Any>()
        goalsMap.forEach { pair ->
            items += pair.first.content
            pair.second.forEach {goal->
                items += goal
            }
        }
        adapter.setItems(items)
    }

    override fun onResume() {
        super.onResume()
        // Cleared before the reload, so a later onResume with no new events does not load again.
        if (refreshData) {
            refreshData = false
            refreshData()
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden page keeps its mark until it is shown.
        if (refreshData && !hidden) {
            refreshData = false
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        // This page's own onGoalMoved posts this event, so a move made here reloads the list at
        // once.
        refreshData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: LogoutEvent) {
        refreshData = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: VisibleFlag) {
        if (event.value)
            refreshData = true
    }


    override fun onInfoLoaded(week: GoalRecord) {
        if (cursorTemp > -1) {
            // Redraws only the moved row; -1 means no goal has moved yet.
            adapter.notifyItemChanged(cursorTemp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initContent uses pageRecycler, so it must run after this assignment.
        pageRecycler = findViewByIdNoNull(R.id.page_recycler)
    }

    override fun onDayChanged(goalDay: GoalDay, position: Int) {
        // Tagged -5 instead of a goalId, so every GoalDayListFragment whose goalId is not -5 marks
        // itself for reload.
        postEvent(GoalDayOffset(goalDay, -5L))
        WMGoalAppWidgetProvider.refresh()
        WMGoalListAppWidgetProvider.updateWidgets(WMApplication.getInstance())
        WMCalendarTodayAppWidgetProvider.updateWidgets(WMApplication.getInstance())
    }

    override fun onGoalMoved(goal: Goal, position: Int) {
        postEvent(GoalUpdateEvent(true, goal))
        cursorTemp = position
    }

}
