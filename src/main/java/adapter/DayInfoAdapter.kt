/*
 * Feeds a RecyclerView with one selected day's view: an almanac card first, then either a title
 * row followed by that day's events sorted by time, or a single empty-state row. A date callback
 * stores the day's CalendarInfo and its day of month, then rebuilds the row list from the info's
 * four event lists, filtered by three show flags. A theme callback and setFlags also trigger
 * refreshes. Binding reads the shared row list and the stored info, and tapping an event opens the
 * detail screen that matches its item type. Positions index straight into the row list, so it must
 * be rebuilt through buildItems whenever the info or the flags change.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.pager.DateSelectListener
import app.calendar2.CalendarContainer
import app.calendar2.CalendarInfo
import app.calendar2.CalendarItem
import app.calendar2.CalendarTheme
import app.calendar2.ContentItem
import app.calendar2.DateCallback
import app.calendar2.MarkItem
import app.calendar2.TaskItem
import app.prefs2.AppPreferences
import app.subscription.ui.EventDetailFragment
import app.view.util.dpToPx
import app.view.util.formatDate
import app.view.util.getFormattedString
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.invisible
import app.view.util.show
import app.util.CalendarUtils
import app.util.DateUtils
import lunar.LunarCalendar
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.schedule.view.RoundedColorView
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity
import datecalc.ConstellationUtils
import java.util.Calendar
import provider.RefreshableAdapter
import subscription.SubscriptionIcons

/**
 * Rows come from the items list, which buildItems always starts with one almanac row. Every change
 * to the selected info, theme or flags ends in a full notifyDataSetChanged rather than per-row
 * updates.
 */
