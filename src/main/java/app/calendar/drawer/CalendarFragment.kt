/*
 * Shows a month calendar pager above a pager of per-day lists, keeps both on one selected day, and
 * has a ReminderPresenter load a year of data plus the events for that day and its two neighbours.
 * Setup is spread over the lifecycle: onCreate gets the activity-scoped view models, onViewCreated
 * binds the header views and clicks, and onActivityCreated wires the drawer, settings, event bus,
 * both pager adapters and finally the presenter. Many handlers use dataHolder or calendarSettings
 * through !!, so they depend on that order. The shared state is `calendar` (the selected day),
 * selectedDate, pagerYear and the pending flags, which hold back refreshes while the drawer is
 * open. Loaded data comes back through showCalendar and showDayCalendar, and theme colours arrive
 * in handleFragmentResult.
 */
package app.calendar.drawer

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.BackgroundBehavior
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.TitleBarFragment
import app.calendar.pager.CalendarPagerAdapter
import app.calendar.pager.DateSelectListener
import app.calendar.pager.ListPagerAdapter
import app.calendar.reminder2.CalendarBaseView
import app.calendar.reminder2.CalendarView2
import app.calendar.reminder2.ReminderPresenter
import app.calendar2.CalendarDate
import app.calendar2.CalendarManager
import app.calendar2.CalendarTheme
import app.calendar2.DayState
import app.drawer.DrawerContract
import app.drawer.CalendarDrawerFragment
import app.drawer.DrawerFragmentPresenter
import app.drawer.FragmentHost
import app.event3.CalendarSettingChangedEvent
import app.event3.TextSizeChangedEvent
import app.events2.CalendarChangedEvent
import app.events2.IntEvent
import app.events2.ValueEvent
import app.events2.TagEvent
import app.events2.Paging
import app.events2.VisibilityEvent
import app.events2.SwitchEvent
import app.events2.EnabledEvent
import app.home2.HomeTabBinder
import app.home2.HomeTabHost
import app.language.ThemeAttrs
import login.LogoutEvent
import app.prefs.AppSettings
import app.prefs2.AppPreferences
import app.schedule.event.CategoryEvent
import app.schedule.event.RefreshEvent
import app.state.BaseFlag
import app.state.CheckFlag
import app.state.PinFlag
import app.state.StarFlag
import time.TimeHolder
import time.TimeTickEvent
import app.util.DateUtils
import app.file.util.ViewHeightUtil
import app.viewmodel2.CountViewModel
import app.util.EventBusHelper
import app.util.CalendarUtils
import calendarutil.DayType
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.MainActivity
import cn.cynevik.assistant.android.widget.UserSpaceHeadView
import cn.cynevik.calendar.android.CalendarMainActivity
import cn.cynevik.calendar.android.calendar.activity.CalendarYearPagerActivity
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity
import cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CalendarBehavior
import com.wm.calendar.component.CalendarViewPager
import adapter.DayInfoAdapter
import nav.tab.HomeCreateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.PlanUpdateEvent
import app.analytics.SoundPlayer
import java.util.Calendar

/**
 * Plays several roles at once: title-bar fragment, calendar display target for the presenter,
 * home-tab host that hands its header views to HomeTabBinder, and fragment host that supplies the
 * drawer's content.
 */
class CalendarFragment : TitleBarFragment(), CalendarBaseView, CalendarView2, HomeTabHost, FragmentHost {

    /**
     * Each lazy lookup runs once, on first access, against the fragment's view. An access before
     * the view exists throws from view!!, and later accesses return the cached result.
     */
    private val listPager: ViewPager by lazy { view!!.findViewById<ViewPager>(R.id.list_pager)!! }
    private val tvDate: TextView by lazy { view!!.findViewById<TextView>(R.id.tv_date)!! }
    private val appBar: AppBarLayout by lazy { view!!.findViewById<AppBarLayout>(R.id.appbar)!! }
    private val calendarViewPager: CalendarViewPager by lazy { view!!.findViewById<CalendarViewPager>(R.id.calendar_viewpager)!! }
    private val bg: ImageView by lazy { view!!.findViewById<ImageView>(R.id.bg)!! }
    private val themeCover: ImageView by lazy { view!!.findViewById<ImageView>(R.id.theme_cover)!! }
    private val contentLayout: CoordinatorLayout by lazy { view!!.findViewById<CoordinatorLayout>(R.id.content)!! }
    private val topLayout: View by lazy { view!!.findViewById<View>(R.id.top_layout)!! }
    /**
     * Nullable because findViewById returns null when the layout has no such id. Callers use ?.
     * and skip the styling in that case.
     */
    private val ivTitlebarClose: ImageView? by lazy { view!!.findViewById<ImageView>(R.id.iv_titlebar_close) }
    private val titlebarCloseLine: View? by lazy { view!!.findViewById<View>(R.id.titlebar_close_line) }
    /**
     * Starts at today's date, flagged as a current-month day. onDaySelected replaces it. The
     * view-type menu reads it to build launch times, and onDaySelected compares it with the new
     * pick to detect a second tap on the same day.
     */
    private var selectedDate: DayState = DayState(
        DayType.CURRENT_MONTH,
        CalendarDate(CalendarUtils.getCurrentYear(), CalendarUtils.getCurrentMonth(), CalendarUtils.getCurrentDay())
    )
    /**
     * Holds the selected day. Calendar.set(year, month, day) changes only the date fields, so the
     * time of day stays the one captured at construction. Every loadDayEvents call that is built
     * from it carries that time.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * The year most recently passed to loadMonth by syncData or onCalendarPageChange. Zero forces
     * the next page-range callback to reload.
     */
    private var pagerYear = 0
    /**
     * Makes the first onResume run syncData exactly once. Later resumes only handle
     * pendingDataTime and snapToWeek.
     */
    private var initialLoadDone = false
    /**
     * Millis of the most recently changed day, posted through ValueEvent. Zero means nothing is
     * pending. onResume consumes it and resets it to 0, and a newer event overwrites an older one
     * that was not yet handled.
     */
    private var pendingDataTime: Long = 0
    /**
     * Taken from the "expand" argument, then updated by onSlideOffset only when a drag reaches
     * exactly 1 or 0. Read by currentViewMode and by view-type event 1.
     */
    private var expanded = false
    private var weekPagerAdapter: ListPagerAdapter? = null
    private var calendarPagerAdapter: CalendarPagerAdapter? = null
    private var themeColor = 0
    /**
     * Two palettes filled in handleFragmentResult. The week one is used when
     * AppPreferences.calendarStyle() returns 1, the day one for any other value.
     */
    private var dayThemeStyles = CalendarTheme()
    private var weekThemeStyles = CalendarTheme()
    /**
     * Today's date as seen by this fragment. onTodayChange rebuilds it, and isTodaySelected
     * compares against it to show or hide the back-to-today group.
     */
    private var today = CalendarDate()

