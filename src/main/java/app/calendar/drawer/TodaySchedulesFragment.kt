/*
 * Shows schedules one day at a time. A week-strip pager sits above a pager of day pages, and both
 * are tied to the activity-scoped WeekViewModel through its selectedDay LiveData. Swiping either
 * pager, tapping a day or pressing back-to-today writes selectedDay, and its observers move the
 * other pager, update the back-to-today control and select the day in the week strip. onCreate
 * starts the view model, initViews builds the content pager, and onActivityCreated builds the week
 * pager and drawer fragment and registers for EventBus. EventBus events reload the week data, but
 * while the drawer is open the reload waits until the drawer closes.
 */
package app.calendar.drawer

import adapter.TodaySchedulesPagerAdapter
import adapter.WeekPagerAdapter2
import app.events2.EnabledEvent
import app.events2.ModeEvent
import app.events2.Paging
import app.events2.SwitchEvent
import app.events2.TagEvent
import app.events2.VisibilityEvent
import app.home2.HomeTab
import app.menu.TimelineStyle
import app.prefs.AppSettings
import app.schedule.event.CategoryEvent
import app.schedule.event.RefreshEvent
import app.state.StarFlag
import app.view.util.postEvent
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import calendar.viewmodel.WeekViewModel
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.MainActivity
import cn.cynevik.calendar.android.base.BaseFragment
import cn.cynevik.calendar.android.calendar.activity.WeekSchedulesActivity
import cn.cynevik.calendar.android.calendar.view.TodaySchedulesTimeView
import cn.cynevik.calendar.android.schedule.activity.ScheduleActivity
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.schedule.fragment.ScheduleRepeatOptDialog
import com.umeng.umcrash.UMCrash
import app.util.CalendarUtils
import androidx.lifecycle.ViewModelProvider
import app.drawer.CalendarDrawerFragment.DrawerViewModel
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.greendao.DaoException
import app.util.DateUtils
import app.util.EventBusHelper
import app.util.ToastUtils
class TodaySchedulesFragment : BaseFragment() {

    companion object

    private lateinit var weekViewpager: ViewPager
    private lateinit var contentViewpager1: ViewPager
    private lateinit var ivSwapViewMode: ImageView
    private lateinit var ivViewType: ImageView
    private lateinit var groupBackToday: View
    private lateinit var fbBackToday: View
    private lateinit var ivOpenDrawer: ImageView
    private lateinit var contentViewpager: ViewPager
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerView: FrameLayout
    private lateinit var ivAdd: ImageView
    private lateinit var mContentPagerAdapter: TodaySchedulesPagerAdapter
    private lateinit var mCommonSettingsSharePrefs: AppSettings
    private lateinit var mViewModel: WeekViewModel
    private lateinit var mDrawerViewModel: DrawerViewModel
    private lateinit var mLoadEventErrorListener: WeekViewModel.ErrorCallback
    private lateinit var mWeekPagerAdapter: WeekPagerAdapter2
    /**
     * Set by reloadData when a reload arrives while the drawer is open. The drawer listener clears
     * it and reloads once the drawer closes, so the data is refreshed exactly once.
     */
    private var drawerReloadData = false