@SuppressLint("NotifyDataSetChanged")
@Suppress("DEPRECATION")
class DayInfoAdapter(
    private val context: Context,
    private var showSubscriptions: Boolean,
    private var showReminders: Boolean,
    private var showPlans: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DateSelectListener, DateCallback, CalendarContainer, RefreshableAdapter {

    /**
     * View-type ids carried by each Item subclass. getItemViewType returns them and
     * onCreateViewHolder picks a layout from them, so each id must stay distinct.
     */
    companion object {
        private const val VIEW_TYPE_DEFAULT = 0 // 黄历
        private const val VIEW_TYPE_R60 = 1 // 日程项
        private const val VIEW_TYPE_EVENT_HEADER = 2 // 日程标题
        private const val VIEW_TYPE_NO_EVENTS = 3 // 无日程提示
    }

    /**
     * Last info passed to onDateSelected. It is null before any selection; then the almanac falls
     * back to the current date and no event rows are built.
     */
    private var dayInfo: CalendarInfo? = null
    /**
     * Set by setOnDateSelected. While it is null, bindAlmanac keeps the layout's own colours and
     * elevation.
     */
    private var theme: CalendarTheme? = null
    private var recyclerView: RecyclerView? = null
    private var headerContainer: FrameLayout? = null

    /**
     * Day of month parsed from the third dash-separated part of dateText, or 0 when no info is
     * set. isDayNear reads it, and the time-text helpers pass it to DateUtils.isDayAfter.
     */
    private var day = 0

    // 日期格式
    private val monthDayFormat = "M月d日"
    private val timeFormat = "HH:mm"
    private val headerDateFormat = "M月d日"

    // 当前日历
    private val calendar: Calendar = Calendar.getInstance()
    private val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    /**
     * Instance used for the animal, stem-branch year, lunar date and lunar festival lookups; the
     * solar-to-lunar conversion is called on LunarCalendar itself.
     */
    private val lunarCalendar = LunarCalendar()

    private val hourMinuteFormat = "HH:mm"

    // 日程列表项数据
    private sealed class Item(val type: Int)

    /**
     * Always the first row. It carries no data because bindAlmanac reads dayInfo directly.
     */
    private class AlmanacItem : Item(VIEW_TYPE_DEFAULT)

    private class EventsHeaderItem : Item(VIEW_TYPE_EVENT_HEADER)

    private class NoEventsItem : Item(VIEW_TYPE_NO_EVENTS)

    /**
     * One event row. time is the sort key and the reference for the relative-time prefix, extra is
     * the source TaskItem, CalendarItem, ContentItem or MarkItem, and isLast is set only on the
     * final row after sorting.
     */
    private class EventItem(
        val time: Long, val extra: Any, var isLast: Boolean = false
    ) : Item(VIEW_TYPE_R60)


    /**
     * Template drawables. bindEvent gives each row a new instance built from their constant state,
     * so rows do not share one drawable's state; a template is reused directly only when it has no
     * constant state.
     */
    private val itemBackground =
        context.resources.getDrawable(R.drawable.bg_day_info_events_item, context.theme)
    private val lastItemBackground =
        context.resources.getDrawable(R.drawable.bg_day_info_events_item_last, context.theme)

    /**
     * Built during construction, while dayInfo is still null, so the adapter starts with just the
     * almanac row and the empty-state row.
     */
    private var items: List<Item> = buildItems()

    /**
     * Missing lists on the info are treated as empty. A day with no data therefore yields no
     * events, and buildItems adds the empty-state row.
     */
    private fun collectEvents(): List<Item> {
        val info = dayInfo ?: return emptyList()
        val taskItems = info.taskItems ?: emptyList()
        val calendarItems = info.calendarItems ?: emptyList()
        val contentItems = info.contentItems ?: emptyList()
        val markItems = info.markItems ?: emptyList()
        return buildEventList(taskItems, calendarItems, contentItems, markItems)
    }

    /**
     * Stores the three filters and rebuilds the rows at once. Tasks are not filtered and always
     * appear.
     */
    fun setFlags(showSubscriptions: Boolean, showReminders: Boolean, showPlans: Boolean) {
        this.showSubscriptions = showSubscriptions
        this.showReminders = showReminders
        this.showPlans = showPlans
        rebuildItems()
    }

    /**
     * The list is replaced before notifying, so the RecyclerView reads counts and types from the
     * new list.
     */
    private fun rebuildItems() {
        items = buildItems()
        notifyDataSetChanged()
    }

    /** 选中日期在今天前后一天内时刷新 */
    override fun refreshIfToday() {
        if (isDayNear()) notifyDataSetChanged()
    }

    /**
     * Compares day-of-month numbers only, not months. With today the 10th, stored days 9 to 11
     * pass whatever month they belong to; day 0 (no selection) passes only when today is the 1st,
     * since the range is then 0 to 2.
     */
    private fun isDayNear(): Boolean {
        val today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        return today - 1 <= day && day <= today + 1
    }

    /**
     * A theme change only recolours, so every row rebinds without the list being rebuilt.
     */
    override fun setOnDateSelected(theme: CalendarTheme) {
        this.theme = theme
        notifyDataSetChanged()
    }

    override fun onDateSelected(info: CalendarInfo?) {
        dayInfo = info
        // dateText must have at least three dash-separated parts with a numeric third part. A null
        // info gives 0.
        day = info?.dateText?.split("-")?.get(2)?.toInt() ?: 0
        // Events depend on the new info, so the rows are rebuilt, not just rebound.
        rebuildItems()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getContainer(): FrameLayout? {
        return headerContainer
    }

    override fun setContainer(container: FrameLayout?) {
        this.headerContainer = container
    }

    // 黄历
    class AlmanacViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<View>(R.id.almanac_root)
        val date2 = itemView.findViewById<TextView>(R.id.tv_date)
        val dateDetail = itemView.findViewById<TextView>(R.id.tv_date_detail)
        val lunar = itemView.findViewById<TextView>(R.id.tv_lunar_info)
        val festival2 = itemView.findViewById<TextView>(R.id.tv_festival_info)
        val divider = itemView.findViewById<View>(R.id.divider)
        val suitFlag = itemView.findViewById<TextView>(R.id.tv_suit_flag)
        val suit = itemView.findViewById<TextView>(R.id.tv_suit)
        val unsuitFlag = itemView.findViewById<TextView>(R.id.tv_unsuit_flag)
        val unsuit = itemView.findViewById<TextView>(R.id.tv_unsuit)
        val animalIcon = itemView.findViewById<ImageView>(R.id.iv_animal)
        val animalBg = itemView.findViewById<ImageView>(R.id.iv_animal_bg)
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    }

    /**
     * icon, iconTint and colorBlock are alternative markers. bindEvent shows exactly one of them
     * for each item type.
     */
    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<View>(R.id.item_root)
        // subscription icon
        val icon = itemView.findViewById<ImageView>(R.id.iv_icon)
        // icon tint
        val iconTint = itemView.findViewById<ImageView>(R.id.iv_icon_tint)
        // color block
        val colorBlock = itemView.findViewById<RoundedColorView>(R.id.color_block)
        // main text
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        // time detail
        val timeView = itemView.findViewById<TextView>(R.id.tv_time)
        val divider = itemView.findViewById<View>(R.id.divider)
        val timePrefixView = itemView.findViewById<TextView>(R.id.tv_time_prefix)
        // space
        val bottomSpace = itemView.findViewById<View>(R.id.bottom_space)
    }

    /**
     * Holds no views to fill; the empty-state layout is static, and onBindViewHolder leaves it
     * alone.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type is stored on the item itself, so it always matches the list built by
     * buildItems.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_DEFAULT) {
            val view = inflater.inflate(R.layout.adapter_almanac_day_info_layout, parent, false)
            return AlmanacViewHolder(view)
        } else if (viewType == VIEW_TYPE_EVENT_HEADER) {
            val view = inflater.inflate(R.layout.item_day_info_events_title, parent, false)
            return TitleViewHolder(view)
        } else if (viewType == VIEW_TYPE_NO_EVENTS) {
            val view = inflater.inflate(R.layout.item_day_info_events_empty, parent, false)
            return EmptyViewHolder(view)
        }
        // Any type not matched above, which in this list is only VIEW_TYPE_R60, gets the event
        // layout.
        val view = inflater.inflate(R.layout.item_day_info_events, parent, false)
        return EventViewHolder(view)
    }

    /**
     * Each holder class matches at most one check. EmptyViewHolder matches none and is left as
     * inflated.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AlmanacViewHolder) bindAlmanac(holder)
        if (holder is TitleViewHolder) bindTitle(holder)
        if (holder is EventViewHolder) bindEvent(holder, position)
    }

    private fun bindTitle(holder: TitleViewHolder) {
        // With calendarStyle 1 the header shows the selected day's month-day and weekday; any
        // other style shows a fixed string.
        if (AppPreferences.calendarStyle == 1) {
            holder.titleView.text = getTitleText()
        } else {
            holder.titleView.setText(R.string.today_arrangement_title)
        }
    }

    private fun bindEvent(holder: EventViewHolder, position: Int) {
        val entity = items[position]
        // Guards against a position that does not hold an event row.
        if (entity !is EventItem) return
        val now = System.currentTimeMillis()
        val time = entity.time
        // The prefix appears only for events from the current minute up to 120 minutes ahead. Past
        // events and later ones hide it, which matters because holders are recycled.
        if (isWithinTwoHours(now, time)) {
            holder.timePrefixView.text = formatRelativeTime(now, time)
            holder.timePrefixView.visibility = View.VISIBLE
        } else {
            holder.timePrefixView.visibility = View.GONE
        }
        // The final event gets the bottom spacer and the separate last-item background; every
        // other event clears both.
        if (entity.isLast) {
            holder.bottomSpace.visibility = View.VISIBLE
            holder.itemView.background =
                lastItemBackground.constantState?.newDrawable(context.resources, context.theme) ?: lastItemBackground
        } else {
            holder.bottomSpace.visibility = View.GONE
            holder.itemView.background =
                itemBackground.constantState?.newDrawable(context.resources, context.theme) ?: itemBackground
        }
        val extra = entity.extra
        // Tasks show a colour block, subscriptions a loaded icon, and reminders and plans a fixed
        // tinted icon. Each branch sets all three visibilities because a recycled holder keeps
        // whatever the previous item set.
        if (extra is TaskItem) {
            holder.icon.visibility = View.GONE
            holder.iconTint.visibility = View.GONE
            holder.colorBlock.visibility = View.VISIBLE
            // The colour value is applied directly as an ARGB color.
            holder.colorBlock.setBackgroundColor(extra.color)
            holder.titleView.text = extra.content
            holder.timeView.text = scheduleTimeRange(extra)
        } else if (extra is CalendarItem) {
            holder.icon.visibility = View.VISIBLE
            holder.iconTint.visibility = View.GONE
            holder.colorBlock.visibility = View.GONE
            SubscriptionIcons.loadIconSized(holder.icon, extra.icon, extra.iconRes)
            holder.titleView.text = extra.title
            holder.timeView.text = subscriptionTimeText(extra)
        } else if (extra is ContentItem) {
            holder.icon.visibility = View.GONE
            holder.iconTint.visibility = View.VISIBLE
            holder.colorBlock.visibility = View.GONE
            holder.iconTint.setImageResource(R.drawable.ic_home_drawer_reminder_18_default)
            holder.titleView.text = extra.detail
            holder.timeView.text = reminderTimeText(extra)
        } else if (extra is MarkItem) {
            holder.icon.visibility = View.GONE
            holder.iconTint.visibility = View.VISIBLE
            holder.colorBlock.visibility = View.GONE
            holder.iconTint.setImageResource(R.drawable.icon_compact_todo)
            holder.titleView.text = extra.content
            holder.timeView.text = planTimeText(extra)
        }
        // Events sit at the end of the list, so hiding the divider at the last position hides it
        // only under the final event.
        holder.divider.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
        // The listener captures the position at bind time, and onEventClick reads items at that
        // index when tapped.
        holder.root.setOnClickListener { onEventClick(position, it) }
    }

    /**
     * Each branch casts the item's tag, and for subscriptions also its extra, to the entity type
     * its target screen needs, so a tag of another type throws ClassCastException. Subscription
     * details also need the adapter's context to be a FragmentActivity, because the fragment is
     * shown through its supportFragmentManager.
     */
    private fun onEventClick(position: Int, view: View) {
        val entity = items[position]
        if (entity !is EventItem) return
        val extra = entity.extra
        if (extra is TaskItem) {
            ScheduleDetailActivity.launchForEntity(context, extra.tag as ScheduleEntity)
        } else if (extra is CalendarItem) {
            val activity = context as androidx.fragment.app.FragmentActivity
            EventDetailFragment.show(
                extra.tag as SubscriptItemEventEntity,
                extra.extra as SubscriptItemEntity,
                activity.supportFragmentManager
            )
        } else if (extra is ContentItem) {
            ReminderDetailActivity.start(context, (extra.tag as RemindEntity).id.toLong())
        } else if (extra is MarkItem) {
            PlanDetailActivity2.start(context, (extra.tag as PlanEntity).id)
        }
    }

    /**
     * Fills the almanac card from dayInfo or, when it is null, from the current time. In both
     * paths the lunar line is stem-branch year, 年, lunar date and constellation. The festival line
     * starts with the week-of-year text and may add the day's own text and the lunar festival.
     */
    @SuppressLint("SetTextI18n")
    private fun bindAlmanac(holder: AlmanacViewHolder) {

        theme?.let {
            // almanacStyle 1 hides the card. The text below is still filled, so the card is ready
            // if the style changes.
            if (it.almanacStyle == 1) {
                holder.root.hide()
            } else {
                holder.root.show()
                holder.date2.setTextColor(it.primaryTextColor)
                holder.dateDetail.setTextColor(it.primaryTextColor)
                holder.lunar.setTextColor(it.secondaryTextColor)
                holder.festival2.setTextColor(it.secondaryTextColor)
                holder.divider.setBackgroundColor(it.dividerColor)
                holder.suit.setTextColor(it.secondaryTextColor)
                holder.unsuit.setTextColor(it.secondaryTextColor)
                if (it.showShadow) {
                    holder.root.elevation = 1.dpToPx()
                } else {
                    holder.root.elevation = 0f
                }
            }
        }

        if (dayInfo != null) {
            holder.date2.text = dayInfo!!.time.formatDate(headerDateFormat)
            // calendar is shared across binds, so it is reset to the selected time before the day
            // suffix, constellation and week number read it.
            calendar.setTimeInMillis(dayInfo!!.time)
            holder.dateDetail.text =
                CalendarUtils.getWeekText(dayInfo!!.time) + CalendarUtils.getDaySuffix(calendar.timeInMillis)

            // dateText is parsed as year, month and day. chineseDate[0] is the lunar year, which
            // drives the zodiac animal and the stem-branch year.
            val dateText = dayInfo!!.dateText.split("-")
            val chineseDate = LunarCalendar.solarToLunar(
                dateText[0].toInt(), dateText[1].toInt(), dateText[2].toInt()
            )
            val animalYear = lunarCalendar.getAnimal(chineseDate[0])
            setZodiacImages(animalYear, holder.animalIcon, holder.animalBg, true)
            val jianzhi = lunarCalendar.getGanZhiYear(chineseDate[0])
            val month = lunarCalendar.getLunarDate(
                dateText[0].toInt(), dateText[1].toInt(), dateText[2].toInt()
            )
            holder.lunar.text =
                jianzhi + "年" + month + " " + ConstellationUtils.getConstellation(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            // Set after the constellation read and before WEEK_OF_YEAR, so week 1 must hold at
            // least four days of the new year. The fallback branch uses a fresh Calendar with the
            // locale's defaults.
            calendar.minimalDaysInFirstWeek = 4

            var collapsedLunarText = getFormattedString(
                R.string.calendar_week_info2, calendar.get(Calendar.WEEK_OF_YEAR).toString()
            )

            // When the day has its own text, it is merged with the lunar festival. For example,
            // the text 中秋节 becomes 中秋 once 节 is removed; if the festival text contains 中秋, only
            // the festival is appended, so the name does not appear twice. Otherwise both are
            // appended.
            if (!dayInfo?.text.isNullOrBlank()) {
                val festivalInfo = if (CalendarUtils.isShowLunarFestival()) {
                    lunarCalendar.getLunarFestival(
                        dateText[0].toInt(), dateText[1].toInt(), dateText[2].toInt()
                    )
                } else {
                    ""
                }
                collapsedLunarText = if (festivalInfo.isNullOrBlank()) {
                    "$collapsedLunarText ${dayInfo!!.text}"
                } else {
                    (if (!festivalInfo.contains(
                            dayInfo!!.text!!.replace("节", ""), false
                        )
                    ) "${collapsedLunarText} ${dayInfo!!.text} $festivalInfo"
                    else "${collapsedLunarText} ${festivalInfo}")
                }
            } else {
                val festivalInfo = if (CalendarUtils.isShowLunarFestival()) {
                    lunarCalendar.getLunarFestival(
                        dateText[0].toInt(), dateText[1].toInt(), dateText[2].toInt()
                    )
                } else {
                    ""
                }
                collapsedLunarText = if (festivalInfo.isNullOrBlank()) {
                    collapsedLunarText
                } else {
                    "$collapsedLunarText $festivalInfo"
                }
            }
            holder.festival2.text = collapsedLunarText

            // The divider starts invisible, still taking its space, and shows only when a subtitle
            // or title row follows.
            holder.divider.invisible()

            if (!dayInfo!!.subtitle.isNullOrBlank()) {
                holder.divider.show()
                holder.suitFlag.show()
                holder.suit.show()
                holder.suit.text = dayInfo!!.subtitle
            } else {
                holder.suitFlag.hide()
                holder.suit.hide()
            }
            // Bottom padding of 12dp is used only when a subtitle is shown without a title. Every
            // other case pads 12dp on the left only.
            if (!dayInfo!!.title.isNullOrBlank()) {
                holder.divider.show()
                holder.unsuitFlag.show()
                holder.unsuit.show()
                holder.unsuit.text = dayInfo!!.title
                holder.root.setPadding(
                    12.dpToPx().toInt(),
                    0,
                    0,
                    0
                )
            } else {
                holder.unsuitFlag.hide()
                holder.unsuit.hide()
                if (!dayInfo!!.subtitle.isNullOrBlank()) {
                    holder.root.setPadding(
                        12.dpToPx().toInt(),
                        0,
                        0,
                        12.dpToPx().toInt()
                    )
                } else {
                    holder.root.setPadding(
                        12.dpToPx().toInt(),
                        0,
                        0,
                        0
                    )
                }
            }

        } else {
            // With no selection, every value comes from the current moment, and both subtitle rows
            // are hidden.
            val c = Calendar.getInstance()
            holder.date2.text = c.getTimeInMillis().formatDate(headerDateFormat)
            holder.dateDetail.text =
                CalendarUtils.getWeekText(c.getTimeInMillis()) + CalendarUtils.getDaySuffix(c.getTimeInMillis())
            val chineseDate = LunarCalendar.solarToLunar(
                c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH)
            )
            val animalYear = lunarCalendar.getAnimal(chineseDate[0])
            setZodiacImages(animalYear, holder.animalIcon, holder.animalBg, true)
            val jianzhi = lunarCalendar.getGanZhiYear(chineseDate[0])
            val month = lunarCalendar.getLunarDate(
                c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH)
            )
            holder.lunar.text =
                jianzhi + "年" + month + " " + ConstellationUtils.getConstellation(c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
            var collapsedLunarText = getFormattedString(
                R.string.calendar_week_info2, c.get(Calendar.WEEK_OF_YEAR).toString()
            )

            val festivalInfo = if (CalendarUtils.isShowLunarFestival()) {
                lunarCalendar.getLunarFestival(
                    c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH)
                )
            } else {
                ""
            }
            collapsedLunarText = if (festivalInfo.isNullOrBlank()) {
                collapsedLunarText
            } else {
                "$collapsedLunarText $festivalInfo"
            }
            holder.festival2.text = collapsedLunarText
            holder.suitFlag.hide()
            holder.suit.hide()
            holder.unsuitFlag.hide()
            holder.unsuit.hide()
            holder.root.setPadding(
                12.dpToPx().toInt(),
                0,
                0,
                0
            )

        }
    }

    /**
     * Maps the animal name to an icon and a background drawable; large picks the _l background
     * over _s, and every call here passes true. A name outside the twelve cases leaves both images
     * unchanged, so a recycled view keeps its previous ones.
     */
    private fun setZodiacImages(
        animalYear: String, animalIcon: ImageView, animalIconBg: ImageView, large: Boolean
    ) {
        when (animalYear) {
            "兔" -> {
                animalIcon.setImageResource(R.drawable.rabbit)
                if (large) animalIconBg.setImageResource(R.drawable.bg_rabbit_l)
                else animalIconBg.setImageResource(R.drawable.bg_rabbit_s)
            }

            "牛" -> {
                animalIcon.setImageResource(R.drawable.cow)
                if (large) animalIconBg.setImageResource(R.drawable.bg_cow_l)
                else animalIconBg.setImageResource(R.drawable.bg_cow_s)
            }

            "狗" -> {
                animalIcon.setImageResource(R.drawable.dog)
                if (large) animalIconBg.setImageResource(R.drawable.bg_dog_l)
                else animalIconBg.setImageResource(R.drawable.bg_dog_s)
            }

            "猪" -> {
                animalIcon.setImageResource(R.drawable.pig)
                if (large) animalIconBg.setImageResource(R.drawable.bg_pig_l)
                else animalIconBg.setImageResource(R.drawable.bg_pig_s)
            }

            "猴" -> {
                animalIcon.setImageResource(R.drawable.monkey)
                if (large) animalIconBg.setImageResource(R.drawable.bg_monkey_l)
                else animalIconBg.setImageResource(R.drawable.bg_monkey_s)
            }

            "羊" -> {
                animalIcon.setImageResource(R.drawable.sheep)
                if (large) animalIconBg.setImageResource(R.drawable.bg_sheep_l)
                else animalIconBg.setImageResource(R.drawable.bg_sheep_s)
            }

            "虎" -> {
                animalIcon.setImageResource(R.drawable.tiger)
                if (large) animalIconBg.setImageResource(R.drawable.bg_tiger_l)
                else animalIconBg.setImageResource(R.drawable.bg_tiger_s)
            }

            "蛇" -> {
                animalIcon.setImageResource(R.drawable.snake)
                if (large) animalIconBg.setImageResource(R.drawable.bg_snake_l)
                else animalIconBg.setImageResource(R.drawable.bg_snake_s)
            }

            "马" -> {
                animalIcon.setImageResource(R.drawable.horse)
                if (large) animalIconBg.setImageResource(R.drawable.bg_horse_l)
                else animalIconBg.setImageResource(R.drawable.bg_horse_s)
            }

            "鸡" -> {
                animalIcon.setImageResource(R.drawable.rooster)
                if (large) animalIconBg.setImageResource(R.drawable.bg_rooster_l)
                else animalIconBg.setImageResource(R.drawable.bg_rooster_s)
            }

            "鼠" -> {
                animalIcon.setImageResource(R.drawable.mouse)
                if (large) animalIconBg.setImageResource(R.drawable.bg_mouse_l)
                else animalIconBg.setImageResource(R.drawable.bg_mouse_s)
            }

            "龙" -> {
                animalIcon.setImageResource(R.drawable.dragon)
                if (large) animalIconBg.setImageResource(R.drawable.bg_dragon_l)
                else animalIconBg.setImageResource(R.drawable.bg_dragon_s)
            }
        }
    }


    /**
     * Uses the selected day's time when there is one, otherwise the current time.
     */
    private fun getTitleText(): String {
        val calendarInstance = Calendar.getInstance()
        dayInfo?.let {
            calendarInstance.timeInMillis = it.time
        }
        val date =
            CalendarUtils.getMonthDayText(calendarInstance.timeInMillis) + " " + CalendarUtils.getWeekText(calendarInstance.timeInMillis)
        return "$date"
    }

    /**
     * Both times are floored to whole minutes before subtracting, so seconds are ignored. Callers
     * only reach this with gaps of 0 to 120 minutes: 0 gives 现在, 45 gives 45分钟后, 60 gives 1小时后, 75
     * gives 1小时15分钟后 and 120 gives 2小时后.
     */
    private fun formatRelativeTime(now: Long, eventTime: Long): String {
        val nowMin = now / 60000
        val eventMin = eventTime / 60000
        val diff = eventMin - nowMin
        val hours = diff / 60
        val minutes = diff % 60
        return when {
            hours < 1 && minutes < 1 -> "现在"
            hours < 1 -> "${minutes}分钟后"
            minutes < 1 -> "${hours}小时后"
            else -> "${hours}小时${minutes}分钟后"
        }
    }

    /**
     * A time of 0 or less means there is no start time, so the title text is shown in the time
     * slot instead.
     */
    private fun subscriptionTimeText(item: CalendarItem): String {
        if (item.time > 0) {
            val c = Calendar.getInstance()
            c.timeInMillis = item.time
            // The event is treated as the next day, with the tomorrow_start_time2 text, when it
            // falls on the day after the selected one. Any other day uses tomorrow_start_time1.
            return if (DateUtils.isDayAfter(c, day)) {
                getFormattedString(R.string.tomorrow_start_time2, item.label)
            } else {
                getFormattedString(R.string.tomorrow_start_time1, item.label)
            }
        } else {
            return item.title
        }
    }

    /**
     * Same rule as subscriptionTimeText, using the plan's time text and falling back to its
     * content.
     */
    private fun planTimeText(item: MarkItem): String {
        if (item.time > 0) {
            val c = Calendar.getInstance()
            c.timeInMillis = item.time
            return if (DateUtils.isDayAfter(c, day)) {
                getFormattedString(R.string.tomorrow_start_time2, item.timeText)
            } else {
                getFormattedString(R.string.tomorrow_start_time1, item.timeText)
            }
        } else {
            return item.content
        }
    }

    /**
     * Same rule again, using the reminder's time text and falling back to its detail.
     */
    private fun reminderTimeText(item: ContentItem): String {
        if (item.time > 0) {
            val c = Calendar.getInstance()
            c.timeInMillis = item.time
            return if (DateUtils.isDayAfter(c, day)) {
                getFormattedString(R.string.tomorrow_start_time2, item.timeText)
            } else {
                getFormattedString(R.string.tomorrow_start_time1, item.timeText)
            }
        } else {
            return item.detail
        }
    }

    /**
     * AM or PM is decided from the start time alone, so a task starting before noon uses the
     * morning range even if it ends in the afternoon.
     */
    private fun scheduleTimeRange(item: TaskItem): String {
        val c = Calendar.getInstance()
        c.timeInMillis = item.startTime
        val AMOrPM = c.get(Calendar.AM_PM)
        // The next-day check runs before the all-day check. An all-day task on the next day
        // therefore shows a time range, not the all-day text.
        return if (DateUtils.isDayAfter(c, day)) {
            getFormattedString(
                R.string.tomorrow_am_time_range,
                item.startTime.formatDate(hourMinuteFormat),
                item.endTime.formatDate(hourMinuteFormat)
            )
        } else if (item.isAllDay) {
            getStringRes(R.string.all_day)
        } else if (AMOrPM == Calendar.AM) {
            getFormattedString(
                R.string.am_time_range,
                item.startTime.formatDate(hourMinuteFormat),
                item.endTime.formatDate(hourMinuteFormat)
            )
        } else {
            getFormattedString(
                R.string.pm_time_range,
                item.startTime.formatDate(hourMinuteFormat),
                item.endTime.formatDate(hourMinuteFormat)
            )
        }
    }

    /**
     * Both times are floored to minutes and both ends of the range count: an event at the current
     * minute or exactly 120 minutes later qualifies, and an event in a past minute does not.
     */
    private fun isWithinTwoHours(now: Long, eventTime: Long): Boolean {
        val nowMin = now / 60000
        val eventMin = eventTime / 60000
        return eventMin in nowMin..(nowMin + 120)
    }

    /**
     * The header row is added only when there is at least one event; otherwise the single
     * empty-state row follows the almanac.
     */
    private fun buildItems(): List<Item> {
        val result = mutableListOf<Item>()
        result.add(AlmanacItem())
        val events = collectEvents()
        if (events.isNotEmpty()) {
            result.add(EventsHeaderItem())
            result.addAll(events)
        } else {
            result.add(NoEventsItem())
        }
        return result
    }

    private fun buildEventList(
        taskList: List<TaskItem>,
        subscription: List<CalendarItem>,
        reminder: List<ContentItem>,
        plans: List<MarkItem>
    ): MutableList<Item> {
        // Tasks are always added; subscriptions, reminders and plans are added only when their
        // flag is set.
        val all = mutableListOf<EventItem>()
        all.addAll(taskList.map { EventItem(it.startTime, it) })
        if (showSubscriptions) all.addAll(subscription.map { EventItem(it.time, it) })
        if (showReminders) all.addAll(reminder.map { EventItem(it.time, it) })
        if (showPlans) all.addAll(plans.map { EventItem(it.time, it) })
        // sortWith is stable, so events with equal times keep insertion order: tasks, then
        // subscriptions, reminders and plans.
        all.sortWith(EventTimeComparator)
        if (all.isNotEmpty()) {
            // Set after sorting so the flag marks the latest event, which bindEvent styles as the
            // last row.
            all.last().isLast = true
        }
        return all.toMutableList()
    }

    /**
     * Orders by time using < and > instead of subtraction, because the difference of two Long
     * values may not fit in the Int result.
     */
    private object EventTimeComparator : Comparator<EventItem> {
        override fun compare(a: EventItem, b: EventItem): Int {
            return when {
                a.time < b.time -> -1
                a.time > b.time -> 1
                else -> 0
            }
        }
    }
}
