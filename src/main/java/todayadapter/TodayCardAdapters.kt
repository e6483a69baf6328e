package todayadapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.ContentItem
import app.home.reminder.RecentEventHolder
import app.home.reminder.ReminderEventViewHolder
import app.home.reminder.TodayCalendarHolder
import app.home.reminder.TodayEventViewHolder
import app.model8.AgendaSource
import app.model8.DayItem
import calendar.home.HomeAdapter

/*
 * The card lists of the older today pages (HomeTodayFragment, HomeTodayFragmentV2): each card is a
 * list of its own, drawn with the row holders of the home list (HomeAdapter). A tap on a row opens
 * nothing; those pages never set a row listener.
 */

/** The day's items; a row before the time of the last load or refreshTime is drawn faded. */
@SuppressLint("NotifyDataSetChanged")
class ArrangementAdapter @JvmOverloads constructor(
    context: Context, private var items: List<DayItem>, private val hidden: Boolean = false
) : RecyclerView.Adapter<TodayEventViewHolder>(), TodayEventViewHolder.Callback {
    private var currentTime = System.currentTimeMillis()

    fun setData(list: List<DayItem>, time: Long) {
        items = list
        currentTime = time
        notifyDataSetChanged()
    }

    /** True once the minute shown has passed. */
    fun needsTimeRefresh() = items.isNotEmpty() && System.currentTimeMillis() / 60000 != currentTime / 60000

    fun refreshTime() {
        currentTime = System.currentTimeMillis()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TodayEventViewHolder.FACTORY.create(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: TodayEventViewHolder, position: Int) {
        val many = items.size > 1
        holder.bind(HomeAdapter.TodayEventItem(items[position], many && position == 0, many && position == items.size - 1),
            currentTime, hidden, this)
    }

    override fun onTodayEventClick(item: HomeAdapter.TodayEventItem) {}
}

/** Upcoming schedules, subscriptions, plans and reminders. */
@SuppressLint("NotifyDataSetChanged")
class SchedulesAdapter(context: Context, private var items: List<AgendaSource>) :
    RecyclerView.Adapter<RecentEventHolder>(), RecentEventHolder.EventClickCallback {

    fun setData(list: List<AgendaSource>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecentEventHolder.FACTORY.create(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: RecentEventHolder, position: Int) =
        holder.bind(HomeAdapter.RecentEventItem(items[position], position == 0), this)

    override fun onEventSelected(item: HomeAdapter.RecentEventItem) {}
}

/** Reminder days to come. */
@SuppressLint("NotifyDataSetChanged")
class RemindersAdapter(context: Context) :
    RecyclerView.Adapter<ReminderEventViewHolder>(), ReminderEventViewHolder.ItemClickListener {
    private var items: List<ContentItem> = emptyList()

    fun setData(list: List<ContentItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReminderEventViewHolder.create(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: ReminderEventViewHolder, position: Int) =
        holder.bind(HomeAdapter.RemindEventItem(items[position], position == 0), this)

    override fun onItemClicked(remindItem: HomeAdapter.RemindEventItem) {}
}

/** The calendar card of one day: date, lunar date and the counts of it and the next two days. */
class DayInfoAdapter @JvmOverloads constructor(
    context: Context, dayMillis: Long = System.currentTimeMillis(), private var hidden: Boolean = false
) : RecyclerView.Adapter<TodayCalendarHolder>(), TodayCalendarHolder.DayClickCallback {
    private val card = HomeAdapter.CalendarCardItem().apply { timeMillis = dayMillis }

    /** Theme 20 (a picture theme) draws the card without its background. */
    fun setThemeStyle(style: Int) {
        hidden = style == 20
        notifyItemChanged(0)
    }

    fun setDay(millis: Long) {
        card.timeMillis = millis
        notifyItemChanged(0)
    }

    /** Not loaded, the counts show as dashes. */
    fun setCountsLoaded(loaded: Boolean) {
        if (!loaded) setCounts(0, 0, 0)
    }

    fun setCounts(today: Int, tomorrow: Int, dayAfterTomorrow: Int) {
        card.setCounts(today, tomorrow, dayAfterTomorrow)
        notifyItemChanged(0)
    }

    /** True once the day shown is no longer today. */
    fun shouldRefresh() = !DateUtils.isToday(card.timeMillis)

    fun onTodayChanged() = setDay(System.currentTimeMillis())

    fun refreshShortcuts() = notifyItemChanged(0)

    fun refreshUnreadCount() = notifyItemChanged(0)

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TodayCalendarHolder.FACTORY.create(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: TodayCalendarHolder, position: Int) = holder.bind(card, hidden, this)

    override fun onCardClick() {}

    override fun onDayClick(timeMills: Long) {}
}
