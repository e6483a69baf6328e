/*
 * Pages a ViewPager through days, with each page position a day offset from a base time and the
 * middle position being the base day itself. Each page is inflated with both a timeline variant
 * and a compact list variant, and the current display mode shows one and hides the other. Pages
 * are bound from the shared AgendaIndex when they are created. Live pages are tracked by position
 * so that setEvents and setDisplayMode can update them in place. Dragging a schedule on the
 * timeline is forwarded to one outer TimeChangeListener, and tapping a compact row opens a detail
 * screen chosen by the event's payload type.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import agenda2.AgendaEvent
import agenda2.AgendaIndex
import agenda2.SubscriptionAgendaItem
import app.menu.TimelineStyle
import app.subscription.ui.EventDetailFragment
import app.util.AppUtils
import app.util.DateUtils
import app.view.util.createOvalDrawable
import app.view.util.createRoundRectDrawable
import app.view.util.formatDate
import app.calendar2.CalendarDate
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.calendar.android.calendar.view.ScrollViewCompat
import cn.cynevik.calendar.android.calendar.view.TodaySchedulesAllDayView
import cn.cynevik.calendar.android.calendar.view.TodaySchedulesTimeView
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import java.util.Calendar

class TodaySchedulesPagerAdapter(
    val context: Context,
    private var displayMode: TimelineStyle
) : PagerAdapter() {

    /**
     * Outer callback for timeline drags; it only ever receives ScheduleEntity payloads, because
     * the inner listener rejects every other type.
     */
    fun interface TimeChangeListener {
        fun onEventTimeChanged(
            entity: ScheduleEntity,
            newStart: Long,
            newEnd: Long,
            timelineView: TodaySchedulesTimeView
        )
    }
    // 程序里用的位置索引的偏移量（为了让向左滑=减1也能一直滑）
    val centerPosition = 10000 / 2

    // 基准日期（比如今天）
    private var baseTimeMs: Long = System.currentTimeMillis()
    /**
     * Gives 5000 days on each side of centerPosition before the pager runs out of pages.
     */
    private val pageCount =  10000

    private val inflater = LayoutInflater.from(context)

    // 工具 Calendar：用来做“加天数”算日期
    private val calendar = Calendar.getInstance()

    // 保存当前 ViewPager 里正在显示的 View，方便后面 setEvents 时刷新
    private val pageViews = SparseArray<View>()
    /**
     * Updated by setPrimaryItem.
     */
    private var currentPosition: Int = centerPosition
    /**
     * Null until setEvents runs; pages created before then are bound with no events.
     */
    private var eventWrapper: AgendaIndex? = null
    private var timeChangeListener: TimeChangeListener? = null

    fun setTimeChangeListener(listener: TimeChangeListener?) {
        timeChangeListener = listener
    }

    override fun getCount(): Int = pageCount

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * The host views are stored as tags before applyDisplayMode runs, because applyDisplayMode
     * finds them only through those tags. Both variants are bound every time, so switching modes
     * later only needs a visibility change.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.adapter_today_schedules_content_page, container, false)
        val timelineHost = view.findViewById<View>(R.id.content_timeline)
        val compactHost = view.findViewById<View>(R.id.content_compact)
        view.setTag(R.id.content_timeline, timelineHost)
        view.setTag(R.id.content_compact, compactHost)
        bindTimelinePage(view, position)
        bindCompactPage(view, position)
        applyDisplayMode(view, displayMode)
        container.addView(view)
        // Registers the page so that setEvents and refreshPages can reach it until destroyItem
        // removes it.
        pageViews.put(position, view)
        return view
    }

    private fun bindTimelinePage(view: View, position: Int) {
        val allDayView: TodaySchedulesAllDayView = view.findViewById(R.id.all_day_view)
        val timeLineView: TodaySchedulesTimeView = view.findViewById(R.id.time_line_view)
        val scrollView: ScrollViewCompat = view.findViewById(R.id.scroll_view)
        val topTip: ImageView = view.findViewById(R.id.iv_top_tip)
        val bottomTip: ImageView = view.findViewById(R.id.iv_bottom_tip)
        allDayView.setEvents(eventWrapper?.getEventsAt(getTimeForPosition(position)))
        // The "now" line is drawn only on the base day's page (position 5000).
        timeLineView.setDrawTimeLineNow(position == centerPosition)
        val dateMs = getTimeForPosition(position)
        timeLineView.setEventsForDate(eventWrapper?.getEventsAt(dateMs), dateMs)
        timeLineView.setScrollView(scrollView)
        timeLineView.setEventTimeChangeListener(object : TodaySchedulesTimeView.EventTimeChangeListener {
            override fun canChangeTime(event: AgendaEvent): Boolean {
                // Only schedules may be dragged to a new time; reminders, plans, goals and
                // subscription items stay fixed.
                return event.payload is ScheduleEntity
            }

            override fun onEventTimeChanged(
                event: AgendaEvent,
                newStart: Long,
                newEnd: Long,
                timelineView: TodaySchedulesTimeView
            ) {
                // The payload cast matches the canChangeTime rule above; with no listener set, the
                // drag result is dropped here.
                timeChangeListener?.onEventTimeChanged(
                    event.payload as ScheduleEntity,
                    newStart,
                    newEnd,
                    timelineView
                )
            }
        })
        scrollView.setOnScrollChangeListenerCompat { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateScrollTips(timeLineView, scrollView, topTip, bottomTip, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    private fun bindCompactPage(view: View, position: Int) {
        val emptyView: View = view.findViewById(R.id.empty_view)
        val compactRv: RecyclerView = view.findViewById(R.id.rv_compact_view)
        // Cached as tags so updateCompactEvents can find these views without searching the
        // hierarchy again.
        view.setTag(R.id.empty_view, emptyView)
        view.setTag(R.id.rv_compact_view, compactRv)
        val dateMs = getTimeForPosition(position)
        val events = eventWrapper?.getEventsAt(dateMs).orEmpty()
        compactRv.layoutManager = LinearLayoutManager(view.context)
        compactRv.visibility = View.VISIBLE
        val compactAdapter = EventsAdapter(events)
        // Dispatches on payload type; payloads matching none of these types do nothing. The
        // subscription branch requires the context to be a FragmentActivity.
        compactAdapter.setClickListener { event ->
            when (val payload = event.payload) {
                is ScheduleEntity -> ScheduleDetailActivity.launchForEntity(context, payload)
                is RemindEntity -> ReminderDetailActivity.start(context, payload.id.toLong())
                is SubscriptionAgendaItem -> EventDetailFragment.show(
                    payload.tag as SubscriptItemEventEntity,
                    payload.extra as SubscriptItemEntity,
                    (context as FragmentActivity).supportFragmentManager
                )
                is PlanEntity -> PlanDetailActivity2.start(context, payload.id)
                is GoalDay -> GoalDayDetailActivity.companion.startWithGoalDay(context, payload)
            }
        }
        compactRv.adapter = compactAdapter
        // The empty view and the list are shown exclusively, so a day with no events shows only
        // the placeholder.
        if (events.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            compactRv.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            compactRv.visibility = View.VISIBLE
        }
    }

    /**
     * Only scrollY and the viewport height are used; the other scroll values are ignored.
     */
    private fun updateScrollTips(
        timeLineView: TodaySchedulesTimeView, scrollView: ScrollViewCompat, topTip: ImageView, bottomTip: ImageView,
        v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        val isTopInvisible = timeLineView.isTopVisible(scrollY)
        // Converts the viewport's bottom edge into content coordinates, e.g. scrollY 300 with an
        // 800px-high viewport gives 1100.
        val bottom = scrollY + scrollView.height
        val isBottomInvisible = timeLineView.isBottomVisible(bottom)
        // Each tip image is shown exactly when the corresponding timeline check returns true.
        topTip.visibility = if (isTopInvisible) View.VISIBLE else View.GONE
        bottomTip.visibility = if (isBottomInvisible) View.VISIBLE else View.GONE
    }

    /**
     * Removing the position from pageViews stops setEvents and refreshPages from touching a view
     * the pager has discarded.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        container.removeView(view)
        // 从列表里移除
        pageViews.remove(position)
    }

    /** 把日期映射成对应的 position */
    fun pageForDate(dateCalendar: CalendarDate): Int {
        // Only year, month and day are set, and the time-of-day fields keep whatever the shared
        // calendar last held. CalendarDate months are shifted down by one for Calendar's
        // zero-based months, e.g. month 3 becomes index 2.
        val dateMs = calendar
            .apply {
                set(dateCalendar.year, dateCalendar.month - 1, dateCalendar.day)
            }
            .timeInMillis
        // A date three days after the base maps to 5003, and the day before it maps to 4999.
        return centerPosition + daysSinceBase(dateMs)
    }


    /** 把时间映射成相对基准日期的天数，0 = 基准日，1 = 后一天，-1 = 前一天 */
    private fun daysSinceBase(timeMs: Long): Int {
        val diff = DateUtils.dayDiff(timeMs, baseTimeMs)
        return diff
    }

    /**
     * Only the visibility of existing pages changes; their content is not rebound.
     */
    fun setDisplayMode(style: TimelineStyle) {
        displayMode = style
        refreshPages()
    }

    private fun refreshPages() {
        for (index in 0 until pageViews.size()) {
            val page = pageViews.valueAt(index) ?: continue
            applyDisplayMode(page, displayMode)
        }
    }

    /**
     * Assumes bindCompactPage has already stored both tags; a page without them would fail the
     * non-null casts.
     */
    private fun updateCompactEvents(view: View, events: List<AgendaEvent>) {
        val emptyView = view.getTag(R.id.empty_view) as View
        val compactRv = view.getTag(R.id.rv_compact_view) as RecyclerView
        (compactRv.adapter as? EventsAdapter)?.updateEvents(events)
        if (events.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            compactRv.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            compactRv.visibility = View.VISIBLE
        }
    }

    private fun applyDisplayMode(view: View, style: TimelineStyle) {
        val timelineHost = view.getTag(R.id.content_timeline) as? View
        val compactHost = view.getTag(R.id.content_compact) as? View
        // Every style other than TIMELINE_COMPACT falls back to the timeline variant.
        if (style == TimelineStyle.TIMELINE_COMPACT) {
            timelineHost?.visibility = View.GONE
            compactHost?.visibility = View.VISIBLE
        } else {
            timelineHost?.visibility = View.VISIBLE
            compactHost?.visibility = View.GONE
        }
    }


    /**
     * Starts from the base time and adds whole calendar days, so the time of day is kept. For
     * example, position 5002 gives base plus two days and 4998 gives base minus two.
     */
    fun getTimeForPosition(position: Int): Long {
        calendar.timeInMillis = baseTimeMs
        val offset = position - centerPosition
        calendar.add(Calendar.DAY_OF_MONTH, offset)
        return calendar.timeInMillis
    }

    /**
     * Existing pages are not rebound here and keep the dates they were created with until they are
     * recreated.
     */
    fun setBaseTime(timeMs: Long) {
        baseTimeMs = timeMs
    }

    /**
     * 设置事件数据，并刷新当前已创建的各页
     */
    fun setEvents(wrapper: AgendaIndex) {
        // Stored first so that pages created later by the pager also bind from the new index.
        eventWrapper = wrapper
        if (wrapper == null) {
            notifyDataSetChanged()
            return
        }

        // 遍历当前屏幕上已经存在的 Page，把对应日期的事件塞进去
        for (indexInSparse in 0 until pageViews.size()) {
            val page = pageViews.valueAt(indexInSparse) ?: continue

            val allDayView: TodaySchedulesAllDayView = page.findViewById(R.id.all_day_view)
            val timeLineView: TodaySchedulesTimeView = page.findViewById(R.id.time_line_view)

            // Uses the date stored on the timeline view when the page was bound, not the
            // SparseArray key, so a page stays tied to the day it was created for.
            val dateMs: Long = timeLineView.getDateMs()
            val eventsForDay = wrapper.getEventsAt(dateMs).orEmpty()
            allDayView.setEvents(eventsForDay)
            // All three views get the same list, so the timeline, all-day and compact variants
            // stay consistent.
            timeLineView.setEvents(eventsForDay)
            updateCompactEvents(page, eventsForDay)
        }

    }


    /**
     * Rows of the compact list; its event list is replaced wholesale and never edited in place.
     */
    class EventsAdapter(private var events: List<AgendaEvent>) :
        RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {
        private var clickListener: ((AgendaEvent) -> Unit)? = null



        @SuppressLint("NotifyDataSetChanged")
        fun updateEvents(newEvents: List<AgendaEvent>) {
            events = newEvents
            // Rebinds every row, because the new list has no relation to the old one.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_today_schedules_compact, parent, false)
            return EventViewHolder(view)
        }

        override fun getItemCount(): Int = events.size

        fun setClickListener(listener: ((AgendaEvent) -> Unit)?) {
            clickListener = listener
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            val event = events[position]
            holder.bindTime(event.startTime, event.endTime, event.isAllDay)
            holder.bindSelected(event.isAllDay, event.endTime)
            holder.bindIcon(event.colorValue, event.type)
            holder.bindDividers(position, events.size)
            holder.bindName(event.content, event.backgroundColor)
            // A new click handler is set on each bind so a recycled row always reports the event
            // it currently shows.
            holder.itemView.setOnClickListener {
                clickListener?.invoke(event)
            }
            // Holders are recycled, so padding applied for a reminder must be undone when the same
            // holder later shows another event type.
            if (event.payload is RemindEntity) {
                holder.applyIconPadding(AppUtils.dpToPx(8f))
            } else {
                holder.restorePadding()
            }
        }

        class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val startTimeView: TextView = itemView.findViewById(R.id.tv_start_time)
            private val endTimeView: TextView = itemView.findViewById(R.id.tv_end_time)
            private val timeDivider: View = itemView.findViewById(R.id.time_divider)
            private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
            private val topDivider: View = itemView.findViewById(R.id.vertical_divider_start)
            private val bottomDivider: View = itemView.findViewById(R.id.vertical_divider_end)
            private val nameView: TextView = itemView.findViewById(R.id.tv_name)
            private var savedPadding: IntArray? = null

            fun bindIcon(colorValue: Int, iconRes: Int) {
                iconView.background = createOvalDrawable(colorValue)
                iconView.setImageResource(iconRes)
            }

            fun bindName(eventName: String, color: Int) {
                nameView.text = eventName
                nameView.background = createRoundRectDrawable(color, 15f)
            }

            fun bindTime(startMs: Long, endMs: Long, isAllDay: Boolean) {
                if (isAllDay) {
                    endTimeView.visibility = View.GONE
                    timeDivider.visibility = View.GONE
                    // All-day events show a single fixed label in place of a start and end time.
                    startTimeView.text = "全天"
                } else {
                    endTimeView.visibility = View.VISIBLE
                    timeDivider.visibility = View.VISIBLE
                    startTimeView.text = startMs.formatDate("HH:mm")
                    endTimeView.text = endMs.formatDate("HH:mm")
                }
            }

            fun bindSelected(isAllDay: Boolean, endMs: Long) {
                // Compares whole minutes, so an event ending at 10:30:20 still counts as not ended
                // at 10:30:50 and is only deselected from 10:31. All-day events are always
                // selected.
                val isNotEnded = if (isAllDay) true else endMs / 60_000 >= System.currentTimeMillis() / 60_000
                val selected = isNotEnded
                startTimeView.isSelected = selected
                timeDivider.isSelected = selected
                endTimeView.isSelected = selected
            }

            fun bindDividers(position: Int, eventCount: Int) {
                // Hides the connector above the first row and below the last; with three events,
                // row 0 has no top line and row 2 has no bottom line, and a single event has
                // neither.
                topDivider.visibility = if (position < 1) View.INVISIBLE else View.VISIBLE
                bottomDivider.visibility = if (position < eventCount - 1) View.VISIBLE else View.INVISIBLE
            }

            /**
             * Does nothing if applyIconPadding was never called on this holder.
             */
            fun restorePadding() {
                savedPadding?.let { padding ->
                    iconView.setPadding(padding[0], padding[1], padding[2], padding[3])
                }
            }

            fun applyIconPadding(paddingPx: Int) {
                // The original padding is saved only once, so repeated reminder binds don't
                // overwrite it with the 8dp value.
                if (savedPadding == null) {
                    savedPadding = intArrayOf(
                        iconView.paddingLeft,
                        iconView.paddingTop,
                        iconView.paddingRight,
                        iconView.paddingBottom
                    )
                }
                iconView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            }
        }
    }

    /**
     * Records the page the pager treats as current after each settle.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentPosition = position
    }

    override fun getItemPosition(`object`: Any): Int {
        // Makes notifyDataSetChanged destroy and re-create every page, which rebinds each one from
        // eventWrapper and the current base time.
        return PagerAdapter.POSITION_NONE
    }
}