    // middle page, so the pager can scroll both ways
    private var initialPagerPosition = 1073741823

    /**
     * Set only when the attached context implements OnSlideListener. It receives fractions from
     * both the background drag and the app-bar drag.
     */
    private var slideListener: OnSlideListener? = null
    /**
     * Set when a data change arrives while the drawer is open. onDrawerClosed clears it and runs
     * syncData.
     */
    private var pendingRefresh = false
    /**
     * Read from the "snap_week" argument. The next onResume collapses the app bar once and then
     * clears it.
     */
    private var snapToWeek: Boolean = false
    /**
     * Created near the end of onActivityCreated. Calls through ?. before that do nothing, and
     * calls through !! throw.
     */
    private var dataHolder: ReminderPresenter? = null
    private val drawerSwitcher = DrawerFragmentPresenter()
    private var calendarSettings: AppSettings? = null
    private var isDarkTheme = false
    /**
     * Set when a show/hide option changes while the drawer is open. onDrawerClosed clears it and
     * reapplies the options.
     */
    private var pendingDrawerRefresh: Boolean = false
    private var drawerController: DrawerContract? = null

    /**
     * Captures the host activity as the slide listener when it implements the interface. Otherwise
     * drag fractions are simply not forwarded.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSlideListener) {
            slideListener = context
        }
    }

    /**
     * Activity-scoped, so the drawer fragment sees the same instance. The open-drawer button
     * writes liveIndex before opening the drawer.
     */
    private lateinit var mDrawerViewModel: CalendarDrawerFragment.DrawerViewModel
    private lateinit var mNavigationBarViewModel: CountViewModel

    /**
     * These three views are bound in onViewCreated. The spacer's height is driven by
     * observeNavigationBar.
     */
    private lateinit var groupBackToday: View
    private lateinit var fbBackToday: View
    private lateinit var fbBackTodayBottomSpace: View
    override fun getTitleBar(): View = topLayout
    override fun getLayoutId(): Int = R.layout.fragment_calendar

    /**
     * Binds the header views first, then the click listeners that use them. The listeners also
     * read mDrawerViewModel, which onCreate has already set by this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivLeft = requireViewInContent(R.id.iv_left)
        ivAdd = requireViewInContent(R.id.iv_add)
        ivOpenDrawer = requireViewInContent(R.id.iv_open_drawer)
        userSpaceHead = requireViewInContent(R.id.user_space_head)
        ivSwapViewMode = requireViewInContent(R.id.iv_swap_view_mode)
        groupBackToday = requireViewInContent(R.id.group_back_today)
        fbBackToday = requireViewInContent(R.id.fb_back_today)
        fbBackTodayBottomSpace = requireViewInContent(R.id.back_today_bottom_space)
        bindClickListeners()
    }


    /**
     * These overrides hand HomeTabBinder the header pieces it drives: the view to hide, the login
     * target, the unread dot, the tab itself, and the name and avatar views.
     */
    override fun getHideView(): View = ivLeft

    override fun getLoginView(): View = userSpaceHead.headClickView

    override fun getUnreadView(): View = userSpaceHead.userAvatarRedDot

    override fun getTabView(): View = userSpaceHead

    override fun getNameView(): TextView = userSpaceHead.tvUserSpaceName

    override fun getAvatarView(): ImageView = userSpaceHead.ivUserAvatar

    override fun isHomeSelected(): Boolean = HomeTabBinder.isHomeTabSelected(this)

    /**
     * The drawer content is a CalendarMainDrawer. getFragment creates it through its factory and
     * passes on this fragment's host type.
     */
    override fun getFragmentClass(): Class<out Fragment> = CalendarMainDrawer::class.java

    override fun showDefaultFragment() {
        // Attaches the controller captured in setupDrawer. That controller is null when the
        // activity does not implement DrawerContract.
        drawerSwitcher.attach(drawerController)
    }

    override fun getFragment(): Fragment {
        val fragment = CalendarMainDrawer.factory.create()
        val bundle = Bundle()
        // Bundle.getInt already returns 0 for a missing key, so the elvis only covers fragments
        // without arguments.
        bundle.putInt("DRAWER_HOST_TYPE", arguments?.getInt("DRAWER_HOST_TYPE") ?: 0)
        fragment.arguments = bundle
        return fragment
    }

    private fun bindClickListeners() {
        fbBackToday.setOnClickListener { backToday() }
        // Resets the drawer's shared index to 0 before opening, so the drawer opens on its first
        // entry.
        ivOpenDrawer.setOnClickListener { mDrawerViewModel.liveIndex.value = 0; drawerController?.openDrawer() }
        ivAdd.setOnClickListener { addSchedule() }
        ivSwapViewMode.setOnClickListener { v1 -> onSwapViewModeClick(v1) }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onActivityCreated. Events posted after this are not
        // delivered here.
        EventBusHelper.unregister(this)
    }

