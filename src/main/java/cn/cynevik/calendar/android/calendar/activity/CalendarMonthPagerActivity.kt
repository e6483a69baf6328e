/*
 * A month-paging calendar screen opened through a shared-element transition. The launcher passes
 * year and month as extras, and onCreate builds a MonthPagerAdapter from the first day of that
 * month. A day-tap callback either slides the pager to the neighbouring month or opens that day's
 * schedules. Theme colours are read into fields by applyTheme before super.onCreate and painted
 * onto the views in onStart, with themeDirty as the guard. ValueEvents from the event bus make the
 * presenter reload, and its showCalendar call stores the manager in CalendarUtils and refreshes
 * the adapter's selections.
 */
package cn.cynevik.calendar.android.calendar.activity

import android.app.Activity
import android.app.SharedElementCallback
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.viewpager.widget.ViewPager
import app.calendar.reminder2.CalendarView2
import app.calendar.reminder2.ReminderPresenter
import app.calendar2.CalendarDate
import app.calendar2.CalendarManager
import app.calendar2.DayState
import app.events2.ValueEvent
import app.language.ThemeAttrs
import app.prefs.AppSettings
import app.util.AppUtils
import app.util.DrawableUtils
import app.view.util.dpToPx
import app.view.util.getColor
import app.view.util.getDrawable
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.registerEventBus
import app.view.util.show
import app.view.util.unregisterEventBus
import adapter.MonthPagerAdapter
import cn.cynevik.android.R
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity
import cn.cynevik.calendar.android.subscription.activity.SubscriptionPagerActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wm.calendar.view.CalendarViewV2
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.ActivityThemeHelper
import app.util.CalendarUtils
import calendarutil.DayType

class CalendarMonthPagerActivity : AppCompatActivity(), CalendarView2 {

    private val flagA = 0x1
    private val flagB = 0x2
    private val flagC = 0x4
    /**
     * Starts as flagA alone; the enter shared-element callback ORs in flagB, so the button and top
     * bar are revealed on the first callback only.
     */
    private var sharedFlags = flagA
    private var titleTextColor = 0
    private var fabTint: ColorStateList? = null
    /**
     * Set by applyTheme and cleared by onStart once the stored colours are applied, so the views
     * are recoloured once per applyTheme call.
     */
    private var themeDirty = false
    /**
     * The last tapped day, updated after each tap is handled, so a second tap on the same day can
     * be detected; the today button also sets it.
     */
    private var selectedDate: DayState? = null
    private var settings: AppSettings? = null

    private var topBarColor = 0
    private var dayBarColor = 0
    private var weekTextColor = 0
    private var year = 0;
    private var month = 0;
    var monthAdapter: MonthPagerAdapter? = null
        private set

    private val addScheduleLazy by lazy {
        findViewById<FloatingActionButton>(R.id.add_schedule)
    }

    private val topRootLazy by lazy {
        findViewById<View>(R.id.top_root)
    }

    /**
     * Resolves the same id as titleTextLazy: onStart colours that view through this property, and
     * the title text is set through the other.
     */
    private val subtitleTextLazy by lazy {
        findViewById<TextView>(R.id.tv_date)
    }

    private val todayTextLazy by lazy {
        findViewById<TextView>(R.id.tv_today)
    }

    private val bookTextLazy by lazy {
        findViewById<TextView>(R.id.tv_book)
    }

    private val bookIconLazy by lazy {
        findViewById<ImageView>(R.id.iv_book)
    }

    private val sunTextLazy by lazy {
        findViewById<TextView>(R.id.tv_sun)
    }

    private val monTextLazy by lazy {
        findViewById<TextView>(R.id.tv_mon)
    }

    private val tueTextLazy by lazy {
        findViewById<TextView>(R.id.tv_tus)
    }

    private val wedTextLazy by lazy {
        findViewById<TextView>(R.id.tv_wed)
    }

    private val thuTextLazy by lazy {
        findViewById<TextView>(R.id.tv_thu)
    }

    private val friTextLazy by lazy {
        findViewById<TextView>(R.id.tv_fri)
    }

    private val satTextLazy by lazy {
        findViewById<TextView>(R.id.tv_sat)
    }

    private val titleTextLazy by lazy {
        findViewById<TextView>(R.id.tv_date)
    }

    private val topLayoutLazy by lazy {
        findViewById<View>(R.id.top_layout)
    }

    private val dayBarLazy by lazy {
        findViewById<View>(R.id.day_bar)
    }

    private val monthPagerLazy by lazy {
        findViewById<ViewPager>(R.id.monthPager)
    }

    /**
     * Built with this activity as its CalendarView2, so its loaded data comes back through
     * showCalendar.
     */
    private val presenter = ReminderPresenter(this)


