/*
 * Builds the home "today" list: one RecyclerView backed by a single HomeAdapter whose rows are
 * filled from ScheduleViewModel LiveData, and whose clicks come back through HomeAdapter.Callback
 * to open detail screens, dialogs or other tabs. The view models are obtained in onCreate and the
 * list is built in onViewCreated. Observers are attached once per view lifecycle owner, so they
 * follow the view rather than the fragment. Event-bus messages, delivered on the main thread
 * between onCreate and onDestroy, refresh or retime the same adapter. Fragment results toggle
 * whether the list and its card decoration are hidden.
 */
package app.home.today

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import agenda2.SubscriptionAgendaItem
import app.base.ExtendedTitleBarFragment
import app.home2.HomeTab
import app.language.ThemeAttrs
import app.prefs.AppSettings
import app.schedule4.ScheduleViewModel
import app.subscription.ui.EventDetailFragment
import app.viewmodel2.CountViewModel
import calendar.home.HomeAdapter
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import nav.tab.HomeCreateEvent
import nav.tab.SelectTabEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import time.TimeHolder
import time.TimeTickEvent
import app.util.EventBusHelper

class TodayEventsFragment : ExtendedTitleBarFragment() {

    /**
     * Assigned in onViewCreated, so anything reading it, such as isTitleBarEnabled, needs the view
     * to exist first.
     */
    private lateinit var rvTodayEvents: RecyclerView

    /**
     * Points to the same object as todayAdapter once setupTodayList runs and stays null before
     * that, so the nullable calls in the event-bus handlers and handleFragmentResult do nothing if
     * they arrive before the view is built.
     */
    private var eventAdapter: HomeAdapter? = null
    /**
     * Kept so handleFragmentResult can switch its empty state in step with the adapter's hidden
     * flag.
     */
    private var itemDecoration: HomeAdapter.TodayCardDecoration? = null

    private lateinit var todayAdapter: HomeAdapter

    private lateinit var mViewModel: ScheduleViewModel

    private lateinit var mNavigationBarViewModel: CountViewModel

    // Maximum number of recycled views kept per adapter view type
    private fun setupRecycledViewPool() {
        // View types 3, 5 and 7 may keep up to 20 spare views each, types 1 and 2 keep three, and
        // types 0, 4, 6 and 8 keep one; any type not listed keeps the pool's default limit.
        val p = rvTodayEvents.recycledViewPool
        p.setMaxRecycledViews(1, 3)
        p.setMaxRecycledViews(2, 3)
        p.setMaxRecycledViews(0, 1)
        p.setMaxRecycledViews(4, 1)
        p.setMaxRecycledViews(6, 1)
        p.setMaxRecycledViews(8, 1)
        p.setMaxRecycledViews(3, 20)
        p.setMaxRecycledViews(5, 20)
        p.setMaxRecycledViews(7, 20)
    }

    private fun openTodaySchedules() {
        // Opens the schedules screen at the current time from the hosting activity; it differs
        // from openSchedulesForDate only in the time source, the context used and the last flag.
        TodaySchedulesActivity.startWithDrawerHost(activity, System.currentTimeMillis(), false, 1, false)
    }

    private fun openSchedulesForDate(timestamp: Long) {
        TodaySchedulesActivity.startWithDrawerHost(context, timestamp, false, 1, true)
    }

    private fun onAddMenuSelected(action: Int) {
        // Header actions: 0 opens today's schedules, 1 and 2 post a switch to the schedule or
        // reminder tab, and any other value is ignored.
        when (action) {
            0 -> openTodaySchedules()
            1 -> SelectTabEvent.poster.post(HomeTab.SCHEDULE, false, true)
            2 -> SelectTabEvent.poster.post(HomeTab.REMINDER, false, true)

        }
    }