    /**
     * The first resume triggers the initial load. After that, a resume only replays a day change
     * posted while the fragment was paused, then applies the snap-to-week request.
     */
    override fun onResume() {
        super.onResume()
        if (!initialLoadDone) {
            syncData()
            initialLoadDone = true
        }
        if (pendingDataTime > 0L) {
            // Drops CalendarUtils' cached day info before reloading, so the reload does not return
            // stale entries for the changed day.
            CalendarUtils.clearCache()
            val c = Calendar.getInstance()
            c.timeInMillis = pendingDataTime
            val year = c.get(Calendar.YEAR)
            dataHolder!!.loadMonth(year, year)
            // When the changed day is the selected day, that day and the days
            // around it are reloaded. Otherwise only the selected day is reloaded.
            if (DateUtils.isSameDay(c.timeInMillis, calendar.timeInMillis)) {
                dataHolder?.loadDayEvents(c.timeInMillis)
                val neighbour = Calendar.getInstance()
                neighbour.timeInMillis = c.timeInMillis
                // The +1 step and then the −2 step reach the day after and then the day before the
                // changed day. For a change on the 10th, the loads run for the 10th, the 11th and
                // the 9th.
                neighbour.add(Calendar.DATE, 1)
                dataHolder?.loadDayEvents(neighbour.timeInMillis)
                neighbour.add(Calendar.DATE, -2)
                dataHolder?.loadDayEvents(neighbour.timeInMillis)
            } else {
                dataHolder?.loadDayEvents(calendar.timeInMillis)
            }
            pendingDataTime = 0
        }
        if (snapToWeek) {
            snapToWeek = false
            // Collapsing the app bar leaves only the week row visible. It is done here, once the
            // fragment is resumed.
            appBar.setExpanded(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onActivityCreated with getInt under the same key. Without a saved value, the
        // pager falls back to the middle position.
        outState.putSerializable("calendar_pos", calendarPagerAdapter?.currentPosition)
    }

    /**
     * Falls back to 0 when there are no arguments or the key is absent. The value is forwarded to
     * the schedule activities and to the drawer fragment.
     */
    private fun getDrawerHostType(): Int = arguments?.getInt("DRAWER_HOST_TYPE") ?: 0

    /**
     * Counts as not busy when there is no drawer controller, so in that case refreshes always run
     * at once.
     */
    private fun isDrawerBusy(): Boolean = drawerController?.isDrawerOpen() ?: false

    /**
     * Registers this fragment as the drawer's host and hooks the listener that replays deferred
     * refreshes. It does nothing unless the activity implements DrawerContract.
     */
    private fun setupDrawer() {
        val currentActivity = activity
        if (currentActivity !is DrawerContract) {
            return
        }
        drawerSwitcher.setHost(this)
        drawerController = currentActivity
        drawerController?.setFragmentHost(this)
        // The callback given to addOpenedListener is what flushes pendingRefresh and
        // pendingDrawerRefresh.
        drawerController?.addOpenedListener { onDrawerClosed() }
    }

    // runs the refreshes that were postponed while the drawer was open
    private fun onDrawerClosed() {
        // Each flag is cleared before its work runs, so a refresh that posts another event cannot
        // re-enter the same deferred step.
        if (pendingRefresh) {
            pendingRefresh = false
            syncData()
        }
        if (pendingDrawerRefresh) {
            pendingDrawerRefresh = false
            reloadDisplayOptions()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarSettingChangedEvent(event: CalendarSettingChangedEvent) {
        // Style 1 selects the week palette for both adapters. Any other value selects the day
        // palette, matching the choice at the end of handleFragmentResult.
        if (AppPreferences.calendarStyle() == 1) {
            calendarPagerAdapter?.applyTheme(weekThemeStyles)
            weekPagerAdapter?.applyTheme(weekThemeStyles)
        } else {
            calendarPagerAdapter?.applyTheme(dayThemeStyles)
            weekPagerAdapter?.applyTheme(dayThemeStyles)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarCloseDrawerEvent(event: TagEvent) {
        // Only a tag equal to CalendarMainActivity.CLASS_NAME closes the drawer. Events with any
        // other tag are ignored here.
        if (event.eventTag == CalendarMainActivity.CLASS_NAME) {
            drawerController?.closeDrawer()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAndroidScheduleChangeEvent(event: RefreshEvent) {
        // While the drawer is open, the reload is postponed to onDrawerClosed rather than dropped.
        if (isDrawerBusy()) {
            pendingRefresh = true
        } else {
            syncData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChange(event: ValueEvent) {
        // Only records the time here. The cache clear and the reloads happen in the next onResume.
        pendingDataTime = event.timestamp
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeCreateEvent(event: HomeCreateEvent) {
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectDayChange(event: Paging) {
        // Only events tagged with this string are handled. onYearTitleClick and view type 2 pass
        // the same tag when they open the year pager, which posts the picked year, month and day
        // as limit, offset and page.
        if ("cn.cynevik.calendar.android.calendar.fragment.CalendarFragment" == event.label) {
            // Calendar months are zero-based while CalendarDate months are one-based, so an offset
            // of 3 sets Calendar month 2 (March).
            calendar.set(event.limit, event.offset - 1, event.page)
            val adapter = calendarPagerAdapter
            if (adapter != null) {
                val calendarView = adapter.getCalendarView(calendarViewPager.currentItem)
                adapter.setSelectedDate(CalendarDate(event.limit, event.offset, event.page), calendarView.isExpanded())
                // The app bar's behavior must be CalendarBehavior. This hard cast throws
                // ClassCastException otherwise. The same holds in onTodayChange and
                // refreshCalendar.
                val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior as CalendarBehavior
                behavior.updateMinimumHeight()
            }
            // Moves the pager selection with a position of 1. Only selections that arrive with
            // position 2 load the neighbouring days or open a schedule screen.
            calendarViewPager.onDaySelected(DayState(CalendarDate(event.limit, event.offset, event.page)), 1, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTodayChange(event: TimeHolder) {
        today = CalendarDate()
        calendarPagerAdapter?.let { adapter ->
            adapter.resetToday()
            adapter.refreshSelection(adapter.getCalendarView(calendarViewPager.currentItem).isExpanded())
            val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as CalendarBehavior
            behavior.updateMinimumHeight()
        }
        calendarViewPager.onDaySelected(DayState(CalendarDate()), 1, false)
    }

    // also loads the neighbouring year when the date is in January or December
    private fun onCalendarPageChangeDate(timeMillis: Long) {
        // For example, a date in January also loads the previous year, and a date in December also
        // loads the next year. Months 1 through 10 load nothing extra.
        val c = Calendar.getInstance()
        c.timeInMillis = timeMillis
        val month = c.get(Calendar.MONTH)
        if (month == 0) {
            val year = c.get(Calendar.YEAR) - 1
            dataHolder!!.loadMonth(year, year)
        } else if (month == 11) {
            val year = c.get(Calendar.YEAR) + 1
            dataHolder!!.loadMonth(year, year)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanEntitySyncEvent(event: PinFlag) {
        // These sync-result handlers reload only when the sync reports success. Plan updates and
        // logout reload unconditionally.
        if (event.isSuccess()) {
            syncData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanUpdateEvent(event: PlanUpdateEvent) {
        syncData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshDataEvent(event: LogoutEvent) {
        syncData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReminderSyncResultEvent(event: BaseFlag) {
        if (event.isSuccess()) {
            syncData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleCategoryChangeEvent(event: CategoryEvent) {
        if (isDrawerBusy()) {
            // Only changes other than a reorder need a reload. While the drawer is open, an
            // earlier pending request is kept even when this event is a reorder.
            pendingRefresh = pendingRefresh || event.isNotOrderChanged
        } else if (event.isNotOrderChanged) {
            syncData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleCategorySyncEvent(event: CheckFlag) {
        if (event.isSuccess()) {
            syncData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleSyncResultEvent(event: StarFlag) {
        if (event.isSuccess()) {
            syncData()
        }
    }

    /**
     * Used as the bottom padding of the day-list pages. The tab bar height is added only when the
     * host reports more than one tab.
     */
    private fun getPagerTopOffset(): Int {
        val thinHeight = resources.getDimensionPixelOffset(R.dimen.tab_height)
        val thinPadding = resources.getDimensionPixelOffset(R.dimen.calendar_day_event_padding_bottom)
        return if (MainActivity.getTabCountFromFragment(this) > 1) thinHeight + thinPadding else thinPadding
    }

    /**
     * Compares dates only, against the fragment's own today field rather than the clock.
     */
    private fun isTodaySelected(selected: DayState): Boolean = selected.date.equalsDate(today)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextSizeUpdateEvent(event: TextSizeChangedEvent) {
        // Only the month grid is redrawn for a text size change. The day lists are left as they
        // are.
        calendarPagerAdapter?.refreshViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowReminderChangeEvent(event: SwitchEvent) {
        // The reminder, plan and subscription toggles all go through onDisplayOptionsChanged, so
        // all three follow the same deferral rule.
        onDisplayOptionsChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPlanChangeEvent(event: VisibilityEvent) {
        onDisplayOptionsChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSubsChangeEvent(event: EnabledEvent) {
        onDisplayOptionsChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimeTickEvent(event: TimeTickEvent) {
        // Each time tick refreshes the adapters of the day-list pages.
        weekPagerAdapter?.refreshAdapters()
    }

    private fun onDisplayOptionsChanged() {
        if (isDrawerBusy()) {
            pendingDrawerRefresh = true
            return
        }
        reloadDisplayOptions()
    }

    private fun reloadDisplayOptions() {
        // calendarSettings is assigned in onActivityCreated, so this must not run before
        // onActivityCreated.
        val showSubscriptions = calendarSettings!!.isShowSubscription()
        val showReminders = calendarSettings!!.getShowReminderInfo()
        val showPlans = calendarSettings!!.getShowPlanInfo()
        // The month grid and every bound day-list page receive the same three flags, so both parts
        // show the same kinds of items.
        calendarPagerAdapter?.setTextVisibility(showSubscriptions, showReminders, showPlans)
        applyDisplayOptions(showSubscriptions, showReminders, showPlans)
    }

    private fun applyDisplayOptions(showSubscriptions: Boolean, showReminders: Boolean, showPlans: Boolean) {
        // Returns early when the list pager adapter does not exist yet. Only pages whose adapter
        // is a DayInfoAdapter are updated.
        val recyclerViews = weekPagerAdapter?.pages ?: return
        for (recyclerView in recyclerViews.values) {
            val adapter = recyclerView.adapter
            if (adapter is DayInfoAdapter) {
                adapter.setFlags(showSubscriptions, showReminders, showPlans)
            }
        }
    }

    /**
     * Loads the selected date's year and stores it in pagerYear, so a page change within that year
     * skips a reload. Needs dataHolder, which is created near the end of onActivityCreated; the !!
     * throws before that.
     */
    fun syncData() {
        val c = Calendar.getInstance()
        c.timeInMillis = calendar.timeInMillis
        val year = c.get(Calendar.YEAR)
        dataHolder!!.loadMonth(year, year)
        // Recorded so that the page-range callback skips reloading the same start year.
        pagerYear = year
        updateReminderData()
        // Runs last, and may load a neighbouring year when the selected date falls in January or
        // December.
        onCalendarPageChangeDate(calendar.timeInMillis)
    }

    // loads the selected day and the days before and after it
    private fun updateReminderData() {
        val c = Calendar.getInstance()
        c.timeInMillis = calendar.timeInMillis
        dataHolder?.loadDayEvents(calendar.timeInMillis)
        c.add(Calendar.DATE, 1)
        // The +1 step and then the −2 step give the day after and then the day before the selected
        // day.
        dataHolder?.loadDayEvents(c.timeInMillis)
        c.add(Calendar.DATE, -2)
        dataHolder?.loadDayEvents(c.timeInMillis)
    }

    /**
     * The order of steps matters here: settings must exist before the adapters read their flags,
     * and the event bus is registered before dataHolder is created. A handler that reaches a !! on
     * dataHolder before the final steps would throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupDrawer()
        calendarSettings = AppSettings(activity)
        // Resets process-wide CalendarUtils state (cache, first weekday, today) before any pager
        // reads it.
        CalendarUtils.clearCache()
        CalendarUtils.setFirstDayOfWeek(AppPreferences.firstDayOfWeek())
        CalendarUtils.today = CalendarDate()
        // Uses the middle index when there is no saved state or the key is missing.
        initialPagerPosition = savedInstanceState?.getInt("calendar_pos", 1073741823) ?: 1073741823
        EventBusHelper.register(this)
        val args = arguments
        // Arguments without "expand" or "snap_week" default to false, which newInstance always
        // produces because it stores only DRAWER_HOST_TYPE.
        val expand = args?.getBoolean("expand") ?: false
        snapToWeek = arguments?.getBoolean("snap_week") ?: false
        expanded = expand
        val pagerAdapter = CalendarPagerAdapter(context, initialPagerPosition, expand)
        // The adapter reports the year range of visible pages. onCalendarPageChange loads that
        // range only when the start year changed.
        pagerAdapter.setRangeListener { start, end -> onCalendarPageChange(this, start, end) }
        val settings = calendarSettings
        val showSubscriptions = settings?.isShowSubscription() ?: true
        val showReminders = settings?.getShowReminderInfo() ?: true
        val showPlans = settings?.getShowPlanInfo() ?: true
        pagerAdapter.setTextVisibility(showSubscriptions, showReminders, showPlans)
        calendarPagerAdapter = pagerAdapter
        calendarViewPager.adapter = calendarPagerAdapter
        calendarViewPager.currentItem = 1073741823
        // The callback receives the picked day, a position code and a flag. onDaySelected treats
        // position 2 as a tap that may open the day's schedule screen.
        calendarViewPager.setOnSelectDayListener { date, state, byUser -> onDaySelected(this, date, state, byUser) }
        weekPagerAdapter = ListPagerAdapter(context, object : ListPagerAdapter.ListPagerHost {
            // Called when a day-list page is bound. It loads the day after and the day before the
            // selected day, but not the selected day itself.
            override fun onPageBound() {
                val c = Calendar.getInstance()
                c.timeInMillis = calendar.timeInMillis
                c.add(Calendar.DATE, 1)
                dataHolder?.loadDayEvents(c.timeInMillis)
                c.add(Calendar.DATE, -2)
                dataHolder?.loadDayEvents(c.timeInMillis)
            }

            // Each new page gets a DayInfoAdapter built from the current flags. Missing settings
            // show everything.
            override fun getPageAdapter(): RecyclerView.Adapter<*> {
                val context = requireContext()
                val showSubscriptions = calendarSettings?.isShowSubscription() ?: true
                val showReminders = calendarSettings?.getShowReminderInfo() ?: true
                val showPlans = calendarSettings?.getShowPlanInfo() ?: true
                return DayInfoAdapter(context, showSubscriptions, showReminders, showPlans)
            }
        }).also { it.setBottomPadding(getPagerTopOffset()) }
        listPager.adapter = weekPagerAdapter
        listPager.currentItem = 1073741823
        calendarViewPager.bindOuterPager(listPager)
        // The month stays one-based, so the header shows the calendar month number followed by 月.
        tvDate.text = "${selectedDate.date.year}年${selectedDate.date.month}月"
        val backgroundView = bg
        val backgroundParams = backgroundView.layoutParams
        // The callbacks and the click handler are installed only when the background sits in a
        // CoordinatorLayout. Otherwise the background has no drag behaviour wired here.
        val bgLp = if (backgroundParams is CoordinatorLayout.LayoutParams) backgroundParams else null
        if (bgLp != null) {
            // A soft cast: with another behavior type, no callback is set, and a click passes null
            // so onBackgroundClick does nothing.
            val backgroundBehavior = bgLp.behavior as? BackgroundBehavior
            backgroundBehavior?.setCallback(object : BackgroundBehavior.BackgroundBehaviorCallback {
                override fun onSettle(fraction: Float) {
                    // The cover's alpha follows the settle fraction only when there is no theme
                    // image. With an image, the cover keeps its alpha.
                    if (!isDarkTheme) {
                        themeCover.alpha = fraction
                    }
                }

                override fun onDrag(fraction: Float) {
                    slideListener?.onSlide(fraction)
                }

                override fun onDragStart() {
                    SoundPlayer.getInstance().playBackgroundImg()
                }

                override fun onSettled() {
                }
            })
            // A tap on the background lets the behavior snap to a rest position.
            backgroundView.setOnClickListener { view -> onBackgroundClick(backgroundBehavior, view) }
        }
        val appBarParams = appBar.layoutParams
        val barLp = if (appBarParams is CoordinatorLayout.LayoutParams) appBarParams else null
        if (barLp != null) {
            val bar = barLp.behavior
            // Only a CalendarBehavior reports slides here. Other code casts the same behavior
            // without this check.
            if (bar is CalendarBehavior) {
                bar.setOnSlideListener { fraction, isDragging -> onSlideOffset(this, fraction, isDragging) }
            }
        }
        tvDate.setOnClickListener { view -> onYearTitleClick(this, view) }
        dataHolder = ReminderPresenter(this)
        // When detached, the method returns here and skips only the sizing below. The presenter
        // above is already created.
        val activity = activity ?: return
        val size = Point()
        // getRealSize includes the system bars, so both images cover the full physical height. The
        // width comes from displayMetrics.
        activity.windowManager.defaultDisplay.getRealSize(size)
        val themeCoverParams = themeCover.layoutParams
        themeCoverParams.width = activity.resources.displayMetrics.widthPixels
        themeCoverParams.height = size.y
        val backgroundLp = bg.layoutParams
        backgroundLp.width = activity.resources.displayMetrics.widthPixels
        backgroundLp.height = size.y
    }

    private lateinit var ivLeft: View
    private lateinit var ivAdd: ImageView
    private lateinit var userSpaceHead: UserSpaceHeadView
    private lateinit var ivOpenDrawer: ImageButton
    private lateinit var ivSwapViewMode: ImageView

    /**
     * The view models are scoped to the activity. Observing viewLifecycleOwnerLiveData rebinds the
     * navigation-bar observer and the home-tab binding each time a new view lifecycle begins.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDrawerViewModel = ViewModelProvider(requireActivity()).get(CalendarDrawerFragment.DrawerViewModel::class.java)
        mNavigationBarViewModel = CountViewModel.obtain(requireActivity())
        viewLifecycleOwnerLiveData.observe(this) { owner ->
            if (owner != null) {
                observeNavigationBar(owner)
                HomeTabBinder().bind(this, owner)
            }
        }
    }

    private fun backToday() {
        // Keeps the current expanded state and reselects today through refreshCalendar.
        refreshCalendar()
    }

    private fun addSchedule() {
        // Passes the selected day's millis, which carry the time of day captured when `calendar`
        // was created.
        ScheduleAddActivity.launchForDay(requireContext(), calendar.timeInMillis)
    }

    private fun onSwapViewModeClick(view: View) {
        // Anchors the view-type menu at the bottom edge of the swap button.
        showAddMenu(ivSwapViewMode.bottom)
    }

    // 3 while the calendar is expanded, 0 otherwise
    private fun currentViewMode(): Int {
        return if (expanded) 3 else 0
    }

    private fun isFinishOnSwitch(): Boolean {
        val currentActivity: Activity? = getActivity()
        // True only when the launching intent carries the extra with the value 1. In that case
        // switching to the week or day screen also finishes this activity.
        return currentActivity != null && currentActivity.intent.getIntExtra("FINISH_ACTIVITY_ON_SWITCH_VIEW_TYPE", 0) == 1
    }

    private fun observeNavigationBar(owner: LifecycleOwner) {
        // The value is the navigation bar height in pixels. For example, 48 with the home tab
        // selected gives the spacer 48 plus tab_height, while the list pager's bottom padding
        // stays 48.
        mNavigationBarViewModel.secondCount.observe(owner) { bottomHeight ->
            listPager.setPadding(listPager.paddingLeft, listPager.paddingTop, listPager.paddingRight, bottomHeight!!)
            var bottom = bottomHeight
            if (isHomeSelected()) {
                bottom += resources.getDimensionPixelSize(R.dimen.tab_height)
            }
            ViewHeightUtil.setHeight(fbBackTodayBottomSpace, bottom)
        }
    }

    private fun refreshCalendar(expand: Boolean? = null) {
        calendarPagerAdapter?.let { adapter ->
            val calendarView = adapter.getCalendarView(calendarViewPager.currentItem)
            // A null expand keeps whatever state the current page's calendar view is in.
            adapter.refreshSelection(expand ?: calendarView.isExpanded())
            val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as CalendarBehavior
            behavior.updateMinimumHeight()
        }
        // Selects a new CalendarDate(), which is today, on the pager.
        calendarViewPager.onDaySelected(DayState(CalendarDate()), 1, false)
    }

    private fun showAddMenu(y: Int) {
        val menu = CalendarViewTypeFragment.newInstance(y, CalendarViewTypeFragment.ViewType.CALENDAR)
        menu.setListener { mode -> onAddMenuSelected(mode) }
        // Shown on the parent fragment manager. The chosen mode comes back through
        // onAddMenuSelected.
        menu.show(parentFragmentManager)
    }

    private fun onAddMenuSelected(mode: CalendarViewTypeFragment.ViewType) {
        when (mode) {
            CalendarViewTypeFragment.ViewType.SCHEDULE -> {
                val c = Calendar.getInstance()
                // Each branch rebuilds the selected day's millis with a zero-based month. The
                // CALENDAR mode and any other mode fall into the empty else.
                c.set(selectedDate.date.year, selectedDate.date.month - 1, selectedDate.date.day)
                ScheduleActivity.launcher.launch(requireContext(), true, c.timeInMillis)
            }
            CalendarViewTypeFragment.ViewType.WEEK -> {
                val c = Calendar.getInstance()
                c.set(selectedDate.date.year, selectedDate.date.month - 1, selectedDate.date.day)
                WeekSchedulesActivity.start(requireContext(), show_swap_view_type_menu = true, timeMS = c.timeInMillis)
            }
            CalendarViewTypeFragment.ViewType.DAY -> {
                val c = Calendar.getInstance()
                c.set(selectedDate.date.year, selectedDate.date.month - 1, selectedDate.date.day)
                TodaySchedulesActivity.startWithSwapMenu(requireActivity(), c.timeInMillis, true)
            }
            else -> {
            }
        }
    }

    private fun onBackgroundClick(backgroundBehavior: BackgroundBehavior?, view: View?) {
        backgroundBehavior?.snapIfNeeded()
    }

    private fun onCalendarPageChange(fragment: CalendarFragment, startYear: Int, endYear: Int) {
        // Skips the reload when the range starts in the year already loaded. For example, with
        // pagerYear 0 after showCalendar, any range triggers a load.
        if (pagerYear == startYear) return
        dataHolder?.loadMonth(startYear, endYear)
        pagerYear = startYear
    }

    /**
     * Updates the header and `calendar` first, then loads the picked day, and for position 2 also
     * the days on either side. Opening TodaySchedulesActivity depends on the previous
     * selectedDate, so selectedDate is replaced only at the end.
     */
    private fun onDaySelected(fragment: CalendarFragment, selected: DayState, position: Int, byWeek: Boolean) {
        tvDate.text = "${selected.date.year}年${selected.date.month}月"
        calendar.set(selected.date.year, selected.date.month - 1, selected.date.day)
        dataHolder?.loadDayEvents(calendar.timeInMillis)
        if (position == 2) {
            val c = Calendar.getInstance()
            c.timeInMillis = calendar.timeInMillis
            c.add(Calendar.DATE, 1)
            dataHolder?.loadDayEvents(c.timeInMillis)
            c.add(Calendar.DATE, -2)
            dataHolder?.loadDayEvents(c.timeInMillis)
        }
        if (position == 2) {
            val date = CalendarUtils.getInfo(selected.date)
            // With byWeek set, a tap opens the day screen when the day has task items or calendar
            // items, or when it is a second tap on the same day. Without byWeek, only a second tap
            // opens it.
            if (byWeek) {
                val hasSchedule = date != null && date.taskItems?.isNotEmpty() == true
                if (!hasSchedule) {
                    val hasPlan = date != null && date.calendarItems?.isNotEmpty() == true
                    if (hasPlan || selectedDate.date.equalsDate(selected.date)) {
                        val c = Calendar.getInstance()
                        c.set(selected.date.year, selected.date.month - 1, selected.date.day)
                        TodaySchedulesActivity.startWithDrawerHost(getActivity(), c.timeInMillis, false, getDrawerHostType(), false)
                    }
                } else {
                    val c = Calendar.getInstance()
                    c.set(selected.date.year, selected.date.month - 1, selected.date.day)
                    TodaySchedulesActivity.startWithDrawerHost(getActivity(), c.timeInMillis, false, getDrawerHostType(), false)
                }
            } else {
                if (selectedDate.date.equalsDate(selected.date)) {
                    val c = Calendar.getInstance()
                    c.set(selected.date.year, selected.date.month - 1, selected.date.day)
                    TodaySchedulesActivity.startWithDrawerHost(getActivity(), c.timeInMillis, false, getDrawerHostType(), false)
                }
            }
        }
        selectedDate = selected
        // The back-to-today group is hidden exactly when the new selection equals the fragment's
        // today.
        groupBackToday.visibility = if (isTodaySelected(selected)) View.GONE else View.VISIBLE
    }

    private fun onSlideOffset(fragment: CalendarFragment, slideOffset: Float, isDragging: Boolean) {
        // Slides that are not drags are ignored. expanded changes only at the exact ends 1 and 0,
        // so an intermediate stop keeps the last value.
        if (isDragging) {
            slideListener?.onSlide(slideOffset)
            if (slideOffset == 1f) {
                expanded = true
            } else if (slideOffset == 0f) {
                expanded = false
            }
        }
    }

    private fun onYearTitleClick(fragment: CalendarFragment, view: View?) {
        val activity = requireActivity()
        // Passes the current year and this fragment's tag. The year pager posts the chosen day
        // back as a Paging event with the same tag, handled in onSelectDayChange.
        CalendarYearPagerActivity.launcher.start(
            activity, calendar.get(Calendar.YEAR), true,
            "cn.cynevik.calendar.android.calendar.fragment.CalendarFragment"
        )
    }

    override fun handleFragmentResult(themeStyles: ThemeAttrs, font: String?): Boolean {
        super.handleFragmentResult(themeStyles, font)
        val type = AppPreferences.calendarStyle()
        // Both palettes first receive the same colours from the theme. The week palette's own
        // fields are overwritten afterwards, so the order of these steps matters.
        for (style in listOf(dayThemeStyles, weekThemeStyles)) {
            style.backgroundColor = themeStyles.calendarBgColor
            style.backgroundIsTransparent = themeStyles.isCalendarTransparentTheme
            style.mainTextNormalColor = themeStyles.normalDayTextColor
            style.secondTextNormalColor = themeStyles.normalLunarTextColor
            style.mainTextSelectColor = themeStyles.selectDayTextColor
            style.secondTextSelectColor = themeStyles.selectLunarTextColor
            style.mainTextCurrentColor = themeStyles.currentDayTextColor
            style.secondTextCurrentColor = themeStyles.currentLunarTextColor
            style.mainTextWeekendColor = themeStyles.calendarWeekendDayColor
            style.selectCellBgColor = themeStyles.selectBgColor
            style.currentCellBgColor = themeStyles.currentDayBgColor
            style.selectTodayCellBgColor = themeStyles.calSelectTodayBgColor
            style.selectTodayTextColor = themeStyles.calSelectTodayTextColor
            style.selectTodayLunarTextColor = themeStyles.calSelectTodayLunarTextColor
            style.lineColor = themeStyles.calendarCardLineColor
            style.festivalTextColor = themeStyles.calendarFestivalTextColor
            style.secondFestivalTextColor = themeStyles.calendarSecondFestivalColor
            style.bookInfoTextColor = themeStyles.bookInfoColor
            style.hasShadow = themeStyles.hasShadow()
            style.drawLogo = themeStyles.isShowBottomLogo
            style.primaryTextColor = themeStyles.calendarCardMainTextColor
            style.secondaryTextColor = themeStyles.calendarCardSecondTextColor
            style.infoTextColor = themeStyles.calendarCardMainTextColor
            style.timeTextColor = themeStyles.calendarCardSecondTextColor
            style.dividerColor = themeStyles.calendarCardLineColor
            style.showShadow = themeStyles.hasShadow()
        }
        themeColor = themeStyles.mainTopBarColor
        // calendarStyle 0 marks the day palette and 1 the week palette. The week palette also sets
        // almanacStyle to 1.
        dayThemeStyles.calendarStyle = 0
        weekThemeStyles.mainTextNormalColor = themeStyles.calendarStyle1NormalDayTextColor
        weekThemeStyles.secondTextNormalColor = themeStyles.calendarStyle1NormalLunarTextColor
        // In the week style, the selected text uses the day text colour, and the divider colour
        // follows the lunar colour.
        weekThemeStyles.mainTextSelectColor = weekThemeStyles.mainTextNormalColor
        weekThemeStyles.dividerColor = weekThemeStyles.secondTextNormalColor
        weekThemeStyles.calendarStyle = 1
        weekThemeStyles.almanacStyle = 1
        // The same style check as onCalendarSettingChangedEvent, so both paths choose the same
        // palette.
        if (type == 1) {
            calendarPagerAdapter?.applyTheme(weekThemeStyles)
            weekPagerAdapter?.applyTheme(weekThemeStyles)
        } else {
            calendarPagerAdapter?.applyTheme(dayThemeStyles)
            weekPagerAdapter?.applyTheme(dayThemeStyles)
        }
        // Also read by the background settle callback, which leaves the cover's alpha alone while
        // a theme image is shown.
        isDarkTheme = themeStyles.hasThemeImage()
        // With a background image, the image is drawn on themeCover and the content background is
        // made transparent so the image shows through. Otherwise, the content gets the solid
        // background colour and the cover image is cleared.
        if (isDarkTheme) {
            bg.setImageResource(0)
            themeCover.setBackgroundResource(0)
            themeCover.setImageResource(themeStyles.themeImageRes)
            contentLayout.setBackgroundColor(Color.TRANSPARENT)
        } else {
            bg.setImageResource(0)
            contentLayout.setBackgroundColor(themeStyles.calendarPageBgColor)
            themeCover.setImageResource(0)
        }
        // Only for themeId 19, the close icon is tinted with the top-bar text colour and the
        // divider line gets a fixed colour.
        if (themeStyles.themeId == 19) {
            ivTitlebarClose?.imageTintList = ColorStateList.valueOf(themeStyles.mainTopBarTextColor)
            titlebarCloseLine?.setBackgroundColor(0x33FFFFFF.toInt())
        }
        // Always reports the result as handled.
        return true
    }

    override fun showDayCalendar(calendarManager: CalendarManager?) {
        // Ignores a null manager. Which day-list page receives the info depends on the manager's
        // time relative to the selected day: the same day uses the current page, a later time the
        // next page and an earlier time the previous page.
        val wrapper = calendarManager ?: return
        weekPagerAdapter?.let { adapter ->
            val recyclerView = if (DateUtils.isSameDay(calendar.timeInMillis, wrapper.time)) {
                val pos = listPager.currentItem
                adapter.getRecyclerView(pos)
            } else if (calendar.timeInMillis < wrapper.time) {
                adapter.getRecyclerView(listPager.currentItem + 1)
            } else {
                adapter.getRecyclerView(listPager.currentItem - 1)
            }
            (recyclerView?.adapter as? DateSelectListener)?.onDateSelected(wrapper.getInfoByMillis(wrapper.time))
        }
    }

    override fun showCalendar(calendarManager: CalendarManager?) {
        calendarPagerAdapter?.applySettings(calendarManager)
        // Resets pagerYear so the next page-range callback reloads even the same year. The posted
        // CalendarChangedEvent tells other subscribers about the change.
        pagerYear = 0
        EventBusHelper.post(CalendarChangedEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarViewTypeChangeEvent(event: IntEvent) {
        // Value 0 expands the month view, 1 collapses to a week, 2 opens the year pager, 3
        // collapses the calendar view at once, 4 opens the week screen and 5 opens today's
        // schedule. Any other value is ignored.
        when (event.value) {
            0 -> {
                calendarPagerAdapter?.let { it.getCalendarView(calendarViewPager.currentItem).expand() }
                // The app bar follows: expanded shows the month.
                appBar.setExpanded(true, true)
            }
            1 -> {
                if (expanded) {
                    calendarPagerAdapter?.let { it.getCalendarView(calendarViewPager.currentItem).collapseSmooth() }
                }
                appBar.setExpanded(false, true)
            }
            2 -> {
                val activity = requireActivity()
                CalendarYearPagerActivity.launcher.start(
                    activity, calendar.get(Calendar.YEAR), true,
                    "cn.cynevik.calendar.android.calendar.fragment.CalendarFragment"
                )
            }
            3 -> {
                if (currentViewMode() == 1) {
                    appBar.setExpanded(false, true)
                }
                calendarPagerAdapter?.let { it.getCalendarView(calendarViewPager.currentItem).collapseNow() }
            }
            4 -> {
                val ctx = requireContext()
                // Starts the week screen with this fragment's drawer host type, then finishes the
                // activity when the intent asked for that on a view switch.
                WeekSchedulesActivity.start(ctx, true, getDrawerHostType(), false)
                if (isFinishOnSwitch()) getActivity()?.finish()
            }
            5 -> {
                TodaySchedulesActivity.startWithDrawerHost(requireActivity(), System.currentTimeMillis(), true, getDrawerHostType(), false)
                if (isFinishOnSwitch()) getActivity()?.finish()
            }
        }
    }

    /**
     * Implemented by the host context to follow the drag fraction of the background and of the
     * calendar.
     */
    interface OnSlideListener {
        fun onSlide(slideOffset: Float)
    }

    companion object {
        /**
         * Stores only the drawer host type in the arguments, and leaves the home-tab flag to
         * HomeTabBinder.
         */
        fun newInstance(inHomeTab: Boolean, drawerHostType: Int): CalendarFragment {
            val f = CalendarFragment()
            val bundle = Bundle()
            bundle.putInt("DRAWER_HOST_TYPE", drawerHostType)
            f.arguments = bundle
            HomeTabBinder.setHomeTab(inHomeTab, f)
            return f
        }
    }
}
