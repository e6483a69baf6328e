/*
 * Shows schedule tasks as rows, each with a time text, the content text, a colour dot and a
 * divider. For each bind, a shared Calendar is set to the task's start time. It is used both to
 * test whether the start falls on the day after `today` and to read whether the start is AM or PM.
 * That test picks between a tomorrow range, an all-day label and an AM or PM range. Tapping a row
 * casts the task's `tag` to ScheduleEntity and launches ScheduleDetailActivity for it.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar2.CalendarTheme
import app.calendar2.TaskItem
import app.util.DateUtils
import app.view.util.formatDate
import app.view.util.getFormattedString
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import cn.cynevik.calendar.android.schedule.view.CircleColorView
import java.util.Calendar

/**
 * `today` is a day of month that is passed to DateUtils.isDayAfter together with the Calendar set
 * to each start time.
 */
class ScheduleInfoAdapter(private val context: Context, private val today: Int,
                          private val theme: CalendarTheme?, private val schedules: List<TaskItem>) :
        RecyclerView.Adapter<ScheduleInfoAdapter.ScheduleViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val calendar = Calendar.getInstance()
    private var timeFormat = "HH:mm"

    class ScheduleViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val infoText = item.findViewById<TextView>(R.id.tv_schedule_info)
        val timeText = item.findViewById<TextView>(R.id.tv_schedule_time)
        val colorDot = item.findViewById<CircleColorView>(R.id.iv_schedule)
        val divider = item.findViewById<View>(R.id.divider1)
    }

    override fun onBindViewHolder(holder: ScheduleViewHolder, position: Int) {
        val schedule = schedules[position]
        theme?.apply {
            holder.infoText.setTextColor(infoTextColor)
            holder.timeText.setTextColor(timeTextColor)
            holder.divider.setBackgroundColor(dividerColor)
        }
        calendar.timeInMillis = schedule.startTime
        // AM or PM is taken from the start time only. A task from 13:30 to 15:00 gets
        // pm_time_range, and one from 11:00 to 13:00 gets am_time_range.
        val amPm = calendar.get(Calendar.AM_PM)
        // A day of month past today's, or a start whose previous day is today (across a month end),
        // means the schedule starts tomorrow
        if (DateUtils.isDayAfter(calendar, today)) {
            // This text is used for every start that falls tomorrow, whether morning or afternoon,
            // and it is checked before isAllDay, so an all-day task that starts tomorrow still
            // shows a time range.
            holder.timeText.text = getFormattedString(R.string.tomorrow_am_time_range, schedule.startTime.formatDate(timeFormat), schedule.endTime.formatDate(timeFormat))
        } else {
            if (schedule.isAllDay) {
                // An all-day task that starts today shows only the all-day label, with no start or
                // end times.
                holder.timeText.text = getStringRes(R.string.all_day)
            } else {
                holder.timeText.text = if (amPm == Calendar.AM) getFormattedString(R.string.am_time_range, schedule.startTime.formatDate(timeFormat), schedule.endTime.formatDate(timeFormat))
                else getFormattedString(R.string.pm_time_range, schedule.startTime.formatDate(timeFormat), schedule.endTime.formatDate(timeFormat))
            }
        }
        // The colour value is used directly for the dot.
        holder.colorDot.setBackgroundColor(schedule.color)
        holder.infoText.text = schedule.content
        // Only the last row hides its divider. show() in the else branch restores the divider on
        // recycled holders that were last hidden.
        if (position == schedules.size - 1) {
            holder.divider.hide()
        } else {
            holder.divider.show()
        }
        // The position is read when the row is clicked, so the launched entity matches the row's
        // current position.
        holder.itemView.setOnClickListener {
            val entity = schedules[holder.adapterPosition].tag as ScheduleEntity
            ScheduleDetailActivity.launchForEntity(context, entity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleViewHolder {
        val view = inflater.inflate(R.layout.adapter_schedule_info_item_layout, parent, false)
        return ScheduleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return schedules.size
    }


}