    private fun openScheduleOrSubscriptItem(eventItem: HomeAdapter.RecentEventItem) {
        // Returns without opening anything if the fragment is no longer attached to a context.
        val context = this.context ?: return
        val item2Event = eventItem.event
        // The checks run in the order schedule, subscription, plan, reminder, so an event
        // reporting more than one kind opens only the first, and one reporting none opens nothing;
        // each branch casts the stored tag or extra, so a mismatched type throws
        // ClassCastException.
        if (item2Event.hasSchedule()) {
            ScheduleDetailActivity.launchForEntity(context, item2Event.schedule.tag as ScheduleEntity)
        } else if (item2Event.hasSubscription()) {
            // The dialog is shown through the host's fragment manager, so the context must be a
            // FragmentActivity or the cast throws.
            EventDetailFragment.show(
                item2Event.subscription.tag as SubscriptItemEventEntity,
                item2Event.subscription.extra as SubscriptItemEntity,
                (context as FragmentActivity).supportFragmentManager
            )
        } else if (item2Event.hasPlan()) {
             item2Event.plan?.let {
                 PlanDetailActivity2.start(context, it.id)
            }
        } else if (item2Event.hasReminder()) {
            item2Event.reminder?.let {
                ReminderDetailActivity.start(context, it.id.toLong())
            }
        }
    }

    private fun openReminderItem(eventItem: HomeAdapter.RemindEventItem) {
        // The event's tag must hold a RemindEntity; its id is widened to Long for the detail
        // screen.
        val remindEntity = eventItem.event.tag as RemindEntity
        val context = this.context
        ReminderDetailActivity.start(context, remindEntity.id.toLong())
    }

    private fun openTodayEventItem(eventItem: HomeAdapter.TodayEventItem) {
        val context = this.context ?: return
        val sourceObj = eventItem.event.source
        // Dispatches on the runtime type of the item's source; a source of any other type opens
        // nothing.
        when (sourceObj) {
            is GoalDay -> {
                GoalDayDetailActivity.companion.startWithGoalDay(context, sourceObj)
            }

            is PlanEntity -> {
                PlanDetailActivity2.start(context, sourceObj.id)
            }

            is ScheduleEntity -> {
                ScheduleDetailActivity.launchForEntity(context, sourceObj)
            }

            is SubscriptionAgendaItem -> {
                EventDetailFragment.show(
                    sourceObj.tag as SubscriptItemEventEntity,
                    sourceObj.extra as SubscriptItemEntity,
                    (context as FragmentActivity).supportFragmentManager
                )
            }

            is RemindEntity -> {
                ReminderDetailActivity.start(context, sourceObj.id.toLong())
            }
        }

    }

    private fun setupTodayList() {
        // Starts from mViewModel.currentState(); later settings reach the adapter through
        // stateLiveData in observeViewModel.
        todayAdapter = HomeAdapter(
            mViewModel.currentState(),
            object : HomeAdapter.Callback {
                override fun onHeaderSelected(type: Int) {
                    onAddMenuSelected(type)
                }

                override fun onDayClick(time: Long) {
                    openSchedulesForDate(time)
                }

                override fun onCardClick() {
                    SelectTabEvent.poster.post(HomeTab.CALENDAR, false, true)
                }

                override fun onTodayEventClick(item: HomeAdapter.TodayEventItem) {
                    openTodayEventItem(item)
                }

                override fun onEventSelected(item: HomeAdapter.RecentEventItem) {
                    openScheduleOrSubscriptItem(item)
                }

                override fun onItemClicked(eventItem: HomeAdapter.RemindEventItem) {
                    openReminderItem(eventItem)
                }
            }
        )
        eventAdapter = todayAdapter

        rvTodayEvents.setLayoutManager(LinearLayoutManager(context))
        // With the animator removed, adapter updates redraw rows directly without change
        // animations.
        rvTodayEvents.itemAnimator = null
        rvTodayEvents.adapter = eventAdapter
        // The decoration is given the same adapter instance, so it has to be built after
        // todayAdapter.
        itemDecoration = HomeAdapter.TodayCardDecoration(requireContext(), todayAdapter)
        rvTodayEvents.addItemDecoration(itemDecoration!!)

        setupRecycledViewPool()
    }

