/*
 * Pages a ViewPager through years, one page per year, each laid out as twelve month views, and
 * reacts to month taps. A page's year is its position's offset from centerPosition added to the
 * current year. setPrimaryItem re-anchors both values to the page being shown, so offsets stay
 * consistent without rebuilding pages. Setting year from outside instead calls
 * notifyDataSetChanged, and because getItemPosition always answers POSITION_NONE, every live page
 * is destroyed and rebuilt for the new year. A month tap goes to the optional callback, or
 * otherwise opens the month pager activity.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import cn.cynevik.android.R
import cn.cynevik.calendar.android.calendar.activity.CalendarMonthPagerActivity
import cn.cynevik.calendar.android.calendar.view.MonthItemView
import java.util.Calendar
import lunar.LunarCalendar
/**
 * When monthClickListener is null, context must be an Activity, because onClick casts it to start
 * the month pager.
 */
class CalendarYearPagerAdapter(
    private val context: Context,
    year: Int,
    private val monthClickListener: ((year: Int, month: Int) -> Unit)? = null,
) : PagerAdapter(), View.OnClickListener {

    // Position of the page that shows [year]; other pages are offset from it.
    private var centerPosition = Int.MAX_VALUE / 2

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Year of the page at centerPosition; written both by the year setter and by setPrimaryItem.
     */
    private var currentYear: Int = year

    /**
     * Setting the same year does nothing. A different one rebuilds every page and places the new
     * year at the current centerPosition, which is the page now shown.
     */
    var year: Int
        get() = currentYear
        set(value) {
            if (value != currentYear) {
                currentYear = value
                notifyDataSetChanged()
            }
        }

    /**
     * Live page roots keyed by adapter position. It is filled in instantiateItem and emptied in
     * destroyItem, so it holds only the pages the pager currently keeps.
     */
    val views = ArrayMap<Int, View>()

    /**
     * Supplies the two parts of each page title, getGanZhiYear and getAnimal, for a given year.
     */
    private val yearFormatter = LunarCalendar()

    /**
     * Removing the entry from views as well keeps views from holding a position the pager has
     * released.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        views.remove(position)
    }

    /**
     * Example: with year 2024 and centerPosition 1073741823, position 1073741825 maps to 2026 and
     * position 1073741822 maps to 2023.
     */
    private fun positionToYear(position: Int): Int {
        return year + (position - centerPosition)
    }

    /**
     * Builds one year page. Every month view reports taps to this adapter's onClick, the title is
     * filled from the page's year, and each month view gets the first day of its month.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rootView = inflater.inflate(R.layout.adapter_calendar_year_page_layout, container, false)
        val tvYear = rootView.findViewById<TextView>(R.id.tv_year)
        val month1View = rootView.findViewById<MonthItemView>(R.id.month1).also {
            it.setOnClickListener(this)
        }
        val month2View = rootView.findViewById<MonthItemView>(R.id.month2).also {
            it.setOnClickListener(this)
        }
        val month3View = rootView.findViewById<MonthItemView>(R.id.month3).also {
            it.setOnClickListener(this)
        }
        val month4View = rootView.findViewById<MonthItemView>(R.id.month4).also {
            it.setOnClickListener(this)
        }
        val month5View = rootView.findViewById<MonthItemView>(R.id.month5).also {
            it.setOnClickListener(this)
        }
        val month6View = rootView.findViewById<MonthItemView>(R.id.month6).also {
            it.setOnClickListener(this)
        }
        val month7View = rootView.findViewById<MonthItemView>(R.id.month7).also {
            it.setOnClickListener(this)
        }
        val month8View = rootView.findViewById<MonthItemView>(R.id.month8).also {
            it.setOnClickListener(this)
        }
        val month9View = rootView.findViewById<MonthItemView>(R.id.month9).also {
            it.setOnClickListener(this)
        }
        val month10View = rootView.findViewById<MonthItemView>(R.id.month10).also {
            it.setOnClickListener(this)
        }
        val month11View = rootView.findViewById<MonthItemView>(R.id.month11).also {
            it.setOnClickListener(this)
        }
        val month12View = rootView.findViewById<MonthItemView>(R.id.month12).also {
            it.setOnClickListener(this)
        }
        val yearOfPosition = positionToYear(position)
        // The title is the two LunarCalendar parts for the year, followed by the 年 character.
        tvYear.text = "${yearFormatter.getGanZhiYear(yearOfPosition)}${yearFormatter.getAnimal(yearOfPosition)}年"
        // getInstance starts from the current moment, so only year, month and day are replaced and
        // the time of day stays as it is now.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, yearOfPosition)
        // Calendar months are zero-based, so 0 is January.
        calendar.set(Calendar.MONTH, 0)
        calendar.set(Calendar.DATE, 1)
        month1View.setTime(calendar.timeInMillis)
        // Each add moves one month forward and keeps day 1, so the twelve views get January
        // through December of the same year.
        calendar.add(Calendar.MONTH, 1)
        month2View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month3View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month4View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month5View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month6View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month7View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month8View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month9View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month10View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month11View.setTime(calendar.timeInMillis)
        calendar.add(Calendar.MONTH, 1)
        month12View.setTime(calendar.timeInMillis)
        // The tag records the page's year, so anything reading views can tell which year each page
        // shows.
        rootView.tag = yearOfPosition
        views[position] = rootView
        container.addView(rootView)
        return rootView
    }

    /**
     * instantiateItem returns the root view itself as the page key, so an identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Maps each month view id to a one-based month number from 1 to 12. The year passed is the
     * year property, which setPrimaryItem keeps equal to the page now shown.
     */
    override fun onClick(v: View) {
        // The local copy lets the nullable property be smart-cast and invoked.
        val monthClickListener = monthClickListener
        when (v.id) {
            R.id.month1 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 1)
                } else {
                    // Without a callback, the context is cast to Activity, and the tapped month
                    // view and the transition-name string are passed along with year and month.
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        1
                    )
                }
            }

            R.id.month2 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 2)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        2
                    )
                }
            }

            R.id.month3 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 3)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        3
                    )
                }
            }

            R.id.month4 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 4)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        4
                    )
                }
            }

            R.id.month5 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 5)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        5
                    )
                }
            }

            R.id.month6 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 6)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        6
                    )
                }
            }

            R.id.month7 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 7)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        7
                    )
                }
            }

            R.id.month8 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 8)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        8
                    )
                }
            }

            R.id.month9 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 9)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        9
                    )
                }
            }

            R.id.month10 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 10)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        10
                    )
                }
            }

            R.id.month11 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 11)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        11
                    )
                }
            }

            R.id.month12 -> {
                if (monthClickListener != null) {
                    monthClickListener(year, 12)
                } else {
                    CalendarMonthPagerActivity.start(
                        context as Activity,
                        v,
                        context.getString(R.string.calendar_month_year_transition),
                        year,
                        12
                    )
                }
            }
        }
    }

    /**
     * Called when the pager settles on a page. Re-anchoring keeps every position's year unchanged.
     * For example, with year 2024 at center 100, showing 101 gives year 2025 and center 101, and
     * position 102 still maps to 2025 + 1 = 2026.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Follows the shown page without refreshing the pages.
        currentYear = positionToYear(position)
        centerPosition = position
    }

    /**
     * With the start in the middle of a count of Int.MAX_VALUE, there are about a billion pages to
     * page through in each direction.
     */
    override fun getCount(): Int {
        return Int.MAX_VALUE
    }

    /**
     * Makes notifyDataSetChanged discard and re-instantiate every page, which the year setter
     * relies on.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
