/*
 * Shows either goals with their days or goal templates in one RecyclerView, depending on the group
 * picked in the title bar. It swaps the adapter when the presenter's result arrives. Most bus
 * events only set needsRefresh, and the reload waits until onResume or onHiddenChanged shows the
 * fragment again. Group clicks and GoalUpdateEvent reload at once. Adapter callbacks write day
 * state through the presenter. onDayChanged posts a tagged GoalDayOffset and refreshes the
 * home-screen widgets.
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
import app.goal.IndexHolder
import app.goal.TemplateFavEvent
import app.goal.presenter.GoalRepository
import app.goal.theme.BaseToolbarFragment
import app.goal2.GoalRecord
import app.goals.DayChangeCallback
import app.goals.GoalListCallback
import app.goals.GoalListener
import app.goals.GoalMoveCallback
import app.goals.GoalPresenter
import app.goals.InfoCallback
import app.goals.TemplateListCallback
import app.goals.adapter.GoalAdapter
import app.goals.adapter.TemplateWithRemarkAdapter
import app.state.VisibleFlag
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalTemplateDetailActivity
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.entity.GoalTemplate
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider
import login.LogoutEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.ToastUtils

class GoalListV2Fragment : BaseToolbarFragment(), GoalListCallback,
    GoalMoveCallback, InfoCallback, DayChangeCallback, TemplateListCallback, GoalListener {

    private lateinit var page_recycler: RecyclerView

    private val presenter = GoalPresenter(this, GoalRepository())
    private var needsRefresh = false
    /**
     * 0 selects goals with days; any other index selects templates.
     */
    private var selectedGroup = 0
    /**
     * -1 means no row to redraw; set by onGoalMoved, read by onInfoLoaded, and never reset.
     */
    private var lastChangedPosition = -1

    /**
     * Lazy because requireActivity throws before the fragment is attached.
     */
    private val goalAdapterLazy = lazy {
        GoalAdapter(requireActivity(), ArrayList())
    }

    private val templateAdapterLazy = lazy {
        TemplateWithRemarkAdapter(requireActivity(), ArrayList())
    }

    // Tags day-state events posted by this fragment so that it ignores its own
    private val unsetState = -8L

    /**
     * Each load's callback also sets its adapter on the RecyclerView. For example, switching from
     * index 0 to 2 keeps the goal list on screen until onTemplatesLoaded runs.
     */
    private fun refreshCurrentGroup() {
        if (selectedGroup == 0) {
            presenter.loadGoalsWithDays()
        } else {
            presenter.loadTemplatesWithCategories()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus(this)
    }

    private fun getGoalAdapter() = goalAdapterLazy.value
    private fun getTemplateAdapter() = templateAdapterLazy.value

    override fun getLayoutId() = R.layout.fragment_goal_list_page_layout_v2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        page_recycler = findViewByIdNoNull(R.id.page_recycler) as RecyclerView
    }

    override fun initContent(savedInstanceState: Bundle?) {
        registerEventBus(this)
        // The goal adapter is attached first even when selectedGroup is non-zero;
        // onTemplatesLoaded replaces it.
        page_recycler.adapter = getGoalAdapter()
        getGoalAdapter().setGoalClickListener { goal, position ->
            presenter.moveGoalToCategory(goal, position)
        }
        // Checking sets punchState 1 and stamps the current time; unchecking sets 0 and 0L before
        // saving.
        getGoalAdapter().setStateChangeListener { goalDay, state, callback ->
            goalDay.punchState = if(state) 1 else 0
            goalDay.goalTime = if(state) System.currentTimeMillis() else 0L
            presenter.updateGoalDay(goalDay)
        }
        // The day is saved exactly as the adapter handed it over.
        getGoalAdapter().setPunchCancelListener { goalDay, position ->
            presenter.updateGoalDay(goalDay)
        }
        getGoalAdapter().setDayClickListener { goalDay, position ->
            presenter.updateGoalDay(goalDay)
        }
        (page_recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // A primary click turns the template into a goal and activates it without opening the
        // detail screen.
        getTemplateAdapter().setOnPrimaryClickListener { template, position ->
            val goal = template.toGoal()
            presenter.activateGoal(goal)
        }
        getTemplateAdapter().setOnItemClickListener { template, position ->
            GoalTemplateDetailActivity.companion.start(requireActivity(), template)
        }
        // Loads the default group, since selectedGroup starts at 0.
        refreshCurrentGroup()
    }

    override fun onTemplatesLoaded(list: List<GoalTemplate>, own: List<GoalTemplate>?) {
        getTemplateAdapter().setTemplates(list)
        // Attaching here, after the data is set, makes the template list visible only once it is
        // filled.
        page_recycler.adapter = getTemplateAdapter()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so onResume and onHiddenChanged together trigger at most one reload
        // per pending change.
        if (needsRefresh) {
            needsRefresh = false
            refreshCurrentGroup()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment is being shown; hiding it keeps the flag pending.
        if (needsRefresh && !hidden) {
            needsRefresh = false
            refreshCurrentGroup()
        }
    }

    override fun onInfoLoaded(week: GoalRecord) {
        // Skips the redraw when no move has been recorded.
        if (lastChangedPosition > -1) {
            getGoalAdapter().notifyItemChanged(lastChangedPosition)
        }
    }

    override fun onGoalsLoaded(goals: List<Goal>) {
        getGoalAdapter().setItems(goals)
        // Attaching the goal adapter here switches back from templates when group 0 reloads.
        page_recycler.adapter = getGoalAdapter()
    }

    override fun onGoalMoved(goal: Goal, position: Int) {
        postEvent(GoalUpdateEvent(true, goal))
        // The row is redrawn later in onInfoLoaded. The event posted above also reaches this
        // fragment's own handler and reloads the current group.
        lastChangedPosition = position
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalActivateStateChangeEvent(event: GoalUpdateEvent) {
        // Reloads immediately, unlike the flag-only handlers below.
        refreshCurrentGroup()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalCollectedEvent(event: GoalRef) {
        // The reload is deferred until onResume or onHiddenChanged runs.
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalDayStateChangeEvent(event: GoalDayOffset) {
        // ORed, so this fragment's own event leaves any pending refresh untouched.
        needsRefresh = needsRefresh || event.offset != unsetState
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalMainTitleBarGroupsClickEvent(event: IndexHolder) {
        // The index is stored before reloading, so refreshCurrentGroup picks the matching load.
        selectedGroup = event.index
        refreshCurrentGroup()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalTemplateFavChangeEvent(event: TemplateFavEvent) {
        // Deferred like the other flag-only handlers.
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoalUpdateEvent(event: GoalToggle) {
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGoalDeleteEvent(event: GoalSelection) {
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: LogoutEvent) {
        // Same name as the VisibleFlag handler; the event type decides which one runs.
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: VisibleFlag) {
        // A false value leaves any pending refresh in place.
        if (event.value) {
            needsRefresh = true
        }
    }

    override fun onDayChanged(goalDay: GoalDay, goalPosition: Int) {
        // The tag lets this fragment's own GoalDayOffset handler skip the refresh; other
        // subscribers still receive the change.
        postEvent(GoalDayOffset(goalDay, unsetState))
        // The goal, goal-list and today-calendar widgets are all refreshed after each day change.
        WMGoalAppWidgetProvider.refresh()
        WMGoalListAppWidgetProvider.refresh(WMApplication.getInstance())
        WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance())
    }

    override fun onGoalSelected(goal: Goal) {
        // The success toast appears before activation is requested, so it does not wait for the
        // presenter.
        ToastUtils.showSuccessToastRes(getActivity(), R.string.goal_added_tip)
        // The activated flag is set on the goal before it is handed to the presenter.
        goal.setIsActivated(true)
        presenter.activateGoal(goal)
    }
}
