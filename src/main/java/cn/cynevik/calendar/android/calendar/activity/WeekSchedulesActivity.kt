/*
 * Shows schedules one week per page in a pager whose pages come from WeekPagerAdapter, opening on
 * the week that holds the time passed in the launch intent. onCreate reads settings, gets the
 * drawer and month-picker view models, asks the month-picker model to load data, and only then
 * builds the pager and drawer, which read those fields. The model's weekLive refreshes the
 * adapter, and its titleLive fills the date header. EventBus subscribers send data changes to
 * requestReload and display toggles to requestSettingsUpdate. While the drawer is open, both set a
 * pending flag instead of acting, and the drawer-close listener drains those flags. The view-type
 * menu can replace this activity with the calendar, schedule list or day view, finishing this one.
 */
package cn.cynevik.calendar.android.calendar.activity

import adapter.WeekPagerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.MainActivity
import cn.cynevik.calendar.android.base.BaseActivity
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import app.util.CalendarUtils
import app.drawer.CalendarDrawerFragment
import app.events2.LocalFestivalChangeEvent
import app.events2.EnabledEvent
import app.events2.Paging
import app.events2.SwitchEvent
import app.events2.TagEvent
import app.events2.ToggleEvent
import app.events2.ViewTypeEvent
import app.events2.VisibilityEvent
import app.home2.HomeTab
import java.util.Calendar
import app.calendar2.DayState
import app.calendar2.Scheme
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.prefs.AppSettings
import app.schedule.event.CategoryEvent
import app.schedule.event.RefreshEvent
import ui.ActivityThemeHelper
import app.subscription.ui.EventDetailFragment
import app.state.BaseFlag
import app.state.HideFlag
import app.state.PinFlag
import app.state.StarFlag
import app.language.ThemeAttrs
import app.calendar.drawer.CalendarViewTypeFragment
import app.calendar.drawer.WeekSchedulesDrawer
import app.util.AppUtils
import app.util.DateUtils
import app.util.ToastUtils
import calendar.viewmodel.MonthPickerViewModel

class WeekSchedulesActivity : BaseActivity() {

    /**
     * start packs the extras that this activity reads back from getIntent in setupPager,
     * getDrawerHostType and onCreate, so key names must match on both sides.
     */
    companion object Launcher {
        fun start(
            context: Context, finishOnSwitchViewType: Boolean = false,
            drawerHostType: Int = 0, show_user_avatar: Boolean = true, show_swap_view_type_menu: Boolean = false,
            timeMS: Long = System.currentTimeMillis(),
        ) {
            context.startActivity(Intent(context, WeekSchedulesActivity::class.java).apply {
                // The flag is stored as an int, 1 or 0, not as a boolean, so any reader must use
                // getIntExtra to get it back.
                putExtra("FINISH_ACTIVITY_ON_SWITCH_VIEW_TYPE", if (finishOnSwitchViewType) 1 else 0)
                putExtra("DRAWER_HOST_TYPE", drawerHostType)
                putExtra("show_user_avatar", show_user_avatar)
                putExtra("show_swap_view_type_menu", show_swap_view_type_menu)
                // time_ms picks the week shown first. The default is taken at the moment the
                // caller invokes start.
                putExtra("time_ms", timeMS)
            })
        }
    }

    private lateinit var commonSettings: AppSettings
    /**
     * Set by requestSettingsUpdate while the drawer is open, then cleared and acted on in
     * onDrawerClosed.
     */
    private var pendingSettingsUpdate = false
    /**
     * Set by requestReload while the drawer is open, then cleared and acted on in onDrawerClosed.
     * Both flags can be pending at once, and settings are applied before the reload.
     */
    private var pendingDataReload = false

