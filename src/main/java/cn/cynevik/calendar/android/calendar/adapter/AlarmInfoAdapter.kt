/*
 * Binds one ContentItem per row and tints the divider and both texts from the theme when one is
 * given. A single Calendar is shared by the whole adapter: the constructor sets it from timestamp
 * and reads today's day of month, and each bind then overwrites its time with the alarm's before
 * DateUtils.isDayAfter compares the two.
 */
package cn.cynevik.calendar.android.calendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.CalendarTheme
import app.calendar2.ContentItem
import app.util.DateUtils
import app.view.util.getFormattedString
import app.view.util.hide
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import java.util.Calendar

/**
 * The reminder rows of one day in CalendarDayInfoAdapter: the content and its time, "明天" before
 * the time of a reminder on the next day. A row opens its reminder.
 */
class AlarmInfoAdapter(private val context: Context, private val alarms: List<ContentItem>,
                       private val theme: CalendarTheme?, date: String, timestamp: Long) :
        RecyclerView.Adapter<AlarmInfoAdapter.AlarmViewHolder>() {
    /**
     * onBindViewHolder changes this calendar's time for each row, but today is read once here
     * before any bind, so those changes never move it.
     */
    private val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
    private val today = calendar.get(Calendar.DAY_OF_MONTH)

    class AlarmViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val infoText: TextView = item.findViewById(R.id.tv_book_info)
        val timeText: TextView = item.findViewById(R.id.tv_book_time)
        val divider: View = item.findViewById(R.id.divider1)
    }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        val alarm = alarms[position]
        theme?.apply {
            holder.divider.setBackgroundColor(dividerColor)
            holder.infoText.setTextColor(infoTextColor)
            holder.timeText.setTextColor(timeTextColor)
        }
        holder.infoText.text = alarm.content
        // A time of zero or less means there is no clock time, so the row shows alarm.detail in
        // place of a time.
        if (alarm.time > 0) {
            calendar.timeInMillis = alarm.time
            // A day past today's, or one whose previous day is today (across a month end), is tomorrow.
            val tomorrow = DateUtils.isDayAfter(calendar, today)
            holder.timeText.text = getFormattedString(
                    if (tomorrow) R.string.tomorrow_start_time2 else R.string.tomorrow_start_time1, alarm.timeText)
        } else {
            holder.timeText.text = alarm.detail
        }
        // Both branches are needed because holders are recycled, and a holder that once held the
        // last row still has its divider hidden.
        if (position == alarms.size - 1) holder.divider.hide() else holder.divider.show()
        holder.itemView.setOnClickListener {
            // Reads the position at click time rather than the bound one, since rows can move
            // after binding; tag must be a RemindEntity, or the cast throws ClassCastException.
            val reminder = alarms[holder.adapterPosition].tag as RemindEntity
            ReminderDetailActivity.start(context, reminder.id.toLong())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder =
            AlarmViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.adapter_book_info_item_layout, parent, false))

    override fun getItemCount(): Int = alarms.size
}