    override fun getLayoutId(): Int = R.layout.fragment_today_schedules_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCommonSettingsSharePrefs = AppSettings(activity)
        mViewModel = WeekViewModel.obtain(requireActivity())
        mDrawerViewModel = ViewModelProvider(activity as AppCompatActivity).get(DrawerViewModel::class.java)
        // getLong returns 0 when the "date" argument is absent, so 0 is treated as "no date" and
        // the view model starts at the current time instead.
        var date = arguments?.getLong("date") ?: 0L
        if (date == 0L) {
            date = System.currentTimeMillis()
        }
        mViewModel.start(requireContext(), date)
        // Every load error is shown as a toast with its toString text. Only DaoException is also
        // sent to the crash reporter as a custom log.
        mLoadEventErrorListener = object : WeekViewModel.ErrorCallback {
            override fun onError(e: Throwable) {
                if (e is DaoException) {
                    UMCrash.generateCustomLog(e, "加载事件")
                }
                ToastUtils.showToast(context, e.toString())
            }
        }
        mViewModel.setErrorCallback(mLoadEventErrorListener)
        // Binding to viewLifecycleOwnerLiveData makes observeLiveData run again for each new view,
        // so its observers die with that view. The null emitted when the view is destroyed is
        // ignored.
        viewLifecycleOwnerLiveData.observe(this) { owner ->
            if (owner != null) {
                observeLiveData(owner)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        weekViewpager = requireViewInContent(R.id.week_viewpager)
        // contentViewpager1 and contentViewpager below are looked up with the same id,
        // R.id.content_viewpager.
        contentViewpager1 = requireViewInContent(R.id.content_viewpager)
        ivSwapViewMode = requireViewInContent(R.id.iv_swap_view_mode)
        groupBackToday = requireViewInContent(R.id.group_back_today)
        fbBackToday = requireViewInContent(R.id.fb_back_today)

        ivOpenDrawer = findViewInContent<ImageView>(R.id.iv_open_drawer)!!
        contentViewpager = findViewInContent<ViewPager>(R.id.content_viewpager)!!
        drawerLayout = findViewInContent<DrawerLayout>(R.id.drawer_layout)!!
        drawerView = findViewInContent<FrameLayout>(R.id.drawer_view)!!
        ivAdd = requireViewInContent(R.id.iv_add)
        ivViewType = requireViewInContent(R.id.iv_view_type)

        setupContentPager()
        // Runs the reload postponed by reloadData. The flag is cleared first, so a later close
        // does not reload again.
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                if (drawerReloadData) {
                    drawerReloadData = false
                    mViewModel.reloadWeek()
                }
            }
        })
        ivOpenDrawer.setOnClickListener { toggleDrawer(it) }
        ivAdd.setOnClickListener { addSchedule(it) }
        // The swap-menu icon is shown only when the caller passes show_view_swap_menu as true; a
        // missing argument hides it.
        val showViewSwapMenu = arguments?.getBoolean("show_view_swap_menu", false) == true
        ivSwapViewMode.visibility = if (showViewSwapMenu) View.VISIBLE else View.GONE
        ivSwapViewMode.setOnClickListener { swapContentViewType(it) }
        ivViewType.setOnClickListener { navViewType(it) }
        updateViewTypeIcon()
        // Hides the open-drawer button and locks the drawer closed, so users cannot swipe it open.
        disableDrawer()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after initViews, so weekViewpager is already bound when its adapter is attached
        // here.
        setupWeekPager()
        fbBackToday.setOnClickListener { backToToday(it) }
        setupDrawerFragment()
        // Paired with unregisterSafely in onDestroy. Without it, the @Subscribe handlers below
        // never receive events.
        EventBusHelper.registerSafely(this)
    }

    private fun setupContentPager() {
        // The adapter starts with the persisted display mode and is anchored to the view model's
        // start time, which onCreate set from the "date" argument.
        mContentPagerAdapter = TodaySchedulesPagerAdapter(requireActivity(), mCommonSettingsSharePrefs.todaySchedulesMode)
        mContentPagerAdapter.setBaseTime(mViewModel.timeMillis)   // <—— 从 VM 拿起始日期
        mContentPagerAdapter.setTimeChangeListener { schedule, startTime, endTime, timeView ->
            onScheduleTimeViewClick(schedule, startTime, endTime, timeView)
        }
        contentViewpager.adapter = mContentPagerAdapter
        // Opens on the adapter's centerPosition. Other positions are turned back into times by
        // getTimeForPosition.
        contentViewpager.currentItem = mContentPagerAdapter.centerPosition

        contentViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Turning a page writes the page's day into selectedDay. That moves the week strip
                // and updates back-to-today through the observers.
                val c = Calendar.getInstance().apply { timeInMillis = mContentPagerAdapter.getTimeForPosition(position) }
                mViewModel.selectedDay.value = CalendarUtils.calendarToDay(c)
            }
        })

        // Loaded schedule data goes to the day pages here; observeLiveData sends the same
        // headerLive data to the week strip.
        mViewModel.headerLive.observe(viewLifecycleOwner) { header ->
            if (header != null) {
                mContentPagerAdapter.setEvents(header)
            }
        }

        // day.date.month is 1-based while Calendar.MONTH is 0-based, hence the -1: month 3 becomes
        // Calendar.MONTH 2. The time of day stays at now, which is enough for the isToday check.
        mViewModel.selectedDay.observe(viewLifecycleOwner) {
            if (it != null) {
                val c = Calendar.getInstance().apply {
                    set(Calendar.YEAR, it.date.year)
                    set(Calendar.MONTH, it.date.month - 1)
                    set(Calendar.DAY_OF_MONTH, it.date.day)
                }
                updateBackTodayVisibility(c.timeInMillis)
            }
        }
    }


    private fun setupWeekPager() {
        // Tapping a day cell in the week strip selects that day directly.
        mWeekPagerAdapter = WeekPagerAdapter2(requireActivity()) { day -> mViewModel.selectedDay.value = day }
        mWeekPagerAdapter.setCurrentDate(mViewModel.timeMillis)
        weekViewpager.adapter = mWeekPagerAdapter
        weekViewpager.currentItem = mWeekPagerAdapter.getInitialPosition()
        // Swiping to another week selects the day getDayAt returns for that page and reloads the
        // week's schedules. A null day leaves selection and data unchanged.
        weekViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val day = mWeekPagerAdapter.getDayAt(position)
                if (day != null) {
                    mViewModel.selectedDay.value = day
                    mViewModel.reloadWeek()
                }
            }
        })
    }

    // VM 的 LiveData 订阅
    private fun observeLiveData(lifecycleOwner: LifecycleOwner) {
        mViewModel.monthTitle.observe(lifecycleOwner) { title -> setTitleText(title) }
        // Keeps the week strip on the selected day. When the position already matches, ViewPager
        // does not fire onPageSelected again, so the pagers do not feed back into each other
        // endlessly.
        mViewModel.selectedDay.observe(lifecycleOwner) { day ->
            if (day != null) {
                val c = CalendarUtils.dayToCalendar(day)
                mWeekPagerAdapter.selectDate(c.timeInMillis)
                weekViewpager.currentItem = mWeekPagerAdapter.getPositionForTime(c.timeInMillis)
            }
        }
        mViewModel.headerLive.observe(lifecycleOwner) {header -> if (header != null) mWeekPagerAdapter.setScheduleSource(header) }
        // Moves the day pager to the page pageForDate computes for the selected date.
        mViewModel.selectedDay.observe(lifecycleOwner) {
            if (it != null) {
                val pos = mContentPagerAdapter.pageForDate(it.date)
                contentViewpager1.currentItem = pos
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregisterSafely(this)
    }

    /**
     * Acting as a back or title handler, this closes an open drawer and returns true to consume
     * the action. Otherwise the base class decides.
     */
    override fun useCustomTitle(): Boolean = if (drawerLayout.isDrawerOpen(drawerView)) {
        drawerLayout.closeDrawer(drawerView)
        true
    } else
        super.useCustomTitle()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseDrawerEvent(event: TagEvent) {
        // Only a TagEvent carrying this exact tag string closes the drawer; other tags are
        // ignored.
        if (event.eventTag == "cn.cynevik.calendar.android.calendar.fragment.TodaySchedulesFragmentV2") {
            drawerLayout.closeDrawer(drawerView)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTodaySchedulesModeChangeEvent(modeEvent: ModeEvent) {
        setTodaySchedulesMode(modeEvent.mode)
    }

    /**
     * Persists the mode first, then re-renders the day pages and the toggle icon, so all three
     * stay consistent.
     */
    private fun setTodaySchedulesMode(todaySchedulesMode: TimelineStyle) {
        mCommonSettingsSharePrefs.todaySchedulesMode = todaySchedulesMode
        mContentPagerAdapter.setDisplayMode(todaySchedulesMode)
        updateViewTypeIcon()
    }

    private fun showDayDialog(topOffset: Int) {
        val dialog = CalendarViewTypeFragment.newInstance(topOffset, CalendarViewTypeFragment.ViewType.DAY)
        dialog.setListener { type -> onViewTypeSelected(type) }
        dialog.show(parentFragmentManager)
    }

    private fun updateViewTypeIcon() {
        // TIMELINE shows icon level 0 and TIMELINE_COMPACT level 1. Any other mode leaves the icon
        // as it was.
        when (mCommonSettingsSharePrefs.todaySchedulesMode) {
            TimelineStyle.TIMELINE -> ivViewType.setImageLevel(0)
            TimelineStyle.TIMELINE_COMPACT -> ivViewType.setImageLevel(1)
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAndroidScheduleChangeEvent(event: RefreshEvent) {
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowPlanChangeEvent(event: VisibilityEvent) {
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowReminderChangeEvent(event: SwitchEvent) {
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowSubsChangeEvent(event: EnabledEvent) {
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleCategoryChangeEvent(e: CategoryEvent) {
        // The reload happens only when isNotOrderChanged is true; every other category event is
        // dropped.
        if (!e.isNotOrderChanged) {
            return
        }

        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduleSyncResultEvent(success: StarFlag) {
        // A successful sync reloads immediately, even with the drawer open, bypassing the deferral
        // in reloadData. A false value does nothing.
        if (success.value) {
            mViewModel.reloadWeek()
        }
    }

    // 抽屉打开时延迟到关闭后再刷新
    private fun reloadData() {
        // Reloading under an open drawer is postponed: the flag is read by the drawer listener set
        // up in initViews.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerReloadData = true
        } else {
            mViewModel.reloadWeek()
        }
    }

    private fun disableDrawer() {
        ivOpenDrawer.visibility = View.GONE
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView)
    }

    private fun toggleDrawer(view: View) {
        // liveIndex is set before opening, so the drawer's content is chosen before it becomes
        // visible.
        mDrawerViewModel.liveIndex.value = 5
        drawerLayout.openDrawer(drawerView)
    }

    private fun addSchedule(view: View) {
        // The new schedule uses the selected date with the current time of day. With no selection
        // it uses now.
        val selectedDay = mViewModel.selectedDay.value
        val time = if (selectedDay != null) {
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, selectedDay.date.year)
            c.set(Calendar.MONTH, selectedDay.date.month - 1)
            c.set(Calendar.DAY_OF_MONTH, selectedDay.date.day)
            c.timeInMillis
        } else System.currentTimeMillis()



        ScheduleAddActivity.launchForDay(activity,time)
    }

    private fun swapContentViewType(view: View) {
        showDayDialog(ivSwapViewMode.bottom)
    }

    private fun navViewType(view: View) {
        // Flips between the two timeline modes and shows a toast naming the new state, then
        // applies it through setTodaySchedulesMode.
        val newMode = when (mCommonSettingsSharePrefs.todaySchedulesMode) {
            TimelineStyle.TIMELINE -> {
                ToastUtils.showPlainToast(requireContext(), "紧凑模式", true)
                TimelineStyle.TIMELINE_COMPACT
            }

            TimelineStyle.TIMELINE_COMPACT -> {
                ToastUtils.showPlainToast(requireContext(), "取消紧凑模式", true)
                TimelineStyle.TIMELINE
            }
        }
        setTodaySchedulesMode(newMode)
    }

    private fun getDrawerHostType(): Int {
        // Falls back to 0 when there are no arguments or no DRAWER_HOST_TYPE entry.
        return arguments?.getInt("DRAWER_HOST_TYPE", 0) ?: 0
    }

    private fun backToToday(view: View) {
        // The week strip's position for now is computed and selected first. The day read back from
        // that position then goes into selectedDay, which moves the day pager and hides the
        // back-to-today group.
        val targetTimeMillis = System.currentTimeMillis()
        val position = mWeekPagerAdapter.computePositionForTime(targetTimeMillis)
        mWeekPagerAdapter.selectDate(targetTimeMillis)
        weekViewpager.currentItem = position
        val day = mWeekPagerAdapter.getDayAt(position)
        if (day != null) {
            mViewModel.selectedDay.value = day
        }
    }

    /**
     * Returns the selected date with the current time of day, or simply now when nothing is
     * selected.
     */
    private fun getSelectedDateMillis(): Long {
        val cal = Calendar.getInstance()
        val day = mViewModel.selectedDay.value
        if (day != null) {
            cal.set(Calendar.YEAR, day.date.year)
            cal.set(Calendar.MONTH, day.date.month - 1)
            cal.set(Calendar.DAY_OF_MONTH, day.date.day)
        }
        return cal.timeInMillis
    }

    private fun onViewTypeSelected(viewType: CalendarViewTypeFragment.ViewType) {
        // Each choice opens the matching screen with the selected date and finishes the hosting
        // activity. Unlisted view types do nothing.
        when (viewType) {
            CalendarViewTypeFragment.ViewType.SCHEDULE -> {
                ScheduleActivity.launcher.launch(requireContext(),true,getSelectedDateMillis())
                activity?.finish()
            }

            CalendarViewTypeFragment.ViewType.WEEK -> {
                WeekSchedulesActivity.start(requireContext(), show_swap_view_type_menu = true, timeMS = getSelectedDateMillis())
                activity?.finish()
            }

            CalendarViewTypeFragment.ViewType.CALENDAR -> {
                val activity = activity
                if (activity != null) {
                    val intent = Intent(activity, MainActivity::class.java)
                    // MainActivity is asked to open on its calendar tab. The selected date is then
                    // sent as a Paging event tagged for the calendar fragment.
                    intent.putExtra("selected_tab_id", HomeTab.CALENDAR.code)
                    activity.startActivity(intent)
                    activity.finish()
                    val cal = Calendar.getInstance()
                    val day = mViewModel.selectedDay.value
                    if (day != null) {
                        cal.set(Calendar.YEAR, day.date.year)
                        cal.set(Calendar.MONTH, day.date.month - 1)
                        cal.set(Calendar.DAY_OF_MONTH, day.date.day)
                    }
                    postEvent(
                        Paging(
                            cal[Calendar.YEAR],
                            cal[Calendar.MONTH] + 1,
                            cal[Calendar.DAY_OF_MONTH],
                            false,
                            "cn.cynevik.calendar.android.calendar.fragment.CalendarFragment"
                        ))
                }
            }

            else -> {}
        }
    }

    private fun onScheduleTimeViewClick(schedule: ScheduleEntity, startTimeMillis: Long, endTimeMillis: Long, timeView: TodaySchedulesTimeView) {
        // A repeating schedule asks which occurrences the new times apply to. A non-repeating one
        // is updated at once with option 2.
        if (schedule.isRepeat) {
            showRepeatOptions(schedule, startTimeMillis, endTimeMillis, timeView)
        } else {
            mViewModel.updateRepeatSchedule(schedule, startTimeMillis, endTimeMillis, 2)
        }
    }

    private fun showRepeatOptions(schedule: ScheduleEntity, startTimeMillis: Long, endTimeMillis: Long, timeView: TodaySchedulesTimeView) {
        val dialog = ScheduleRepeatOptDialog()
        dialog.setItemListener { which, currentDialog ->
            onRepeatOptionSelected(schedule, startTimeMillis, endTimeMillis, which, currentDialog)
        }
        // Cancelling sends no update, so the time view is refreshed to redraw from its schedule.
        dialog.setCancelListener { refreshTimeView(timeView) }
        dialog.show(requireFragmentManager())
    }

    private fun onRepeatOptionSelected(schedule: ScheduleEntity, startTimeMillis: Long, endTimeMillis: Long, which: Int, currentDialog: ScheduleRepeatOptDialog) {
        currentDialog.close()
        // The dialog closes before the update, and the chosen option index is passed straight to
        // the view model.
        mViewModel.updateRepeatSchedule(schedule, startTimeMillis, endTimeMillis, which)
    }

    private fun refreshTimeView(view: TodaySchedulesTimeView) {
        view.refresh()
    }

    private fun setupDrawerFragment() {
        val activity = activity
        if (activity != null) {
            val fm = activity.supportFragmentManager
            // The drawer fragment is added only if the container does not already hold a
            // TodaySchedulesDrawer. This stops a drawer restored by the fragment manager from
            // being replaced by a duplicate.
            if (fm.findFragmentById(R.id.drawer_view) !is TodaySchedulesDrawer) {
                fm.beginTransaction()
                    .replace(R.id.drawer_view, TodaySchedulesDrawer.factory.newInstance(getDrawerHostType()), "drawer")
                    .commit()
            }
        }
    }

    private fun updateBackTodayVisibility(timeMillis: Long) {
        // The back-to-today group is hidden when the selected day is today and shown for any other
        // day.
        groupBackToday.visibility = if (DateUtils.isToday(timeMillis)) View.GONE else View.VISIBLE
    }
}
