/*
 * Supplies an effectively endless pager of day pages, each inflated from one layout and showing a
 * date, week number, festival and lunar text, and two lists of that day's items. A position
 * becomes a day through the pair sampleItemPos and currentDate: getDayInfo shifts from currentDate
 * by the distance between position and sampleItemPos, and setPrimaryItem moves both together so
 * the mapping holds while paging. Live pages are kept in viewArray from instantiateItem until
 * destroyItem. This lets refreshAllPages rebind them in place and lets setPrimaryItem give the add
 * button's transition name only to the selected page.
 */
package cn.cynevik.calendar.android.calendar.adapter

import adapter.BookInfoAdapter
import adapter.ScheduleInfoAdapter
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import cn.cynevik.android.R
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.util.DateUtils
import java.util.Calendar
import app.util.CalendarUtils
import lunar.LunarCalendar
import datecalc.ConstellationUtils
import app.calendar2.CalendarDate
import app.calendar2.CalendarInfo
import app.view.util.formatDate
import app.view.util.getFormattedString
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show

/**
 * context must be an Activity because each page's add button casts it to start
 * ScheduleAddActivity; onRootClick runs when any page is tapped.
 */
class DaySchedulePagerAdapter(
    private val context: Context,
    private var currentDate: CalendarDate,
    private val buttonStateList: ColorStateList,
    private val onRootClick: () -> Unit,
    private val finishCallback: () -> Unit
) : PagerAdapter() {
    /**
     * Guards finishCallback so it runs only on the first setPrimaryItem call.
     */
    private var firstViewLoaded: Boolean = false
    private val layoutInflater = LayoutInflater.from(context)

    // Page position that shows currentDate; paging starts in the middle of the virtual range
    private var sampleItemPos = Int.MAX_VALUE / 2
    private val pattern = "M月d日"
    /**
     * One Calendar shared by every bindView; it is set from the day's time before WEEK_OF_YEAR,
     * MONTH and DAY_OF_MONTH are read from it.
     */
    private val calendar = Calendar.getInstance()
    private val lunarCalendar = LunarCalendar()
    /**
     * Keyed by pager position, it holds only pages that are currently attached to the container.
     */
    private val viewArray = ArrayMap<Int, View>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        // Dropping the entry keeps refreshAllPages and setPrimaryItem from working on detached
        // views.
        viewArray.remove(position)
    }

    /**
     * Needed because getItemPosition returns POSITION_UNCHANGED, so notifyDataSetChanged leaves
     * existing pages untouched; this rebinds each live page with fresh data from getDayInfo.
     */
    fun refreshAllPages() {
        for ((position, view) in viewArray) {
            bindView(view, position)
        }
    }

    /**
     * Fills one page for the day mapped from position; it is called on creation and again on
     * refresh, so every view state is set explicitly rather than assumed from the layout.
     */
    fun bindView(parent: View, position: Int) {
        val tvDate = parent.findViewById<TextView>(R.id.tv_date)
        val tvExt = parent.findViewById<TextView>(R.id.tv_schedule_title)
        val tvBook = parent.findViewById<TextView>(R.id.tv_book_title)
        val tvDateInfo = parent.findViewById<TextView>(R.id.tv_date_info)
        val tvFestivalInfo = parent.findViewById<TextView>(R.id.tv_festival_info)
        val tvLunarInfo = parent.findViewById<TextView>(R.id.tv_lunar_info)
        val bookRecyclerView = parent.findViewById<RecyclerView>(R.id.book_recycler)
        val extRecyclerView = parent.findViewById<RecyclerView>(R.id.schedule_recycler)
        val btnAdd = parent.findViewById<FloatingActionButton>(R.id.add_schedule)
        val rootContainer = parent.findViewById<ConstraintLayout>(R.id.page_root)
        val ivEmpty = parent.findViewById<View>(R.id.iv_empty)
        val tvEmpty = parent.findViewById<TextView>(R.id.tv_empty)
        // Page size follows the screen, e.g. 2000x1080 pixels gives a 1370 pixel tall and 907
        // pixel wide root.
        val height = context.resources.displayMetrics.heightPixels * 0.685
        val width = context.resources.displayMetrics.widthPixels
        rootContainer.layoutParams.height = height.toInt()
        rootContainer.layoutParams.width = (width * 0.84).toInt()
        btnAdd.backgroundTintList = buttonStateList
        // When no info exists for the day, only size and button tint are applied and earlier text
        // on a reused page remains.
        getDayInfo(position)?.let {
            tvDate.text = it.time.formatDate(pattern)
            calendar.timeInMillis = it.time
            tvDateInfo.text =
                CalendarUtils.getWeekText(it.time) + CalendarUtils.getDaySuffix(calendar.timeInMillis)
            // dateText is parsed as three dash-separated integers, indices 0 to 2; fewer fields or
            // non-numeric parts throw.
            val dateArray = it.dateText.split("-")
            var weekText = getFormattedString(
                R.string.calendar_week_info2,
                calendar[Calendar.WEEK_OF_YEAR].toString()
            )
            // Combine the day's festival with the lunar festival, avoiding duplicates
            val dayFestivalForCustom = it.text.let { text ->
                if (!text.isNullOrBlank()) {
                    val lunarFestivalText = if (CalendarUtils.isShowLunarFestival()) {
                        lunarCalendar.getLunarFestival(
                            dateArray[0].toInt(),
                            dateArray[1].toInt(),
                            dateArray[2].toInt()
                        )
                    } else {
                        ""
                    }
                    if (lunarFestivalText?.isNotBlank() == true) {
                        // If the day text, with "节" removed, appears inside the lunar festival,
                        // only the lunar festival is shown; otherwise both are joined with a
                        // space.
                        if (lunarFestivalText.contains(
                                text.replace("节", "")
                            )
                        ) {
                            lunarFestivalText
                        } else {
                            "$text $lunarFestivalText"
                        }
                    } else {
                        text
                    }
                } else {
                    // Without day text, the lunar festival alone is used, or an empty string when
                    // lunar festivals are turned off.
                    val dayFestival = if (CalendarUtils.isShowLunarFestival()) {
                        lunarCalendar.getLunarFestival(
                            dateArray[0].toInt(),
                            dateArray[1].toInt(),
                            dateArray[2].toInt()
                        )
                    } else {
                        ""
                    }
                    if (dayFestival?.isNotBlank() == true) {
                        dayFestival.toString()
                    } else {
                        ""
                    }
                }
            }.takeIf {
                // Blank results become null so the week text below gets no trailing space.
                it.isNotBlank()
            }
            weekText = if (dayFestivalForCustom == null) weekText else "$weekText $dayFestivalForCustom"
            tvFestivalInfo.text = weekText
            val lunarDateArray = it.dateText.split("-")
            val yearCnZodiac = lunarCalendar.getAnimal(lunarDateArray[0].toInt())
            val yearCnGanZhi = lunarCalendar.getGanZhiYear(lunarDateArray[0].toInt())
            val lunarDate = lunarCalendar.getLunarDate(
                lunarDateArray[0].toInt(),
                lunarDateArray[1].toInt(),
                lunarDateArray[2].toInt()
            )
            val lunarDateText = ConstellationUtils.getConstellation(
                calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
            )
            // Built as lunar prefix, lunar date, a space, gan-zhi year, zodiac animal, "年 ", then
            // the constellation.
            val dateInfo = lunarCalendar.getLunarPrefix() + lunarDate + " " + yearCnGanZhi +
                    yearCnZodiac + "年 " + lunarDateText
            tvLunarInfo.text = dateInfo
            val bookInfoList = it.calendarItems
            val extInfoList = it.taskItems
            // A null or empty list hides both the section title and its RecyclerView.
            if (bookInfoList == null || bookInfoList.isEmpty()) {
                bookRecyclerView.hide()
                tvBook.hide()
            } else {
                tvBook.show()
                bookRecyclerView.show()
                // A new adapter is made on each bind, given the day of month parsed from dateText.
                bookRecyclerView.adapter =
                    BookInfoAdapter(context, lunarDateArray[2].toInt(), null, bookInfoList)
                bookRecyclerView.isNestedScrollingEnabled = false
                // Vertical scrolling and nested scrolling are off so the list never scrolls on its
                // own inside the page.
                bookRecyclerView.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            }
            if (extInfoList == null || extInfoList.isEmpty()) {
                tvExt.hide()
                extRecyclerView.hide()
            } else {
                tvExt.show()
                extRecyclerView.show()
                extRecyclerView.adapter =
                    ScheduleInfoAdapter(context, lunarDateArray[2].toInt(), null, extInfoList)
                extRecyclerView.isNestedScrollingEnabled = false
                extRecyclerView.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            }
            // The empty placeholder appears only when both lists are null or empty.
            if ((bookInfoList == null || bookInfoList.isEmpty()) && (extInfoList == null || extInfoList.isEmpty())) {
                ivEmpty.show()
                tvEmpty.show()
            } else {
                ivEmpty.hide()
                tvEmpty.hide()
            }
            // Captures this day's time, so the button always adds for the page it sits on.
            btnAdd.setOnClickListener { _ ->
                ScheduleAddActivity.launchForDay(
                    context as Activity,
                    it.time
                )
            }
        }
    }

    private fun getDayInfo(position: Int): CalendarInfo? {
        // Positions map to days relative to the pair (sampleItemPos, currentDate). With
        // sampleItemPos 1073741823, position 1073741825 gives offset -2, so addDays receives
        // currentDate.day + 2.
        val offset = sampleItemPos - position
        return CalendarUtils.getInfo(currentDate.addDays(currentDate.day - offset))
    }

    /**
     * A virtual range large enough that paging from the middle does not reach either end in
     * practice.
     */
    override fun getCount(): Int {
        return Int.MAX_VALUE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Pages are never recreated by notifyDataSetChanged; refreshAllPages rebinds them instead.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_UNCHANGED
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = layoutInflater.inflate(
            R.layout.adapter_day_schedule_page_layout,
            container, false
        )
        // Binding happens before the view is registered and attached, so the page is complete when
        // added.
        bindView(view, position)
        view.setOnClickListener {
            onRootClick()
        }
        viewArray[position] = view
        container.addView(view)
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // Uses the same offset formula as getDayInfo, so currentDate becomes the day shown at
        // position; resetting sampleItemPos afterwards makes that position map to offset zero.
        val offset = sampleItemPos - position
        currentDate = currentDate.addDays(currentDate.day - offset)
        sampleItemPos = position
        // Only the primary page's button carries the transition name and all others are cleared,
        // so at most one live view holds it.
        viewArray.keys.forEach { index ->
            val view = viewArray[index] ?: return@forEach
            val fab =
                view.findViewById<FloatingActionButton>(R.id.add_schedule)
            if (index == sampleItemPos) {
                ViewCompat.setTransitionName(fab,
                    getStringRes(R.string.calendar_btn_transition)
                )
            } else {
                ViewCompat.setTransitionName(fab, null)
            }
        }
        // finishCallback fires once, after the first page becomes primary.
        if (!firstViewLoaded) {
            firstViewLoaded = true
            finishCallback()
        }
    }
}