    companion object Launcher {

        // The shared view and elementName feed the scene transition; the month and year extras are
        // read back in onCreate, where a missing extra becomes 0.
        fun start(
            activity: Activity,
            shareView: View,
            elementName: String,
            year: Int,
            month: Int
        ) {

            val outOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, elementName)
            val options = outOptions.toBundle()

            val starter = Intent(activity, CalendarMonthPagerActivity::class.java)
            starter.putExtra("calendar_month", month);
            starter.putExtra("calendar_year", year);

            activity.startActivity(starter, options)
        }
    }

    /**
     * Builds a separate Theme from the stored theme id and reads four attributes from it; the
     * colours are only kept in fields here and applied later in onStart.
     */
    private fun applyTheme() {
        val themeId = AppSettings(this).themeId

        val theme = resources.newTheme()
        theme.applyStyle(ThemeAttrs.getThemeStyleRes(themeId), false)

        // The theme's button, top bar and bar text colours, in this order
        val a = theme.obtainStyledAttributes(intArrayOf(R.attr.floatButtonColor, R.attr.calendar_topBar_bg_color,
            R.attr.calendar_topBar_text_color, R.attr.calendar_dayBar_text_color))
        val accentColor = a.getColor(0, getColor(R.color.colorPrimary))
        fabTint = DrawableUtils.createColorStateList(accentColor, accentColor)
        topBarColor = a.getColor(1, getColor(R.color.colorPrimary))
        // Reads index 1, the top-bar background attribute, so the day bar gets the same colour as
        // the top bar; index 3 is used for the weekday labels.
        dayBarColor = a.getColor(1, getColor(R.color.colorPrimary))
        titleTextColor = a.getColor(2, getColor(R.color.white))
        weekTextColor = a.getColor(3, getColor(R.color.white))
        // The TypedArray is recycled after the last read; no index may be read after this.
        a.recycle()
        themeDirty = true
    }

    override fun showCalendar(calendarManager: CalendarManager?) {
        CalendarUtils.setManager(calendarManager)
        // CalendarUtils keeps this manager, and the day-tap callback later reads day info from it
        // through CalendarUtils.getInfo.
        monthAdapter?.refreshSelections()
    }

    override fun showDayCalendar(calendarManager: CalendarManager?) {
    }

    /**
     * A result carrying the adapter's current year and month is set only when the adapter exists;
     * otherwise the transition finishes with no result set.
     */
    override fun finishAfterTransition() {
        monthAdapter?.run {
            val intent = Intent()
            intent.putExtra("calendar_year", this.currentMonth.year)
            intent.putExtra("calendar_month", this.currentMonth.month)
            setResult(RESULT_OK, intent)
        }
        super.finishAfterTransition()
    }

    /**
     * Hides the button and top bar before the shared-element return. When popBackStackImmediate()
     * returns true, the back press ends here and nothing is hidden.
     */
    override fun onBackPressed() {
        if (!supportFragmentManager.popBackStackImmediate()) {
            addScheduleLazy.hide()
            topRootLazy.hide()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Colours must be in the fields before onStart reads them, and onStart always follows
        // onCreate.
        applyTheme()
        super.onCreate(savedInstanceState)
        registerEventBus(this)
        settings = AppSettings(this)
        setContentView(R.layout.activity_calendar_month_pager_layout)
        topLayoutLazy.layoutParams.height = (AppUtils.getStatusBarHeight(this) + 44.dpToPx()).toInt()

        (monthPagerLazy.layoutParams as FrameLayout.LayoutParams).topMargin = (AppUtils.getStatusBarHeight(this) + 70.dpToPx()).toInt()
        ActivityThemeHelper.getInstance().with(this).apply()

        // With false, the button is taken out of the children-exclusion list of the return
        // transition; the reenter transition may be null, hence the safe call.
        window.returnTransition.excludeChildren(addScheduleLazy, false)
        window.reenterTransition?.excludeChildren(addScheduleLazy, false)

        year = intent.getIntExtra("calendar_year", 0);
        month = intent.getIntExtra("calendar_month", 0)

        titleTextLazy.text = "${year}年${month}月"

        // The book-mode flag falls back to true only if settings is null; the lambda receives each
        // tapped day.
        monthAdapter = MonthPagerAdapter(this, CalendarDate(year, month, 1), topBarColor, settings?.isBookMode ?: true) { dayState ->
            when (dayState.config) {
                // A day shown in the grid but belonging to the next month: the current page is
                // reset to day 1, the next page (if already created) selects the tapped day, and
                // the pager then scrolls one page forward.
                DayType.NEXT_MONTH -> {
                    val selectionAdapter = monthPagerLazy.adapter as MonthPagerAdapter
                    (selectionAdapter.calendarViews[monthPagerLazy.currentItem] as CalendarViewV2?)?.selectDay(1, false)
                    (selectionAdapter.calendarViews[monthPagerLazy.currentItem + 1] as CalendarViewV2?)?.selectDay(dayState.date.day, false)
                    monthPagerLazy.setCurrentItem(monthPagerLazy.currentItem + 1, true)
                }

                // Mirror of the next-month case, one page back; here the earlier page's selectDay
                // is called with true instead of false.
                DayType.PAST_MONTH -> {
                    val selectionAdapter = monthPagerLazy.adapter as MonthPagerAdapter
                    (selectionAdapter.calendarViews[monthPagerLazy.currentItem] as CalendarViewV2?)?.selectDay(1, false)
                    (selectionAdapter.calendarViews[monthPagerLazy.currentItem - 1] as CalendarViewV2?)?.selectDay(dayState.date.day, true)
                    monthPagerLazy.setCurrentItem(monthPagerLazy.currentItem - 1, true)
                }

                else -> {
                    // Open the day's schedules when it has items or is tapped while already selected
                    val info = CalendarUtils.getInfo(dayState.date)
                    // The else case opens the schedules only when the day has calendar or task
                    // items, or equals selectedDate, which still holds the previous tap; a first
                    // tap on an empty day just selects it.
                    if (info?.calendarItems?.isNotEmpty() == true || info?.taskItems?.isNotEmpty() == true
                        || dayState.date.equalsDate(selectedDate?.date)
                    ) {
                        DaySchedulesActivity.launcher.start(this, addScheduleLazy, getStringRes(R.string.calendar_btn_transition), dayState)
                    }
                }
            }
            // Assigned after the branch, so the comparison above always sees the earlier
            // selection.
            selectedDate = dayState
        }
        monthPagerLazy.adapter = monthAdapter
        // Integer.MAX_VALUE / 2 is 1073741823, leaving about a billion pages on each side for
        // paging back or forward.
        monthPagerLazy.currentItem = Integer.MAX_VALUE / 2
        monthPagerLazy.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                monthAdapter?.run {
                    // Uses monthPagerLazy.currentItem rather than position; if that page's view is
                    // not in calendarViews, the title is left unchanged.
                    val calendarView = calendarViews[monthPagerLazy.currentItem] as CalendarViewV2?
                    calendarView?.run {
                        titleTextLazy.text = "${currentCalendarDate.year}年${currentCalendarDate.month}月"
                    }
                }
            }

        })


        bookTextLazy.setOnClickListener {
            AppUtils.launchActivity(this, SubscriptionPagerActivity::class.java)
        }
        // Refreshes all pages and sets the title and selectedDate to today; Calendar.MONTH counts
        // from 0, hence the +1, matching the 1-based month used in the title.
        todayTextLazy.setOnClickListener {
            monthAdapter?.notifyDataSetChanged()
            val date = Calendar.getInstance()
            titleTextLazy.text = "${date.get(Calendar.YEAR)}年${date.get(Calendar.MONTH) + 1}月"
            selectedDate = DayState(CalendarDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)))
        }
        addScheduleLazy.setOnClickListener {
            AppUtils.launchActivity(this, ScheduleAddActivity::class.java)
        }

        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onSharedElementEnd(sharedElementNames: MutableList<String>?, sharedElements: MutableList<View>?, sharedElementSnapshots: MutableList<View>?) {
                // Requires sharedFlags to equal flagA exactly; after flagB is ORed in, the value
                // is 0x3 and later callbacks do nothing.
                if (sharedFlags == this@CalendarMonthPagerActivity.flagA) {
                    addScheduleLazy.show()
                    topRootLazy.show()
                    sharedFlags = sharedFlags or this@CalendarMonthPagerActivity.flagB
                }
            }
        })
        bookIconLazy.setOnClickListener {
            // A null settings counts as false, so the toggle would turn marks on; the new value is
            // saved, passed to the adapter and shown by the icon.
            val isBookMode = !(settings?.isBookMode ?: false)
            settings?.isBookMode = isBookMode
            monthAdapter?.setShowMarks(isBookMode)
            updateBookIcon()
        }
        updateBookIcon()
    }

    private fun updateBookIcon() {
        // The on icon is chosen only when book mode is true; null settings shows the off icon.
        val drawableId = if (settings?.isBookMode == true) R.drawable.ic_nav_subs_on else R.drawable.ic_nav_subs_off
        bookIconLazy.setImageDrawable(getDrawable(drawableId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChange(event: ValueEvent) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = event.timestamp
        val year = calendar[Calendar.YEAR]
        presenter.loadMonth(year, year)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no event is delivered after destruction.
        unregisterEventBus(this)
    }

    override fun onStart() {
        super.onStart()
        // Since applyTheme runs only in onCreate, only the first onStart after creation finds the
        // flag set; later starts skip the recolouring.
        if (themeDirty) {
            addScheduleLazy.backgroundTintList = fabTint
            topLayoutLazy.setBackgroundColor(topBarColor)
            dayBarLazy.setBackgroundColor(dayBarColor)
            subtitleTextLazy.setTextColor(titleTextColor)
            todayTextLazy.setTextColor(titleTextColor)
            bookTextLazy.setTextColor(titleTextColor)
            monTextLazy.setTextColor(weekTextColor)
            tueTextLazy.setTextColor(weekTextColor)
            wedTextLazy.setTextColor(weekTextColor)
            thuTextLazy.setTextColor(weekTextColor)
            friTextLazy.setTextColor(weekTextColor)
            satTextLazy.setTextColor(weekTextColor)
            sunTextLazy.setTextColor(weekTextColor)
            themeDirty = false
        }
    }
}
