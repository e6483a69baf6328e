/*
 * Drives an effectively endless day-by-day pager of goal pages, where each position maps to a date
 * relative to currentDate and startPosition. instantiateItem inflates a page, labels it with the
 * solar date, lunar date and weekday, and gives it an empty GoalDayAdapter. When
 * maxDate.compareDate(date) is non-negative, it asks the caller through onDaySelect to load that
 * day. The caller answers by calling setGoalDays with the same position, which fills the list and
 * the punch-state counters. setPrimaryItem re-anchors currentDate and startPosition on the shown
 * page.
 */
package app.goals.adapter

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.calendar2.CalendarDate
import app.util.CalendarUtils
import lunar.LunarCalendar
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import java.util.Calendar
import app.view.util.hide
import app.view.util.show

class GoalDayPagerAdapter(
    private val context: Context,
    private var currentDate: CalendarDate,
    private val onRootClick: () -> kotlin.Unit,
    private val onDaySelect: (Int, Int, Int, Int) -> kotlin.Unit
) : PagerAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Starting in the middle of the Int.MAX_VALUE page range leaves room to swipe both ways.
     */
    private var startPosition = Int.MAX_VALUE / 2
    private var datePattern = "M月d日"
    private val calendar = Calendar.getInstance()
    private val lunarCalendar = LunarCalendar()
    private val maxDate = CalendarDate()

    /**
     * Pages keyed by pager position, filled in instantiateItem and cleared in destroyItem
     * (recyclerViews likewise), so only pages that still exist can be updated.
     */
    private val pageViews = ArrayMap<Int, View>()

    private val recyclerViews = ArrayMap<Int, RecyclerView>()

    /**
     * Handed to each GoalDayAdapter when its page is created, so a later change only reaches pages
     * instantiated afterwards.
     */
    private var onDayClickListener: ((GoalDay) -> kotlin.Unit)? = null

    /**
     * The offset from startPosition is added to currentDate.day before addDays: at position ==
     * startPosition the argument is currentDate.day, and one page to the right it is
     * currentDate.day + 1.
     */
    private fun posDateTime(pos: Int): CalendarDate {
        return currentDate.addDays(currentDate.day + pos - startPosition)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as its key.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
        pageViews.remove(position)
        recyclerViews.remove(position)
    }

    /**
     * A position whose page was destroyed or never created finds no entries, and the call changes
     * nothing.
     */
    fun setGoalDays(pos: Int, goalDays: List<GoalDay>) {
        val recyclerView = recyclerViews[pos]
        recyclerView?.let {
            val adapter = it.adapter as GoalDayAdapter
            adapter.replaceDays(goalDays)
        }
        val pageView = pageViews[pos]
        pageView?.let {
            if (goalDays.isEmpty()) {
                it.findViewById<View>(R.id.tv_empty).show()
            } else {
                it.findViewById<View>(R.id.tv_empty).hide()
            }
            val goalsCount = goalDays.size
            it.findViewById<TextView>(R.id.tv_count_all).text = goalsCount.toString()
            // The total counts every GoalDay, while the three counters only take punchState 1, -1
            // and 0; [1, 1, -1] shows total 3, success 2, fail 1, none 0.
            val goalDaysSuccess = goalDays.filter { gd -> gd.punchState == 1 }
            it.findViewById<TextView>(R.id.tv_count_success).text = goalDaysSuccess.size.toString()

            val goalDaysFailure = goalDays.filter { gd -> gd.punchState == -1 }
            it.findViewById<TextView>(R.id.tv_count_fail).text = goalDaysFailure.size.toString()

            val goalDaysNone = goalDays.filter { gd -> gd.punchState == 0 }
            it.findViewById<TextView>(R.id.tv_count_none).text = goalDaysNone.size.toString()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = inflater.inflate(R.layout.adapter_goal_day_page_layout, container, false)
        pageView.setOnClickListener {
            onRootClick()
        }

        val pageRoot = pageView.findViewById<ConstraintLayout>(R.id.page_root)
        // Fixed fractions of the screen size; a 1080 x 2000 pixel display gives a 907 x 1370 card.
        val height = (context.resources.displayMetrics.heightPixels * 0.685).toInt()
        val width = (context.resources.displayMetrics.widthPixels * 0.84).toInt()
        pageRoot.layoutParams.height = height
        pageRoot.layoutParams.width = width
        val date = posDateTime(position)
        pageView.findViewById<TextView>(R.id.tv_date).text =
            "${date.year}年${date.month}月${date.day}日"
        val tvDateInfo = pageView.findViewById<TextView>(R.id.tv_date_info)
        // Calendar months are zero-based, hence month - 1; the shared calendar only supplies the
        // weekday timestamp.
        calendar.set(date.year, date.month - 1, date.day)
        val info = lunarCalendar.getLunarDate(date.year, date.month, date.day) +
                " " + CalendarUtils.getWeekText(calendar.timeInMillis)
        tvDateInfo.text = info
        val recyclerView = pageView.findViewById<RecyclerView>(R.id.recycler)

        val adapter = GoalDayAdapter(context, ArrayList())
        adapter.setOnDayClick(onDayClickListener)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        if (maxDate.compareDate(date) >= 0) {
            onDaySelect(position, date.year, date.month, date.day)
        }
        // onDaySelect has already run before these entries exist, so a setGoalDays call made
        // synchronously inside it finds no page; results must arrive after instantiateItem
        // returns.
        pageViews[position] = pageView
        recyclerViews[position] = recyclerView
        container.addView(pageView)
        return pageView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Moving from anchor N to N + 1 gives diff 1, so currentDate becomes
        // currentDate.addDays(currentDate.day + 1) and N + 1 is the new anchor for posDateTime.
        val diff = position - startPosition
        currentDate = currentDate.addDays(currentDate.day + diff)
        startPosition = position
    }

    override fun getCount(): Int {
        return Int.MAX_VALUE
    }

    fun setOnDayClickListener(onDayClick: ((GoalDay) -> kotlin.Unit)?) {
        onDayClickListener = onDayClick
    }

    override fun getItemPosition(obj: Any): Int {
        // Pages are never recreated by notifyDataSetChanged; content changes go through
        // setGoalDays instead.
        return POSITION_UNCHANGED
    }
}