    /**
     * These views resolve on first access, and the !! makes a missing id fail at that access
     * instead of when the activity is built.
     */
    private val tvDate: TextView by lazy { findViewById<TextView>(R.id.tv_date)!! }
    private val ivOpenDrawer: ImageView by lazy { findViewById<ImageView>(R.id.iv_open_drawer)!! }
    private val ivAdd: View by lazy { findViewById<View>(R.id.iv_add)!! }
    private val drawerLayout: DrawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout)!! }
    private val drawerView: FrameLayout by lazy { findViewById<FrameLayout>(R.id.drawer_view)!! }
    private val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.view_pager)!! }
    private val ivSwapViewMode: ImageView by lazy { findViewById<ImageView>(R.id.iv_swap_view_mode)!! }
    private val fbBackToday: View by lazy { findViewById<View>(R.id.fb_back_today)!! }
    private val groupBackToday: View by lazy { findViewById<View>(R.id.group_back_today)!! }
    private lateinit var viewModel: MonthPickerViewModel

    private lateinit var pagerAdapter: WeekPagerAdapter
    private lateinit var drawerViewModel: CalendarDrawerFragment.DrawerViewModel
    private val ivViewType: ImageView by lazy { findViewById<ImageView>(R.id.iv_view_type)!! }

    override fun getLayoutId(): Int = R.layout.activity_week_schedules_layout

    private fun onInitHook() {

    }

    /**
     * If the fragment manager already holds a WeekSchedulesDrawer in drawer_view, as it does after
     * it restores fragments, no second drawer is added.
     */
    private fun setupDrawer() {
        val fm = supportFragmentManager
        val fragment = fm.findFragmentById(R.id.drawer_view)
        if (fragment !is WeekSchedulesDrawer) {
            // The host type comes from the launch intent and is 0 when absent.
            val drawer = WeekSchedulesDrawer.factory.newInstance(getDrawerHostType())
            fm.beginTransaction().replace(R.id.drawer_view, drawer, "drawer").commit()
        }
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // Applies updates that were deferred while the drawer was open
            override fun onDrawerClosed(drawerView: View) {
                if (pendingSettingsUpdate) {
                    pendingSettingsUpdate = false
                    updatePagerSettings()
                }
                if (pendingDataReload) {
                    pendingDataReload = false
                    reloadCurrentWeek()
                }
            }
        })
    }

    /**
     * Needs commonSettings and viewModel to be set, so onCreate calls this only after assigning
     * them.
     */
    private fun setupPager() {
        val intent = getIntent()
        val startMs = if (intent != null) {
            intent.getLongExtra("time_ms", System.currentTimeMillis())
        } else {
            System.currentTimeMillis()
        }
        val viewMode = commonSettings.weekSchedulesViewType
        val showBooks = commonSettings.showBookInfos
        val showReminders = commonSettings.showReminderInfo
        val showPlans = commonSettings.showPlanInfo
        // The adapter gets the initial view mode and the three display flags from settings. It
        // receives dispatchEventDetail as its callback for taps on event items.
        pagerAdapter = WeekPagerAdapter(
            this,
            startMs,
            viewMode,
            showBooks,
            showReminders,
            showPlans,
            ::dispatchEventDetail
        )
        viewPager.adapter = pagerAdapter
        // The pager opens at position 1073741823, so the user can swipe a long way both backward
        // and forward from the starting week.
        val mid = Int.MAX_VALUE / 2
        viewPager.currentItem = mid

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The header title is built from the first day of the week, in the form
                // year年month月. A week that starts in the last days of one month is titled with
                // that month.
                val weekView = pagerAdapter.getWeekView(viewPager.currentItem)
                if (weekView != null) {
                    viewModel.titleLive.setValue("${weekView.week.days[0].date.year}年${weekView.week.days[0].date.month}月")
                    onDaySelected(weekView.day)
                }
            }
        })

        // Clicks are filtered by page position in onPagerDaySelected.
        pagerAdapter.setOnDayClickListener { position, dayState ->
            onPagerDaySelected(position, dayState)
        }

        // The new value is installed through CalendarUtils.setManager before notifyDataSetChanged,
        // so pages rebind against the freshly loaded data.
        viewModel.weekLive.observe(this) {
            CalendarUtils.setManager(it)
            pagerAdapter.notifyDataSetChanged()
        }
        fbBackToday.setOnClickListener(this::onBackTodayClick)
        // The back-to-today button starts hidden only when the start time is today.
        updateBackTodayVisibility(startMs)
    }

    /**
     * ViewPager keeps neighbouring pages alive, so a click reported from a page other than the
     * current one is ignored.
     */
    private fun onPagerDaySelected(position: Int, dayState: DayState) {
        if (position != viewPager.currentItem) return
        onDaySelected(dayState)
    }

    /**
     * The button group is hidden at once, before resetToToday moves the adapter back.
     */
    private fun onBackTodayClick(view: View) {
        groupBackToday.visibility = View.GONE
        pagerAdapter.resetToToday()
    }

    /**
     * Reloads the whole year of the adapter's current week. The results come back through
     * weekLive, which refreshes the pages.
     */
    private fun reloadCurrentWeek() {
        val date = pagerAdapter.getCurrentWeekDate()
        val year = date.year
        viewModel.loadYear(year)
    }

    private fun onDrawerOpenClick(view: View) {
        // Selects drawer index 4 in the shared drawer view model before the drawer slides open.
        drawerViewModel.liveIndex.value = 4
        drawerLayout.openDrawer(drawerView)
    }

    /**
     * Does nothing when no day is selected. Calendar.set keeps the current time of day, and the
     * month is zero-based, which is why 1 is subtracted.
     */
    private fun onAddScheduleClick(view: View) {
        val dayState = pagerAdapter.getSelectedDay()
        if (dayState != null) {
            val selectedCal = Calendar.getInstance()
            selectedCal.set(
                dayState.date.year,
                dayState.date.month - 1,
                dayState.date.day
            )
            ScheduleAddActivity.launchForDay(this, selectedCal.timeInMillis)
        }
    }

    private fun onSwapViewTypeClick(view: View) {
        // The menu opens at the button's bottom plus the status-bar inset. For example, a bottom
        // of 120 and an inset of 72 give y = 192. Missing insets count as 0.
        val rootInsets = ViewCompat.getRootWindowInsets(ivSwapViewMode.rootView)
        val typeInsets = rootInsets?.getInsets(WindowInsetsCompat.Type.statusBars())
        var insetOffset = typeInsets?.top ?: 0
        showViewTypeMenu(ivSwapViewMode.bottom + insetOffset)
    }

    private fun onViewTypeIconClick(view: View) {
        toggleCompactMode()
    }

    /**
     * Posts a Paging event for the selected day, or for today when nothing is selected. The month
     * goes back to 1-based, so a Calendar MONTH of 0 is sent as 1.
     */
    private fun openCalendarFragment() {
        val calendar: Calendar = Calendar.getInstance()
        val dayState = pagerAdapter.getSelectedDay()
        if (dayState != null) {
            calendar.set(Calendar.YEAR, dayState.date.year)
            calendar.set(Calendar.MONTH, dayState.date.month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, dayState.date.day)
        }
        postEvent(
            Paging(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                false,
                "cn.cynevik.calendar.android.calendar.fragment.CalendarFragment"
            )
        )
    }

    /**
     * Applies the mode to the adapter and saves it to settings, so the next launch's setupPager
     * starts in this mode.
     */
    private fun applyViewType(viewMode: WeekPagerAdapter.ViewMode) {
        pagerAdapter.setViewMode(viewMode)
        commonSettings.weekSchedulesViewType = viewMode
    }

    private fun showViewTypeMenu(initialY: Int) {
        val dialog = CalendarViewTypeFragment.newInstance(
            initialY,
            CalendarViewTypeFragment.ViewType.WEEK
        )
        dialog.setListener { viewType -> handleViewSwitch(viewType) }
        dialog.show(supportFragmentManager)
    }

    /**
     * Every branch that switches views starts the target and then finishes this activity. Other
     * view types, such as WEEK, do nothing.
     */
    private fun handleViewSwitch(viewType: CalendarViewTypeFragment.ViewType) {
        when (viewType) {
            CalendarViewTypeFragment.ViewType.CALENDAR -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("selected_tab_id", HomeTab.CALENDAR.code)
                startActivity(intent)
                finish()
                // This runs after finish(). That still works because finish only schedules
                // destruction, and this call just reads pagerAdapter and posts an event.
                openCalendarFragment()
            }

            CalendarViewTypeFragment.ViewType.SCHEDULE -> {
                // The list and day views receive the selected day's time, or the current time when
                // no day is selected.
                ScheduleActivity.launcher.launch(this, true, getCurrentDayMillis())
                finish()
            }

            CalendarViewTypeFragment.ViewType.DAY -> {
                TodaySchedulesActivity.startWithSwapMenu(
                    this,
                    getCurrentDayMillis(),
                    true
                )
                finish()
            }

            else -> {
            }
        }
    }

    /**
     * The flags code picks the target: 1 for a schedule, 2 for a subscription event (extra holds
     * the event, payload holds the item), 3 for a reminder and 4 for a plan. Any other value is
     * ignored. A payload of the wrong type throws ClassCastException.
     */
    private fun dispatchEventDetail(payload: Scheme) {
        when (payload.flags) {
            1 -> openScheduleDetail(payload.payload as ScheduleEntity)
            2 -> openSubscriptionDetail(
                payload.extra as SubscriptItemEventEntity,
                payload.payload as SubscriptItemEntity
            )
            3 -> openReminderDetail(payload.payload as RemindEntity)
            4 -> openPlanDetail(payload.payload as PlanEntity)
        }
    }

    private fun openSubscriptionDetail(
        subscriptItemEventEntity: SubscriptItemEventEntity,
        subItem: SubscriptItemEntity
    ) {
        EventDetailFragment.show(subscriptItemEventEntity, subItem, supportFragmentManager)
    }

    private fun openPlanDetail(planEntity: PlanEntity) {
        PlanDetailActivity2.start(this, planEntity.id)
    }

    private fun openReminderDetail(remindEntity: RemindEntity) {
        // The reminder id is widened to Long for the detail launcher.
        ReminderDetailActivity.start(this, remindEntity.id.toLong())
    }

    private fun openScheduleDetail(scheduleEntity: ScheduleEntity) {
        ScheduleDetailActivity.launchForEntity(this, scheduleEntity)
    }

    /**
     * Returns the selected day at the current time of day, or now when no day is selected.
     */
    private fun getCurrentDayMillis(): Long {
        val calendar = Calendar.getInstance()
        val dayState = pagerAdapter.getSelectedDay()
        if (dayState != null) {
            calendar.set(Calendar.YEAR, dayState.date.year)
            calendar.set(Calendar.MONTH, dayState.date.month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, dayState.date.day)
        }
        return calendar.timeInMillis
    }

    /**
     * The when covers both modes, so each tap flips the mode and shows a toast. The result is
     * saved, then re-applied through applyViewType, and the icon level is refreshed.
     */
    private fun toggleCompactMode() {
        commonSettings.weekSchedulesViewType = when (commonSettings.weekSchedulesViewType) {
            WeekPagerAdapter.ViewMode.REGULAR -> {
                ToastUtils.showPlainToast(this, "紧凑模式", true)
                WeekPagerAdapter.ViewMode.COMPACT
            }

            WeekPagerAdapter.ViewMode.COMPACT -> {
                ToastUtils.showPlainToast(this, "取消紧凑模式", true)
                WeekPagerAdapter.ViewMode.REGULAR
            }
        }
        applyViewType(commonSettings.weekSchedulesViewType)
        // Level 0 marks REGULAR and level 1 marks COMPACT.
        updateViewTypeIcon()
    }

    /**
     * Reloading while the drawer is open is deferred. Repeated events only set the flag again, so
     * closing the drawer triggers a single reload.
     */
    private fun requestReload() {
        if (drawerLayout.isDrawerOpen(drawerView)) {
            pendingDataReload = true
        } else {
            reloadCurrentWeek()
        }
    }

    /**
     * Same deferral as requestReload, but for display options only.
     */
    private fun requestSettingsUpdate() {
        if (drawerLayout.isDrawerOpen(drawerView)) {
            pendingSettingsUpdate = true
        } else {
            updatePagerSettings()
        }
    }

    /**
     * Pushes only the three visibility flags to the adapter. The view mode is handled separately
     * by applyViewType.
     */
    private fun updatePagerSettings() {
        pagerAdapter.setDisplayOptions(
            commonSettings.showBookInfos,
            commonSettings.showReminderInfo,
            commonSettings.showPlanInfo
        )
    }

    /**
     * Turns the day into milliseconds only to decide whether the back-to-today button should show.
     * A null day leaves the button unchanged.
     */
    private fun onDaySelected(dayState: DayState?) {
        if (dayState == null) return
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, dayState.date.year)
        cal.set(Calendar.MONTH, dayState.date.month - 1)
        cal.set(Calendar.DAY_OF_MONTH, dayState.date.day)
        updateBackTodayVisibility(cal.timeInMillis)
    }

    private fun updateViewTypeIcon() {
        when (commonSettings.weekSchedulesViewType) {
            WeekPagerAdapter.ViewMode.REGULAR -> ivViewType.setImageLevel(0)
            WeekPagerAdapter.ViewMode.COMPACT -> ivViewType.setImageLevel(1)
        }
    }

    /**
     * Hides the drawer icon and locks the drawer closed, so the user cannot swipe it open.
     * DrawerLayout still allows opening it from code.
     */
    private fun hideOpenDrawerIcon() {
        ivOpenDrawer.visibility = View.GONE
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView)
    }

    private fun getDrawerHostType(): Int {
        val intent = getIntent()
        return intent?.getIntExtra("DRAWER_HOST_TYPE", 0) ?: 0
    }

    /**
     * Order matters here. The EventBus registration, settings and view models are ready before
     * setupPager reads them, and the drawer is hidden last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus(this)
        commonSettings = AppSettings(this)
        drawerViewModel = ViewModelProvider(this).get(CalendarDrawerFragment.DrawerViewModel::class.java)
        viewModel = MonthPickerViewModel.get(this)

        ActivityThemeHelper.getInstance().with(this).apply()
        applyStatusBarPadding(findViewById<View>(R.id.top_root))
        ivOpenDrawer.setOnClickListener(this::onDrawerOpenClick)
        ivAdd.setOnClickListener(this::onAddScheduleClick)
        onInitHook()

        // In January the previous year is loaded too, and in December the next year. For month 1
        // of year Y the call is loadRange(Y-1, Y), so weeks that cross the year boundary have
        // data.
        val calendar: Calendar = Calendar.getInstance()
        var year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH) + 1
        var endYear: Int = year
        when (month) {
            1 -> --year
            12 -> ++endYear
        }
        viewModel.loadRange(year, endYear)
        viewModel.titleLive.observe(this) { newViewTitle: String? ->
            tvDate.text = newViewTitle
        }

        // The pager is built before the drawer, so the drawer-close listener can rely on
        // pagerAdapter existing.
        setupPager()
        setupDrawer()
        val intent: Intent? = getIntent()
        val showSwapViewTypeMenu =
            intent?.getBooleanExtra("show_swap_view_type_menu", false)
                ?: false
        ivSwapViewMode.visibility = if (showSwapViewTypeMenu) View.VISIBLE else View.GONE
        ivSwapViewMode.setOnClickListener(this::onSwapViewTypeClick)
        ivViewType.setOnClickListener(this::onViewTypeIconClick)
        updateViewTypeIcon()
        // Runs on every launch, whatever drawer host type was requested.
        hideOpenDrawerIcon()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate, so events stop reaching a destroyed
        // activity.
        unregisterEventBus(this)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView)
        } else {
            super.onBackPressed()
        }
    }

    override fun handleResult(themeStyles: ThemeAttrs, resultType: String?): Boolean {
        AppUtils.setLightStatusBar(
            this,
            themeStyles.themeId != 20
        )
        return true
    }

    /**
     * All subscribers run on the main thread because they touch views and the adapter. Data
     * changes go through requestReload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAndroidScheduleChangeEvent(messageEvent: RefreshEvent) {
        requestReload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseDrawerEvent(event: TagEvent) {
        // Closes the drawer only when the tag matches this class's full name, so close requests
        // aimed at other screens are ignored.
        if (event.eventTag == "cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity") {
            drawerLayout.closeDrawer(drawerView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFestivalUpdateEvent(event: LocalFestivalChangeEvent) {
        requestReload()
    }

    /**
     * Reloads only when the event's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanEntitySyncEvent(event: PinFlag) {
        if (event.value) {
            requestReload()
        }
    }

    /**
     * Same value check as the other sync subscribers, so a false value leaves the pages as they
     * are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReminderSyncResultEvent(event: BaseFlag) {
        if (event.value) {
            requestReload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleCategoryChangeEvent(event: CategoryEvent) {
        // Category changes that only reorder items do not trigger a reload.
        if (event.isNotOrderChanged) requestReload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleSyncResultEvent(event: StarFlag) {
        if (event.value) {
            requestReload()
        }
    }

    /**
     * The visibility toggles in this group only refresh display options and do not reload data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFestivalChangeEvent(event: ToggleEvent) {
        requestSettingsUpdate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPlanChangeEvent(event: VisibilityEvent) {
        requestSettingsUpdate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowReminderChangeEvent(event: SwitchEvent) {
        requestSettingsUpdate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSubsChangeEvent(event: EnabledEvent) {
        requestSettingsUpdate()
    }

    /**
     * Reloads only when the event's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscriptionSyncResultEvent(event: HideFlag) {
        if (event.value) {
            requestReload()
        }
    }

    /**
     * Applies the mode from the event and saves it through applyViewType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeekSchedulesViewTypeChangeEvent(event: ViewTypeEvent) {
        applyViewType(event.viewType)
    }

    /**
     * Hidden when the given time falls on today, and shown for any other day.
     */
    private fun updateBackTodayVisibility(selectedTimeMs: Long) {
        groupBackToday.visibility =
            if (DateUtils.isToday(selectedTimeMs)) View.GONE else View.VISIBLE
    }
}
