/*
 * Shows a scrollable agenda of schedules, festivals, subscriptions, reminders and plans, with a
 * sticky day header, a month title and a back-to-today button, inside a host activity that may
 * provide a drawer. Items come from ScheduleViewModel, whose list LiveData is observed once per
 * view lifecycle; scrolling then drives the title, the header and the back-to-today button.
 * EventBus events, registered in onActivityCreated and unregistered in onDestroy, request reloads.
 * While the host drawer is open these requests are held in pendingReload and replayed when the
 * host's opened listener fires. The view model is bound either in onActivityCreated or through
 * showDefaultFragment, and reloadIfNeeded does nothing until then.
 */
package app.repeat

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.SoundPlayer
import app.base.TitleBarFragment
import app.drawer.DrawerContract
import app.drawer.DrawerFragmentPresenter
import app.drawer.FragmentHost
import app.events2.EnabledEvent
import app.events2.LocalFestivalChangeEvent
import app.events2.Paging
import app.events2.SwitchEvent
import app.events2.ToggleEvent
import app.events2.VisibilityEvent
import app.file.util.ViewHeightUtil
import app.home2.HomeTab
import app.home2.HomeTabBinder
import app.home2.HomeTabHost
import app.language.ThemeAttrs
import app.prefs.AppSettings
import app.schedule.event.CategoryEvent
import app.schedule.event.RefreshEvent
import app.schedule3.ScheduleViewModel
import app.search.toSchedule
import app.state.StarFlag
import app.subscription.ui.EventDetailFragment
import app.view.util.postEvent
import app.viewmodel2.CountViewModel
import agenda.AgendaItem
import agenda.FestivalItem
import agenda.PlanItem
import agenda.ReminderItem
import agenda.ScheduleItem2
import agenda.SubscribeItem
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.MainActivity
import cn.cynevik.assistant.android.widget.UserSpaceHeadView
import cn.cynevik.calendar.android.calendar.activity.CalendarYearPagerActivity
import cn.cynevik.calendar.android.calendar.activity.TodaySchedulesActivity
import cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.view.CommonEmptyView
import app.dialog3.CenteredSmoothScroller
import nav.tab.HomeCreateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import schedule.list.ScheduleListAdapter
import time.TimeHolder
import app.util.AppUtils
import app.util.DateUtils
import app.util.EventBusHelper
import app.util.ToastUtils
import app.calendar.drawer.CalendarViewTypeFragment as ViewSwitchDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ScheduleListFragment : TitleBarFragment(), HomeTabHost, FragmentHost {

    private lateinit var viewModel: ScheduleViewModel
    private lateinit var commonPrefs: AppSettings
    /**
     * Set by initViewModel. reloadIfNeeded and bindIfNeeded check it so the lateinit viewModel is
     * not read before it is assigned and is not bound twice.
     */
    private var viewModelBound = false
    /**
     * Year and 1-based month from the last Paging event that picked a month.
     */
    private var selectedYear = 0
    private var selectedMonth = 0
    /**
     * Date shown in the title. It is rewritten on every scroll and is the starting date for the
     * year page, the calendar page and the week or day switch.
     */
    private var selectedDateMs = System.currentTimeMillis()
    /**
     * True until the first list delivery has scrolled to initialDateMs. refreshList sets it again
     * in month view so that the next delivery scrolls again.
     */
    private var firstLoad = true
    /**
     * Set when a month is picked. The next list delivery then moves to the top and rebinds the
     * header.
     */
    private var hasSelectedDate = false
    /**
     * Records that a reload arrived while the drawer was open. onHostReady consumes it as a single
     * reload, however many requests were held.
     */
    private var pendingReload = false
    private var host: DrawerContract? = null
    // When true, the view model is bound as soon as the activity is created.
    private var delayLoadData = false
    private var showViewSwapMenu = false
    private val calendar = Calendar.getInstance()
    private val hostBinder = DrawerFragmentPresenter()
    /**
     * Formats the title from the first visible item's time, using the default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy年M月", Locale.getDefault())

    private lateinit var ivBack: ImageView
    private lateinit var ivOpenDrawer: ImageButton
    private lateinit var scheduleList: RecyclerView
    private lateinit var emptyView: CommonEmptyView
    private lateinit var titleView: TextView
    private lateinit var ivAdd: ImageView
    private lateinit var listHead: View
    private lateinit var tvHeadDayTime: TextView
    private lateinit var tvHeadLunarDayTime: TextView
    private lateinit var userSpaceHead: UserSpaceHeadView
    private lateinit var ivSwapViewMode: ImageView
    private lateinit var groupBackToday: View
    private lateinit var fbBackToday: View
    private lateinit var backTodayBottomSpace: View

    private lateinit var adapter: ScheduleListAdapter
    private lateinit var navigationBarViewModel: CountViewModel

    /**
     * Date the first delivery scrolls to. It comes from the "select_date_ms" argument and is reset
     * to now once used.
     */
    private var initialDateMs = System.currentTimeMillis()

    /**
     * Acts only when the activity implements DrawerContract. Otherwise host stays null,
     * isEventBusy is always false and openDrawer does nothing.
     */
    private fun bindHost() {
        val activity = activity
        if (activity is DrawerContract) {
            hostBinder.setHost(this)
            host = activity
            activity.setFragmentHost(this)
            activity.addOpenedListener { onHostReady() }
        }
    }

    private fun onHostReady() {
        if (pendingReload) {
            pendingReload = false
            reloadIfNeeded()
        }
    }

    /**
     * Wires the adapter callbacks and a scroll listener that keeps the sticky header, the title
     * and the back-to-today button in step with the first visible row.
     */
    private fun setupRecyclerView() {
        scheduleList.layoutManager = LinearLayoutManager(context)
        adapter = ScheduleListAdapter()
        scheduleList.adapter = adapter

        adapter.clickListener = ScheduleListAdapter.OnItemClickListener { item ->
            openItemDetail(item)
        }

        adapter.checkListener = ScheduleListAdapter.OnCheckedChangeListener { item, isChecked ->
            setPlanFinished(item.plan, isChecked)
        }

        scheduleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                updateHeadVisibility(layoutManager)

                // When the adapter has no item at the first visible position, the title falls back
                // to the view model's default date and the header text is left as it was.
                val position = layoutManager.findFirstVisibleItemPosition()
                val item = adapter.getItem(position)

                if (item == null) {
                    showSelectedDate(viewModel.defaultDateMs)
                } else {
                    showSelectedDate(item.timeMs)
                    bindHeadItem(item)
                }
            }
        })
    }

    /**
     * The outer observe uses the fragment as owner on purpose: it watches the view lifecycle
     * LiveData, so the inner observers are tied to each view instance rather than to the fragment.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun initViewModel() {
        viewModelBound = true
        viewModel = getActivityViewModel(ScheduleViewModel::class.java)
        // prepare runs before any observer is attached, so the first delivery already reflects it.
        viewModel.prepare()

        navigationBarViewModel = CountViewModel.obtain(requireActivity())

        viewLifecycleOwnerLiveData.observe(this) { owner ->
            if (owner == null) {
                return@observe
            }
            observeScheduleData(owner)
        }
    }

    /**
     * Shows either the view-swap icon or the drawer button, never both, depending on the
     * "show_view_swap_menu" argument.
     */
    private fun updateToolbarButtons() {
        if (showViewSwapMenu) {
            ivSwapViewMode.visibility = View.VISIBLE
            ivOpenDrawer.visibility = View.GONE
        } else {
            ivSwapViewMode.visibility = View.GONE
            ivOpenDrawer.visibility = View.VISIBLE
        }
    }

    private fun observeScheduleData(owner: LifecycleOwner) {
        viewModel.scheduleListLiveData.observe(owner) { items ->
            if (items == null) {
                return@observe
            }
            // Keeps the scroll position when the list already has items. Month view is the
            // exception, because a new month replaces the contents.
            val preserveScroll = adapter.isNotEmpty() && !viewModel.isMonthView
            // Scrolling happens in the callback passed to setItems. The first delivery jumps to
            // initialDateMs; after a month pick, the list goes to the top.
            adapter.setItems(items, preserveScroll) {
                updateEmptyView()
                if (firstLoad) {
                    firstLoad = false
                    scrollToDateMs(initialDateMs)
                    initialDateMs = System.currentTimeMillis()
                } else if (hasSelectedDate) {
                    hasSelectedDate = false
                    updateHeadAtTop()
                }
            }
            // An empty month resets the title to the default date and shows a tip toast.
            if (viewModel.isMonthView && items.isEmpty()) {
                showSelectedDate(viewModel.defaultDateMs)
                ToastUtils.showToastRes(activity, R.string.schedule_select_month_empty_tip)
            }
        }
        // secondCount is used as the navigation bar height. The list's bottom margin clears it,
        // and the back-to-today spacer also adds the tab bar height when the host is MainActivity.
        navigationBarViewModel.secondCount.observe(owner) { navigationBarHeight ->
            val params = scheduleList.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = navigationBarHeight
            scheduleList.layoutParams = params
            val activity = activity
            if (activity is MainActivity) {
                val tabHeight = getBottomBarHeight(activity)
                ViewHeightUtil.setHeight(backTodayBottomSpace, navigationBarHeight + tabHeight)
            } else {
                ViewHeightUtil.setHeight(backTodayBottomSpace, navigationBarHeight)
            }
        }
    }

    /**
     * Festivals are converted to a schedule and opened in schedule detail, and subscriptions open
     * a dialog fragment. An AgendaItem of any other subtype does nothing.
     */
    private fun openItemDetail(item: AgendaItem) {
        when (item) {
            is ScheduleItem2 -> {
                ScheduleDetailActivity.launchForEntity(activity, item.schedule)
            }
            is FestivalItem -> {
                ScheduleDetailActivity.launchForEntity(activity, item.festival.toSchedule())
            }
            is SubscribeItem -> {
                EventDetailFragment.show(item.eventEntity, item.subscribeItem, requireActivity().supportFragmentManager)
            }
            is ReminderItem -> {
                ReminderDetailActivity.start(requireActivity(), item.reminder.id)
            }
            is PlanItem -> {
                PlanDetailActivity2.start(requireActivity(), item.plan.id)
            }
        }
    }

    /**
     * Plays the done or cancel sound before asking the view model to persist the new finished
     * state.
     */
    private fun setPlanFinished(entity: PlanEntity, isChecked: Boolean) {
        if (isChecked) {
            SoundPlayer.getInstance().playTodoDone()
        } else {
            SoundPlayer.getInstance().playTodoCancel()
        }
        viewModel.updatePlanFinished(entity, isChecked)
    }

    /**
     * The back-to-today group is hidden only when timeMs falls on the same day as
     * adapter.currentTime, which onTodayChangeEvent keeps current. Visibility is written only when
     * it actually changes.
     */
    private fun showSelectedDate(timeMs: Long) {
        selectedDateMs = timeMs
        setTitleText(dateFormat.format(timeMs))
        if (DateUtils.isSameDay(adapter.currentTime, timeMs)) {
            if (groupBackToday.visibility != View.GONE) {
                groupBackToday.visibility = View.GONE
            }
        } else if (groupBackToday.visibility != View.VISIBLE) {
            groupBackToday.visibility = View.VISIBLE
        }
    }

    /**
     * Calendar months are 0-based, so one is added. A selected date on day 5 of the third month
     * posts Paging(year, 3, 5, false, label) for the calendar fragment.
     */
    private fun openCalendarPage() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedDateMs
        postEvent(
            Paging(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.DAY_OF_MONTH],
                false,
                "cn.cynevik.calendar.android.calendar.fragment.CalendarFragment",
            ),
        )
    }

    private fun reloadIfNeeded() {
        if (viewModelBound) {
            viewModel.reloadData()
        }
    }

    /**
     * A negative position means the list has no row for that date, so the list jumps to the
     * adapter's current position instead.
     */
    private fun scrollToDateMs(dateMs: Long) {
        val targetPosition = adapter.findPositionByTime(dateMs)
        if (targetPosition < 0) {
            refreshListWithAdapter(false)
            return
        }
        scrollToPosition(targetPosition, false)
    }

    /**
     * A non-smooth scroll puts the target row at the top with zero offset. A smooth scroll uses
     * CenteredSmoothScroller.
     */
    private fun scrollToPosition(targetPosition: Int, smooth: Boolean) {
        if (!smooth) {
            val layoutManager = scheduleList.layoutManager
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(targetPosition, 0)
            }
        } else {
            val smoothScroller = CenteredSmoothScroller(scheduleList.context)
            smoothScroller.targetPosition = targetPosition
            scheduleList.layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    /**
     * When the list is past the first row it jumps to row 0, and the scroll listener then updates
     * the header. Otherwise it hides the header and binds the first item's day, if there is one.
     */
    private fun updateHeadAtTop() {
        val firstVisiblePosition = firstVisiblePosition()
        if (firstVisiblePosition > 0) {
            scrollToPosition(0, false)
        } else {
            hideListHead()
            val item = adapter.getItem(firstVisiblePosition) ?: return
            bindHeadItem(item)
        }
    }

    /**
     * x is the bottom edge of the swap icon, passed to the dialog as given.
     */
    private fun showViewSwapMenu(x: Int) {
        val dialog = ViewSwitchDialog.newInstance(x, ViewSwitchDialog.ViewType.SCHEDULE)
        dialog.setListener { viewMode ->
            onSwapViewModeSelected(viewMode)
        }
        dialog.show(parentFragmentManager)
    }

    /**
     * Each choice opens another screen at selectedDateMs and finishes this activity. CALENDAR
     * restarts MainActivity on the calendar tab and then posts Paging for the selected date.
     * SCHEDULE and any other value do nothing.
     */
    private fun onSwapViewModeSelected(viewMode: ViewSwitchDialog.ViewType) {
        when (viewMode) {
            ViewSwitchDialog.ViewType.CALENDAR -> {
                val activity = activity
                if (activity != null) {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("selected_tab_id", HomeTab.CALENDAR.code)
                    activity.startActivity(intent)
                    activity.finish()
                    openCalendarPage()
                }
            }
            ViewSwitchDialog.ViewType.WEEK -> {
                WeekSchedulesActivity.start(requireContext(), show_swap_view_type_menu = true, timeMS = selectedDateMs)
                activity?.finish()
            }
            ViewSwitchDialog.ViewType.DAY -> {
                TodaySchedulesActivity.startWithSwapMenu(requireActivity(), selectedDateMs, true)
                activity?.finish()
            }
            else -> {}
        }
    }

    /**
     * Opens the year pager at the selected date's year, with the same label that
     * onCalendarSelectedDateEvent accepts.
     */
    private fun openYearPage() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = selectedDateMs
        CalendarYearPagerActivity.launcher.start(
            requireActivity(),
            calendar[Calendar.YEAR],
            true,
            "cn.cynevik.calendar.android.schedule.fragment.ScheduleFragment",
        )
    }

    /**
     * Without an activity, it only sets delayLoadData so that onActivityCreated binds the view
     * model later.
     */
    private fun bindIfNeeded() {
        if (activity == null) {
            delayLoadData = true
            return
        }

        if (activity != null && !viewModelBound) {
            initViewModel()
        }
    }

    /**
     * Shared handler for the show-toggle and refresh events. It defers the reload while the drawer
     * is open.
     */
    private fun onShowChanged() {
        if (isEventBusy) {
            pendingReload = true
            return
        }
        reloadIfNeeded()
    }

    private fun bindHeadItem(item: AgendaItem) {
        tvHeadDayTime.text = item.getDayText()
        tvHeadLunarDayTime.text = item.getLunarText()
        // The day text turns red when the item falls on today, and otherwise uses the color
        // captured from the layout.
        tvHeadDayTime.setTextColor(if (DateUtils.isSameDay(item.timeMs, adapter.currentTime)) redColor else defaultTextColor)
    }

    /**
     * The sticky header appears once the first row is partly or fully off screen. For example, a
     * row 0 top of -12 shows it, a top of 0 hides it, and any later first row shows it.
     */
    private fun updateHeadVisibility(layoutManager: LinearLayoutManager) {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition < 0) {
            hideListHead()
        } else if (firstVisibleItemPosition > 0) {
            showListHead()
        } else {
            val view = layoutManager.findViewByPosition(0)
            if (view == null) {
                hideListHead()
            } else {
                if (view.top < 0) {
                    showListHead()
                } else {
                    hideListHead()
                }
            }
        }
    }

    /**
     * limit is the year and offset the 1-based month. Non-positive values leave the title
     * unchanged.
     */
    private fun showMonthTitle(paging: Paging) {
        if (paging.limit <= 0 || paging.offset <= 0) {
            return
        }
        setTitleText("${paging.limit}年${paging.offset}月")
    }

    /**
     * The back-to-today button calls refreshList(false), which reloads from the server in month
     * view and otherwise jumps to today without animation.
     */
    private fun bindClickListeners() {
        ivBack.setOnClickListener { onBackClick() }
        titleView.setOnClickListener { openYearPage() }
        ivOpenDrawer.setOnClickListener { openDrawer() }
        ivAdd.setOnClickListener { openAddSchedule() }
        fbBackToday.setOnClickListener { refreshList(false) }
        ivSwapViewMode.setOnClickListener { showViewSwapMenu(ivSwapViewMode.bottom) }
    }

    /**
     * debounce is passed on as the smooth flag. Month view instead resets firstLoad and refetches,
     * so the next delivery scrolls to initialDateMs.
     */
    private fun refreshList(debounce: Boolean) {
        if (viewModel.isMonthView) {
            firstLoad = true
            viewModel.refreshFromServer()
            return
        }
        refreshListWithAdapter(debounce)
    }

    /**
     * The empty view appears only for the dark or light theme styles. With any other style it
     * stays hidden even when the list is empty.
     */
    private fun updateEmptyView() {
        val showEmpty = ThemeAttrs.isDarkOrLightStyle(commonPrefs.themeStyle)
        emptyView.setVisibility(showEmpty && adapter.isEmpty())
    }

    private fun firstVisiblePosition(): Int {
        val layoutManager = scheduleList.layoutManager as? LinearLayoutManager
        // Returns -1 when there is no LinearLayoutManager.
        return layoutManager?.findFirstVisibleItemPosition() ?: -1
    }

    /**
     * The tab bar height counts only when MainActivity has at least two home tabs.
     */
    private fun getBottomBarHeight(mainActivity: MainActivity): Int {
        if (mainActivity.homeTabCount < 2) {
            return 0
        }
        return mainActivity.resources.getDimensionPixelOffset(R.dimen.tab_height)
    }

    /**
     * The drawer content for this host is a ScheduleDrawerFragment.
     */
    override fun getFragmentClass(): Class<out Fragment> = ScheduleDrawerFragment::class.java

    override fun getFragment(): Fragment = ScheduleDrawerFragment()

    /**
     * The header views for the host's login, avatar, name and unread hooks all come from
     * userSpaceHead. The back arrow is the view the host hides.
     */
    override fun getUnreadView(): View = userSpaceHead.getUserAvatarRedDot()

    override fun getLoginView(): View = userSpaceHead.getHeadClickView()

    override fun getTabView(): View = userSpaceHead

    override fun getNameView(): TextView = userSpaceHead.getTvUserSpaceName()

    override fun getAvatarView(): ImageView = userSpaceHead.getIvUserAvatar()

    override fun getHideView(): View = ivBack

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregisterSafely(this)
    }

    /**
     * The base result is returned unchanged. A theme that has an image additionally gets a fixed
     * dark title color.
     */
    override fun handleFragmentResult(colors: ThemeAttrs?, result: String?): Boolean {
        val handled = super.handleFragmentResult(colors, result)
        if (colors != null && colors.hasThemeImage()) {
            titleView.setTextColor(Color.parseColor("#121212"))
        }
        return handled
    }

    /**
     * Every view is looked up before setupRecyclerView and bindClickListeners use them.
     * defaultTextColor is taken from the layout so that days other than today keep the layout's
     * color.
     */
    override fun initViews() {
        ivBack = requireViewInContent(R.id.iv_back) as ImageView
        ivOpenDrawer = requireViewInContent(R.id.iv_open_drawer) as ImageButton
        scheduleList = requireViewInContent(R.id.rv_schedule_list) as RecyclerView
        emptyView = requireViewInContent(R.id.empty_view) as CommonEmptyView
        titleView = requireViewInContent(cn.cynevik.android.R.id.title) as TextView
        listHead = requireViewInContent(R.id.list_head)
        tvHeadDayTime = requireViewInContent(R.id.tv_day_time) as TextView
        tvHeadLunarDayTime = requireViewInContent(R.id.tv_lunar_day_time) as TextView
        ivAdd = requireViewInContent(R.id.iv_add) as ImageView
        defaultTextColor = tvHeadDayTime.textColors.defaultColor
        userSpaceHead = requireViewInContent(R.id.user_space_head) as UserSpaceHeadView
        ivSwapViewMode = requireViewInContent(R.id.iv_swap_view_mode) as ImageView
        groupBackToday = requireViewInContent(R.id.group_back_today)
        fbBackToday = requireViewInContent(R.id.fb_back_today)
        backTodayBottomSpace = requireViewInContent(R.id.back_today_bottom_space)

        updateToolbarButtons()
        setupRecyclerView()
        bindClickListeners()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAndroidScheduleChangeEvent(event: RefreshEvent) {
        onShowChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCalendarSelectedDateEvent(paging: Paging) {
        val scheduleCalendar = "cn.cynevik.calendar.android.schedule.fragment.ScheduleFragment"
        if (scheduleCalendar != paging.label) {
            return
        }

        showMonthTitle(paging)

        if (paging.enabled) {
            refreshList(false)
        } else {
            selectedYear = paging.limit
            selectedMonth = paging.offset
            hasSelectedDate = true
            val calendar = Calendar.getInstance()
            // clear drops leftover time fields. Months are 0-based, hence offset - 1. With offset
            // 2, the range runs from the start of day 1 of the second month to the end of its
            // actual last day, 28 or 29.
            calendar.clear()
            calendar.set(selectedYear, selectedMonth - 1, 1)
            DateUtils.setToStartOfDay(calendar)
            val fromTime = calendar.timeInMillis
            calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            DateUtils.setToEndOfDay(calendar)
            val toTime = calendar.timeInMillis
            viewModel.loadRange(fromTime, toTime, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeCreateEvent(event: HomeCreateEvent) {
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalFestivalChangeEvent(event: LocalFestivalChangeEvent) {
        reloadIfNeeded()
    }

    /**
     * Only changes that are not pure order changes reload. While the drawer is open the flag is
     * OR-ed, so an earlier pending request is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleCategoryChangeEvent(event: CategoryEvent) {
        if (isEventBusy) {
            pendingReload = pendingReload || event.isNotOrderChanged
            return
        }
        if (event.isNotOrderChanged) {
            reloadIfNeeded()
        }
    }

    /**
     * Reloads only when the event's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleSyncResultEvent(event: StarFlag) {
        if (event.value) {
            reloadIfNeeded()
        }
    }

    /**
     * adapter.currentTime drives the today checks for the header color and the back-to-today
     * button, so it is updated before the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTodayChangeEvent(timeHolder: TimeHolder) {
        adapter.currentTime = timeHolder.millis
        calendar.timeInMillis = timeHolder.millis
        reloadIfNeeded()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFestivalChangeEvent(event: ToggleEvent?) {
        onShowChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPlanChangeEvent(event: VisibilityEvent?) {
        onShowChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowReminderChangeEvent(event: SwitchEvent?) {
        onShowChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSubsChangeEvent(event: EnabledEvent?) {
        onShowChanged()
    }

    /**
     * bindHost runs before any view model binding, so the host is known for event deferral.
     * Registration comes last and is undone in onDestroy.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindHost()
        if (delayLoadData) {
            initViewModel()
        }
        commonPrefs = AppSettings(context)
        setTitleText(DateUtils.formatCurrentYearMonth())
        EventBusHelper.registerSafely(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            delayLoadData = !args.getBoolean("delay_load_data", true)
            showViewSwapMenu = args.getBoolean("show_view_swap_menu", false)
            initialDateMs = args.getLong("select_date_ms", System.currentTimeMillis())
        }
        selectedDateMs = initialDateMs
        // Binds the home tab to each new view lifecycle owner.
        viewLifecycleOwnerLiveData.observe(this) { owner ->
            HomeTabBinder().bind(this, owner!!)
        }
    }

    /**
     * Attaches the host before binding the view model.
     */
    override fun showDefaultFragment() {
        hostBinder.attach(host)
        bindIfNeeded()
    }

    override fun isHomeSelected(): Boolean = HomeTabBinder.isHomeTabSelected(this)

    private fun hideListHead() {
        listHead.visibility = View.GONE
    }

    /**
     * True only while the host reports its drawer open, and false when there is no host.
     */
    private val isEventBusy: Boolean
        get() = host?.isDrawerOpen() ?: false

    private fun openDrawer() {
        host?.openDrawer()
    }

    /**
     * Jumps to the adapter's current position. debounce selects the smooth scroll.
     */
    private fun refreshListWithAdapter(debounce: Boolean) {
        scrollToPosition(adapter.findCurrentPosition(), debounce)
    }

    private fun showListHead() {
        listHead.visibility = View.VISIBLE
    }

    private fun openAddSchedule() {
        AppUtils.launchActivity(activity, ScheduleAddActivity::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_schedule_list
    }

    private val redColor: Int = Color.parseColor("#FF5656")

    /**
     * Replaced in initViews by the header's layout color.
     */
    private var defaultTextColor: Int = Color.parseColor("#333333")

    /**
     * newInstance uses the defaults for every argument except isNewTaskRoot.
     */
    companion object {
        @JvmStatic
        fun newInstance(isNewTaskRoot: Boolean): ScheduleListFragment {
            return create(isNewTaskRoot)
        }

        // The arguments are read back in onCreate, and isNewTaskRoot goes to HomeTabBinder. With
        // the default delayLoadData of true, binding waits for showDefaultFragment.
        fun create(
            isNewTaskRoot: Boolean = false,
            delayLoadData: Boolean = true,
            showViewSwapMenu: Boolean = false,
            selectDateMs: Long = System.currentTimeMillis()
        ): ScheduleListFragment {
            val fragment = ScheduleListFragment()
            val args = Bundle()
            args.putBoolean("delay_load_data", delayLoadData)
            args.putBoolean("show_view_swap_menu", showViewSwapMenu)
            args.putLong("select_date_ms", selectDateMs)
            fragment.arguments = args
            HomeTabBinder.setHomeTab(isNewTaskRoot, fragment)
            return fragment
        }
    }
}
