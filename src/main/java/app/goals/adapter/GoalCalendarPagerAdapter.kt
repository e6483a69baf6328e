/*
 * Serves an effectively endless ViewPager of month calendars, where a page's month is currentMonth
 * plus that page's offset from centerPosition. Goal data is cached per year. Looking up a month
 * asks the month-change listener to load the neighbouring year when the month is near January or
 * December. Storing a year's data rebinds any visible page whose goalMonth is null. Destroyed
 * pages are cleared and kept for reuse by instantiateItem. When a page becomes primary,
 * currentMonth and centerPosition move to it and its GoalGroup is reported.
 */
package app.goals.adapter

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.calendar2.CalendarDate
import app.goal2.GoalGroup
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.view.GoalCalendarView
import java.util.ArrayList
import java.util.Calendar

class GoalCalendarPagerAdapter(private val context: Context) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
    // Page position that corresponds to currentMonth
    private var centerPosition = Integer.MAX_VALUE / 2
    private val baseMonth = CalendarDate()
    private var currentMonth = CalendarDate()
    private var dayClickListener: ((ArrayList<GoalDay>, Pair<Int, Int>, Calendar) -> Unit)? = null
    /**
     * Keyed by page position and holding only attached pages, since destroyItem removes each one.
     */
    val pageViews = ArrayMap<Int, GoalCalendarView>()
    private val recycledViews = ArrayList<GoalCalendarView>()
    private var monthChangeListener: ((Int) -> Unit)? = null
    /**
     * Keyed by year; each month's GoalGroup is read at index month - 1, so a stored list needs an
     * entry for every month that is looked up.
     */
    private val monthEvents = ArrayMap<Int, List<Pair<Int, GoalGroup>>>()
    private var monthSelectedListener: ((GoalGroup?) -> Unit)? = null

    /**
     * For example, with centerPosition 1000 and currentMonth in March, position 1002 maps to May.
     */
    private fun monthAt(position: Int): CalendarDate =
        currentMonth.copy().addMonths(position - centerPosition)!!

    fun getDayAt(position: Int): GoalGroup? {
        val month = monthAt(position)
        val monInt = month.month
        val year = month.year
        // Ask for the neighbouring year's data when close to the year's edge
        if (monInt - 2 <= 0 && !monthEvents.containsKey(year - 1)) {
            monthChangeListener?.invoke(year - 1)
        } else if (monInt + 2 >= 12) {
            if (!monthEvents.containsKey(year + 1)) {
                monthChangeListener?.invoke(year + 1)
            }
        }
        val yearDatas = monthEvents[year]
        return if (yearDatas != null) {
            // The first element of the pair is ignored; only the month's position in the list
            // matters.
            val (_, goal) = yearDatas[monInt - 1]
            goal
        } else {
            null
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = Int.MAX_VALUE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Reuses a page released by destroyItem before inflating a new one.
        val view = if (recycledViews.isEmpty()) {
            inflater.inflate(
                R.layout.adapter_goal_calendar_page,
                container,
                false
            ) as GoalCalendarView
        } else {
            recycledViews.removeAt(0)
        }
        view.bindGoalMonth(getDayAt(position))
        view.setOnDayClick(dayClickListener)
        container.addView(view)
        pageViews[position] = view
        return view
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged, so each page is rebound.
        return POSITION_NONE
    }

    override fun notifyDataSetChanged() {
        // Resets to today while keeping centerPosition, so the current primary position now maps
        // to today's month.
        currentMonth = CalendarDate()
        super.notifyDataSetChanged()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // Moving from 1000 to 1001 advances currentMonth by one month, and 1001 becomes the new
        // centre, so monthAt keeps giving the same months for the same positions.
        currentMonth = currentMonth.addMonths(position - centerPosition)
        centerPosition = position
        // Reports null if the page isn't in pageViews or has no goal data.
        monthSelectedListener?.invoke(pageViews[position]?.goalMonth)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        // The !! relies on instantiateItem having stored every position that the pager destroys.
        val view = pageViews.remove(position)!!
        // Cleared so a reused view carries no old month until bindGoalMonth runs again.
        view.goalMonth = null
        recycledViews.add(view)
    }

    fun setOnDayClick(listener: ((ArrayList<GoalDay>, Pair<Int, Int>, Calendar) -> Unit)?) {
        dayClickListener = listener
    }

    fun setOnMonthChange(listener: ((Int) -> Unit)?) {
        monthChangeListener = listener
    }

    fun setMonthEvents(year: Int, data: List<Pair<Int, GoalGroup>>) {
        monthEvents[year] = data
        // Pages whose goalMonth is already set keep their group; only pages still showing no data
        // are rebound.
        pageViews.forEach { (position, view) ->
            if (view.goalMonth == null) {
                val month = monthAt(position)
                val yearDatas = monthEvents[month.year]
                val goal = if (yearDatas != null) {
                    yearDatas[month.month - 1].second
                } else {
                    null
                }
                view.bindGoalMonth(goal)
            }
        }
    }

    companion object
}
