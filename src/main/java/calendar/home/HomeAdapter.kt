/*
 * Builds and shows the home screen's scrolling list: an optional calendar card followed by the
 * today, recent and reminder sections, each included only when its flag in HomeCardSetting is on.
 * Every row is an Item whose fixed viewType picks a holder factory in onCreateViewHolder, and
 * onBindViewHolder casts the row to the type that holder expects. The setters replace a source
 * list or the setting, rebuild the whole row list and notify a full change, while the count, time
 * and today-refresh updates find one row and notify only that range. TodayCardDecoration reads the
 * adapter's rows, today events and setting directly to draw one shared background behind the today
 * header, its event rows and its footer.
 */
package calendar.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.ContentItem
import app.calendar2.CalendarDate
import app.drawable.RoundedCornerDrawable
import app.home.reminder.FooterHolder
import app.home.reminder.HeaderHolder
import app.home.reminder.RecentEmptyHolder
import app.home.reminder.RecentEventHolder
import app.home.reminder.RemindEmptyHolder
import app.home.reminder.ReminderEventViewHolder
import app.home.reminder.TodayCalendarHolder
import app.home.reminder.TodayEmptyHolder
import app.home.reminder.TodayEventViewHolder
import lunar.LunarCalendar
import app.model8.AgendaSource
import app.model8.DayItem
import app.model8.HomeCardSetting
import app.schedule4.ScheduleViewModel.DayEventCount
import com.umeng.umcrash.UMCrash
import cn.cynevik.android.R
import java.util.Calendar

/**
 * Holds the current row list, the three source lists and the hidden flag, and rebuilds the rows
 * from them whenever a list or the setting is replaced.
 */
