/*
 * Supplies ViewPager pages of GoalPunchRecordView, one month per page, over 2400 positions;
 * position 1200 starts on currentMonth, leaving 1200 months on either side. setPrimaryItem moves
 * basePosition and currentMonth together, so position minus basePosition stays the month offset of
 * any page. instantiateItem uses that offset to label new pages. Live pages are kept in pageViews
 * by position, so setGoalDays and the onMonthCreated callback can reach them.
 */
package app.goals.adapter

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.calendar2.CalendarDate
import app.util.ToastUtils
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.view.GoalPunchRecordView

class GoalPunchPagerAdapter(
    val context: Context,
    private val startPosition: Int,
    private val onMonthCreated: (Int, Int, Int, Boolean) -> Unit
) : PagerAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    val pageCount: Int = 1200
    // Position whose month is currentMonth; pages start in the middle of the range
    private var basePosition: Int = pageCount
    private var currentMonth: CalendarDate = CalendarDate()
    private val pageViews: ArrayMap<Int, GoalPunchRecordView> = ArrayMap()
    private var primaryPosition: Int = 0
    var dayClickListener: ((day: GoalDay?) -> Unit)? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (primaryPosition == position) {
            return
        }
        // Re-anchors on the new primary page: with basePosition 1200 on March, moving to 1201 adds
        // one month, giving April at base 1201. onMonthCreated fires only if that page is present
        // in pageViews.
        currentMonth = currentMonth.addMonths(position - basePosition)
        basePosition = position
        primaryPosition = position
        pageViews[position]?.apply {
            onMonthCreated(year, month, position, installed)
        }
    }

    override fun getCount(): Int = pageCount * 2

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so each month is
     * recomputed from the current anchor.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val view = inflater.inflate(R.layout.adapter_goal_record_page_layout, container, false) as GoalPunchRecordView
        val month = currentMonth.copy().addMonths(i - basePosition)
        view.setYearMonth(month.year, month.month)
        // Codes 3 and 4 each show a fixed notice. Any other code passes a non-null day to
        // dayClickListener, and if no listener is set nothing happens. A null day shows the same
        // notice as code 4.
        view.onDayClick = { code, day: GoalDay? ->
            when (code) {
                3 -> ToastUtils.showToastRes(context, R.string.goal_card_not_check_future)
                4 -> ToastUtils.showToastRes(context, R.string.goal_card_not_check_before)
                else -> day?.apply {
                    dayClickListener?.invoke(day)
                } ?: ToastUtils.showToastRes(context, R.string.goal_card_not_check_before)
            }
        }
        pageViews[i] = view
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        container.removeView(obj as View)
        pageViews.remove(i)
    }

    /**
     * Does nothing when the page at pos is not currently instantiated.
     */
    fun setGoalDays(goalDays: List<GoalDay>, pos: Int) {
        pageViews[pos]?.setDays(goalDays)
    }
}