    private fun observeViewModel(owner: LifecycleOwner) {
        // Every observer is bound to the view lifecycle owner passed in from onCreate, so it stops
        // when that view is destroyed and is attached again for the next view.
        mViewModel.stateLiveData.observe(owner) { settings ->
            todayAdapter.setSetting(settings)
        }

        mViewModel.dayCountLiveData.observe(owner) { counts ->
            todayAdapter.updateDayEventCount(counts)
        }

        mViewModel.scheduleList.observe(owner) { scheduleList ->
            todayAdapter.setTodayEvents(scheduleList)
        }

        mViewModel.reminderList.observe(owner) { recentList ->
            todayAdapter.setRecentEvents(recentList)
        }

        mViewModel.planList.observe(owner) { planList ->
            todayAdapter.setRemindEvents(planList)
        }

        mNavigationBarViewModel.secondCount.observe(owner) { navigationBarHeight ->
            rvTodayEvents.apply {

                // The bottom padding becomes the dimension resource plus the emitted value, while
                // the other three sides keep their current values; for example, 16 px plus 48
                // gives 64 px. Because each emission starts again from the resource, repeated
                // values replace the previous bottom padding rather than adding to it.
                val insetLeft = paddingLeft
                val insetTop = paddingTop
                val insetRight = paddingRight
                val insetBottom =
                    this@TodayEventsFragment.resources.getDimensionPixelOffset(R.dimen.home_today_list_padding) +
                            navigationBarHeight
                setPadding(insetLeft, insetTop, insetRight, insetBottom)
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvTodayEvents = findViewByIdNoNull(R.id.rv_today_events)
        // Must run after rvTodayEvents is assigned, since it configures that view.
        setupTodayList()
    }

    override fun handleFragmentResult(
        resultParams: ThemeAttrs?,
        requestKey: String?
    ): Boolean {
        // The dark theme hides the list; any other id, or a null result, shows it.
        val hidden = resultParams?.themeId == AppSettings.THEME_MODE_DARK;
        // The decoration receives the same flag, so its empty state follows the adapter's hidden
        // state; the superclass result decides the return value.
        eventAdapter?.setHidden(hidden)
        itemDecoration?.setEmptyState(hidden)
        return super.handleFragmentResult(resultParams, requestKey)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeCreateEvent(event: HomeCreateEvent) {
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickEvent(event: TimeTickEvent) {
        // A time tick is passed straight to the adapter; nothing happens while it is still null.
        eventAdapter?.refreshTodayEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTodayChangeEvent(event: TimeHolder) {
        // Passes the new time in milliseconds to the adapter.
        eventAdapter?.setCurrentTime(event.millis)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models must exist before observeViewModel can run, which is why they are
        // created before the lifecycle-owner observer is added.
        mViewModel = ScheduleViewModel.create(requireActivity())
        mNavigationBarViewModel = CountViewModel.obtain(requireActivity())
        // A null owner means there is no view, so no observers are added for it.
        viewLifecycleOwnerLiveData.observe(this) { owner ->
            if (owner != null) observeViewModel(owner)
        }
        // The event-bus subscription is started here and ended in onDestroy.
        EventBusHelper.registerSafely(this)
    }

    override fun onRelease() {
        super.onRelease()
    }

    override fun onDestroy() {
        EventBusHelper.unregisterSafely(this)
        super.onDestroy()
    }

    override fun isTitleBarEnabled(): Boolean {
        // canScrollVertically(-1) is false only when the list is at its top, so the title bar is
        // enabled there and disabled once the list scrolls down.
        return !rvTodayEvents.canScrollVertically(-1)
    }

    override fun getLayoutId(): Int {
        // The layout must contain rv_today_events, which onViewCreated looks up.
        return R.layout.fragment_home_today_fragment_v3
    }
}