class HomeAdapter(private var setting: HomeCardSetting,
                  private val callback: Callback) : RecyclerView.Adapter<HomeAdapter.BaseViewHolder>() {

    /**
     * Merges the click interfaces of the individual holders, so a single object can be handed to
     * every bind call.
     */
    interface Callback : TodayCalendarHolder.DayClickCallback, HeaderHolder.HeaderClickCallback, TodayEventViewHolder.Callback, RecentEventHolder.EventClickCallback, ReminderEventViewHolder.ItemClickListener

    /**
     * Each subclass returns a constant viewType from 0 to 8, and every value must have a matching
     * branch in onCreateViewHolder or creation throws.
     */
    sealed class Item {
        abstract val viewType: Int
    }

    /**
     * The same instance is carried over between rebuilds by findCalendarCardItem, so counts and
     * timeMillis set earlier are kept when the lists change.
     */
    class CalendarCardItem() : Item() {

        override val viewType: Int
            get() = 0

        /**
         * Changed only through setCounts, which updateDayEventCount calls before notifying the
         * card row.
         */
        var todayCount: Int = 0
            private set

        var tomorrowCount: Int = 0
            private set

        var dayAfterTomorrowCount: Int = 0
            private set

        private val todayEvents = CalendarDate()
        val eventStats = LunarCalendar()

        val calendar = Calendar.getInstance()

        /**
         * Scratch calendar shared by the three name getters; each getter first resets it to the
         * current clock, so earlier reads don't shift later results.
         */
        private val tempCalendar = Calendar.getInstance()

        // 当前时间显示
        var timeMillis = System.currentTimeMillis()

        /**
         * Adds two days through Calendar.add, which rolls over month ends; for example, Jan 31
         * becomes Feb 2, and a Friday gives "Sun.".
         */
        val dayAfterTomorrowName: String
            get() {
                tempCalendar.timeInMillis = System.currentTimeMillis()
                tempCalendar.add(Calendar.DAY_OF_MONTH, 2)
                return getWeekdayName(tempCalendar[Calendar.DAY_OF_WEEK])
            }

        val todayName: String
            get() {
                tempCalendar.timeInMillis = System.currentTimeMillis()
                return getWeekdayName(tempCalendar[Calendar.DAY_OF_WEEK])
            }

        val tomorrowName: String
            get() {
                tempCalendar.timeInMillis = System.currentTimeMillis()
                tempCalendar.add(Calendar.DAY_OF_MONTH, 1)
                return getWeekdayName(tempCalendar[Calendar.DAY_OF_WEEK])
            }

        /**
         * Only stores the values; the caller must notify the card row for the new numbers to
         * appear.
         */
        fun setCounts(today: Int, tomorrow: Int, dayAfterTomorrow: Int) {
            todayCount = today
            tomorrowCount = tomorrow
            dayAfterTomorrowCount = dayAfterTomorrow
        }

        /**
         * Maps Calendar.DAY_OF_WEEK values (SUNDAY is 1 through SATURDAY is 7) to short English
         * names, and returns an empty string for anything else.
         */
        private fun getWeekdayName(dayOfWeek: Int): String {
            return when (dayOfWeek) {
                Calendar.MONDAY -> "Mon."
                Calendar.TUESDAY -> "Tue."
                Calendar.WEDNESDAY -> "Wed."
                Calendar.THURSDAY -> "Thu."
                Calendar.FRIDAY -> "Fri."
                Calendar.SATURDAY -> "Sat."
                Calendar.SUNDAY -> "Sun."
                else -> ""
            }
        }
    }

    /**
     * 分区头部视图数据类
     */
    class HeaderItem(
        /**
         * 显示内容
         */
        val title: String,
        /**
         * 分区类型：0 今日，1 近期，2 提醒
         */
        val sectionType:Int,
        val showAddButton: Boolean
    ) : Item() {
        /**
         * sectionType 0 is how TodayCardDecoration finds the today header, and HeaderHolder
         * receives showAddButton as given.
         */
        override val viewType: Int
            get() = 1
    }

    /**
     * 分区尾部视图数据类
     */
    class FooterItem(val hasMore : Boolean) : Item() {
        /**
         * hasMore is true only for the today section's footer (addTodaySection passes true and the
         * others pass false), and the decoration relies on this to find where the today card ends.
         */
        override val viewType: Int
            get() = 2
    }

    /**
     * When there is only one event, both isFirst and isLast are false (see addTodaySection).
     */
    class TodayEventItem(val event: DayItem, val isFirst: Boolean, val isLast: Boolean) : Item() {
        override val viewType: Int
            get() = 3

    }

    class EmptyTodayItem : Item() {
        override val viewType: Int
            get() = 4

    }

    class RecentEventItem(val event: AgendaSource, val isFirst: Boolean) : Item() {
        override val viewType: Int
            get() = 5

    }

    class EmptyRecentItem : Item() {
        override val viewType: Int
            get() = 6

    }

    class RemindEventItem(val event: ContentItem, val isFirst: Boolean) : Item() {
        override val viewType: Int
            get() = 7

    }

    class EmptyRemindItem : Item() {
        override val viewType: Int
            get() = 8

    }

    /**
     * Passed to the calendar card, the empty today row and the today event rows when they are
     * bound.
     */
    private var hidden = false

    /**
     * Replaced as a whole on each rebuild and never edited in place; TodayCardDecoration scans it
     * on every draw.
     */
    private var items: List<Item> = emptyList()

    // 今天日程
    private var todayEvents: List<DayItem> = emptyList()

    private var recentEvents: List<AgendaSource> = emptyList()

    private var remindEvents: List<ContentItem> = emptyList()

    /**
     * A full change notification is used because a rebuild can add or remove headers, footers and
     * placeholders in any section.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refreshItems() {
        items = buildItems()
        notifyDataSetChanged()
    }

    // 当前时间显示
    private var currentTime: Long = System.currentTimeMillis()

    /**
     * At this point items is still empty, so findCalendarCardItem creates a new card; the setting
     * and all source lists are already initialized above.
     */
    init {
        items = buildItems()
    }

    /**
     * An empty list yields a single placeholder row with no header or footer; otherwise the rows
     * are header, events and footer, so three events give five rows.
     */
    private fun addRecentSection(list: MutableList<Item>) {
        val events = recentEvents
        if (events.isEmpty()) {
            list.add(HomeAdapter.EmptyRecentItem())
        } else {
            list.add(HomeAdapter.HeaderItem("近期安排", 1, false))
            val size = recentEvents.size
            val eventItems = events.mapIndexed { index, event ->
                HomeAdapter.RecentEventItem(event, index == size - 1)
            }
            list.addAll(eventItems)
            list.add(HomeAdapter.FooterItem(false))
        }
    }

    /**
     * Same layout as the recent section, under a header with no add button.
     */
    private fun addRemindSection(list: MutableList<Item>) {
        val events = remindEvents
        if (events.isEmpty()) {
            list.add(HomeAdapter.EmptyRemindItem())
        } else {
            list.add(HomeAdapter.HeaderItem("提醒日", 2, false))
            // The flag passed as isFirst is true only for the first event in the list.
            val eventItems = events.mapIndexed { index, event ->
                HomeAdapter.RemindEventItem(event, index == 0)
            }
            list.addAll(eventItems)
            list.add(HomeAdapter.FooterItem(false))
        }
    }

    /**
     * The header shows an add button and the footer passes hasMore true. With three events the
     * flags are (true,false), (false,false) and (false,true); with one event they are
     * (false,false).
     */
    private fun addTodaySection(list: MutableList<Item>) {
        val events = todayEvents
        if (events.isEmpty()) {
            list.add(HomeAdapter.EmptyTodayItem())
        } else {
            list.add(HomeAdapter.HeaderItem("今日安排", 0, true))
            // 今天的日程列表
            val size = events.size
            val eventItems = events.mapIndexed { index, event ->
                TodayEventItem(event, size > 1 && index == 0, size > 1 && index == size - 1)
            }
            list.addAll(eventItems)
            list.add(HomeAdapter.FooterItem(true))
        }
    }

    /**
     * Row order is fixed as card, today, recent, reminder; with every flag off the list is empty.
     */
    private fun buildItems(): List<Item> {
        val list = ArrayList<Item>()
        // 日历卡片
        if (setting.showCalendarCard) {
            list.add(findCalendarCardItem())
        }
        // 今日安排部分
        if (setting.showTodayArrangement) {
            addTodaySection(list)
        }
        // 近期安排部分
        if (setting.showRecentArrangement) {
            addRecentSection(list)
        }
        // 提醒部分
        if (setting.showReminder) {
            addRemindSection(list)
        }

        return list
    }

    /**
     * Searches the old items before they are replaced, reusing the existing card so its counts and
     * time survive; a new card is made only when none is present yet.
     */
    private fun findCalendarCardItem(): CalendarCardItem {
        if (items.isEmpty()) {
            return CalendarCardItem()
        } else {
            val i = items.indexOfFirst { item -> item is CalendarCardItem }
            if (i < 0) {
                return CalendarCardItem()
            } else {
                return items[i] as CalendarCardItem
            }
        }
    }

    /**
     * Dispatches on the holder's class. The casts hold only while getItemViewType and
     * onCreateViewHolder agree on which holder serves which Item. The three empty-state holders
     * get no item.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TodayCalendarHolder -> {
                holder.bind(item as CalendarCardItem, hidden, callback)
            }
            is HeaderHolder -> {
                holder.bind(item as HeaderItem, callback)
            }
            is FooterHolder -> {
                holder.bind(item as FooterItem)
            }
            is TodayEmptyHolder -> {
                holder.bind(hidden, callback)
            }
            is RecentEmptyHolder -> {
                holder.bind(callback)
            }
            is RemindEmptyHolder -> {
                holder.bind(callback)
            }
            is TodayEventViewHolder -> {
                holder.bind(item as TodayEventItem, currentTime, hidden, callback)
            }
            is RecentEventHolder -> {
                holder.bind(item as RecentEventItem, callback)
            }
            is ReminderEventViewHolder -> {
                holder.bind(item as RemindEventItem, callback)
            }
        }
    }

    /**
     * The numbers mirror the viewType values declared on the Item subclasses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        when (viewType) {
            0 -> {
                return TodayCalendarHolder.FACTORY.create(layoutInflater, parent)
            }
            1 -> {
                return HeaderHolder.FACTORY.create(layoutInflater, parent)
            }
            2 -> {
                return FooterHolder.FACTORY.create(layoutInflater, parent)
            }
            3->{
                return TodayEventViewHolder.FACTORY.create(layoutInflater, parent)
            }
            4->{
                return TodayEmptyHolder.FACTORY.create(layoutInflater, parent)
            }
            5->{
                return RecentEventHolder.FACTORY.create(layoutInflater, parent)
            }
            6->{
                return RecentEmptyHolder.FACTORY.create(layoutInflater, parent)
            }
            7->{
                return ReminderEventViewHolder.FACTORY.create(layoutInflater, parent)
            }
            8->{
                return RemindEmptyHolder.FACTORY.create(layoutInflater, parent)
            }
        }

        throw IllegalArgumentException("不支持的 viewType: $viewType")
    }

    /**
     * Rebinds only the today event rows, starting at the first TodayEventItem and covering
     * todayEvents.size rows. With the card and header before them and three events, positions 2 to
     * 4 are notified. The row list is not rebuilt, and nothing happens when there are no events or
     * the section is turned off.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshTodayEvents() {
        val count = todayEvents.size
        if (count < 1) return
        val changeIndex = items.indexOfFirst { item -> item is TodayEventItem }
        if (changeIndex < 0) return
        notifyItemRangeChanged(changeIndex, count)
    }

    /**
     * Mutates the existing card in place and rebinds just that row; it does nothing when the card
     * isn't shown.
     */
    fun updateDayEventCount(dayEventCount: DayEventCount) {
        val changeIndex = items.indexOfFirst { item -> item is CalendarCardItem }
        if (changeIndex < 0) return
        val item = items[changeIndex] as? CalendarCardItem
        item?.setCounts(dayEventCount.todayCount, dayEventCount.tomorrowCount, dayEventCount.theDayAfterTomorrowCount)
        notifyItemChanged(changeIndex)
    }

    /**
     * Rebinds everything, because several holder types read the hidden flag.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Stores the time for today event rows and pushes it into the card's timeMillis, but notifies
     * only the card row.
     */
    fun setCurrentTime(time: Long) {
        this.currentTime = time
        val changeIndex: Int = items.indexOfFirst { item -> item is CalendarCardItem }
        if (changeIndex < 0) return
        val item = items[changeIndex] as? CalendarCardItem
        item?.timeMillis = time
        notifyItemChanged(changeIndex)
    }

    /**
     * Each setter swaps in the new list and runs a full rebuild and notify through refreshItems.
     */
    fun setRecentEvents(events: List<AgendaSource>) {
        recentEvents = events
        refreshItems()
    }

    fun setRemindEvents(events: List<ContentItem>) {
        remindEvents = events
        refreshItems()
    }

    fun setSetting(setting: HomeCardSetting) {
        this.setting = setting
        refreshItems()
    }

    fun setTodayEvents(events: List<DayItem>) {
        todayEvents = events
        refreshItems()
    }

    /**
     * Common base type that every holder from the factories extends, so one adapter type can
     * return and bind all of them.
     */
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Draws one background spanning the today section, sizing it from fixed row heights instead of
     * measured views, so the card still looks whole when its header has scrolled out of view.
     */
    class TodayCardDecoration(private val context: Context, private val adapter: HomeAdapter) : RecyclerView.ItemDecoration() {

        /**
         * Set only through setEmptyState; when true, emptyDrawable is drawn instead of the rounded
         * card.
         */
        private var hasFooter = false

        /**
         * Starts true and is cleared after the first logged failure, so only the first draw error
         * from this decoration is reported.
         */
        private var warned = true

        /**
         * Rounded card drawable using cardCornerRadius, with vertical tiling clamped.
         */
        private val cardDrawable: Drawable = run {
            val radius = context.resources.getDimensionPixelOffset(R.dimen.cardCornerRadius)
            RoundedCornerDrawable.FACTORY.createFromResource(context, R.drawable.bg_today_card_3, radius).apply {
                setTileModeY(Shader.TileMode.CLAMP)
            }
        }
        private val emptyDrawable: Drawable =
            AppCompatResources.getDrawable(context, R.drawable.bg_home_today_card_empty)!!

        /**
         * hasFooter is still false here, so drawing starts with cardDrawable.
         */
        private var currentDrawable = if (hasFooter) emptyDrawable else cardDrawable

        /**
         * The three heights below are the per-row sizes assumed by getFooterTotalHeight and
         * computeTop.
         */
        private val footerHeight: Int =
            context.resources.getDimensionPixelOffset(R.dimen.home_today_card_footer_height)

        private val todayItemHeight: Int =
            context.resources.getDimensionPixelOffset(R.dimen.home_today_card_today_item_height)

        private val headerHeight : Int =
            context.resources.getDimensionPixelOffset(R.dimen.home_today_card_header_height)

        /**
         * 计算背景绘制边界
         */
        private fun drawBackground(parent: RecyclerView, items: List<View>) {
            // items holds the visible today header, event and footer views, in child order.
            val lm = parent.layoutManager as? LinearLayoutManager

            // Zero-sized bounds make the later draw call paint nothing.
            if (lm == null || isCardOffscreen(lm)) {
                currentDrawable.setBounds(0, 0, 0, 0)
                return
            }

            // Width comes from the first matching view, and height is always the full computed
            // card height, even when part of the card is off screen.
            try {
                val left = items.first().left
                val right = items.first().right

                val top = computeTop(parent, items, lm)

                val bottom = top + getFooterTotalHeight()

                currentDrawable.setBounds(left, top, right, bottom)
            } catch (e: Exception) {
                logDrawError(context, e)
                currentDrawable.setBounds(0, 0, 0, 0)
            }
        }

        // 计算今日安排卡片总高度
        private fun getFooterTotalHeight(): Int {
            if (!adapter.setting.showTodayArrangement) return 0
            val todayEvents = adapter.todayEvents
            if (todayEvents.isEmpty()) return 0
            return headerHeight + footerHeight + todayItemHeight * todayEvents.size
        }

        /**
         * When the header is on screen, its top is used directly. Otherwise the top is worked back
         * from the first visible today view. For example, the event at index 1 with its top at
         * -20, rows of 60 and a header of 40 gives -20 - (60 + 40) = -120.
         */
        private fun computeTop(parent: RecyclerView, items: List<View>, lm: LinearLayoutManager): Int {
            val firstVisiblePos = lm.findFirstVisibleItemPosition()
            val today = findTodaySectionIndex()

            if (firstVisiblePos <= today) {
                return items.first().top
            }
            val footer = findDaySectionIndex()
            if (firstVisiblePos > footer) {
                return 0
            } else {
                val vh = parent.findContainingViewHolder(items.first())
                    ?: return 0
                if (vh is HeaderHolder) {
                    return items.first().top
                }
                if (vh is FooterHolder) {
                    val offset = todayItemHeight * adapter.todayEvents.size
                    return items.first().top - (offset + headerHeight)
                }
                // indexOf matches the first event that is equal to this one, and the offset counts
                // the rows above it.
                val todayItem = adapter.items[vh.bindingAdapterPosition] as? TodayEventItem ?: return 0
                val index = adapter.todayEvents.indexOf(todayItem.event)
                val offset = index * todayItemHeight
                return vh.itemView.top - (offset + headerHeight)
            }
        }

        /**
         * Returns -1 when the today section is absent or has no events, since the header is added
         * only then.
         */
        private fun findTodaySectionIndex(): Int {
            return adapter.items.indexOfFirst { item ->
                item is HeaderItem && item.sectionType == 0
            }
        }

        /**
         * Returns -1 in the same cases as findTodaySectionIndex.
         */
        private fun findDaySectionIndex(): Int {
            return adapter.items.indexOfFirst { item -> item is FooterItem && item.hasMore }
        }

        /**
         * When the today section is absent, both indexes are -1, so any visible position counts as
         * off screen.
         */
        private fun isCardOffscreen(lm: LinearLayoutManager): Boolean {
            val firstVisiblePos = lm.findFirstVisibleItemPosition()
            val lastVisiblePos = lm.findLastVisibleItemPosition()
            val today = findTodaySectionIndex()
            val footer = findDaySectionIndex()
            return firstVisiblePos > footer || lastVisiblePos < today
        }

        private fun logDrawError(context: Context, e: Exception) {
            if (!warned) return
            warned = false
            UMCrash.generateCustomLog(e, "近期安排卡片背景绘制失败")
        }

        /**
         * Switches which drawable later frames use; bounds are recomputed on the next onDraw.
         */
        fun setEmptyState(empty: Boolean) {
            hasFooter = empty
            currentDrawable = if (hasFooter) emptyDrawable else cardDrawable
        }

        /**
         * Keeps today headers (isToday), footers whose lastItem is set, and today event rows. An
         * ItemDecoration's onDraw paints before the item views, so the background sits beneath
         * them.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val child = parent.children.filter { child ->
                when (val vh = parent.getChildViewHolder(child)) {
                    is HeaderHolder -> {
                        vh.isToday()
                    }
                    is FooterHolder -> {
                        vh.lastItem
                    }
                    else -> {
                        vh is TodayEventViewHolder
                    }
                }
            }.toList()

            if (child.isEmpty()) return

            drawBackground(parent, child)
            currentDrawable.draw(c)
        }
    }
}
