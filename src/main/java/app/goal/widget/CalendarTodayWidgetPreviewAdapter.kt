/*
 * Turns day items into list rows for a preview of the calendar-today widget, reusing the item
 * adapter base from the remote views service. getView either inflates a row or recycles one, keeps
 * its child views in a ViewHolder stored as the view's tag, then applies the current theme colors
 * and binds the item. The type of the item's source decides which one of five indicator images is
 * visible. The theme is state shared by every row, and changing it rebinds the whole list.
 */
package app.goal.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import agenda2.SubscriptionAgendaItem
import app.model8.DayItem
import app.util.DateUtils
import app.widget.style.CheckItemTheme
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.main.widget.service.CalendarTodayRemoteViewsService
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity

class CalendarTodayWidgetPreviewAdapter(
    itemList: List<DayItem> = emptyList()
) : CalendarTodayRemoteViewsService.ItemAdapter(itemList) {

    /**
     * Rows use the light theme until setTheme supplies another one.
     */
    private var theme: CheckItemTheme = CheckItemTheme.getLightCheckItemTheme()

    fun setTheme(value: CheckItemTheme) {
        // When the new theme equals the current one, the method returns early and skips a full
        // refresh.
        if (value == theme) return
        theme = value
        // Colors are only applied inside getView, so without this refresh the rows already on
        // screen would keep the old theme's colors.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // A fresh row is inflated only when there is no view to recycle. A recycled row gets its
        // holder back from the tag set below, which the cast in the else branch depends on.
        if (convertView == null) {
            view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_appwidget_calendar_today, parent, false)
            holder = ViewHolder(view)
            // The row itself is made neither clickable nor focusable.
            view.isClickable = false
            view.isFocusable = false
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // Colors are applied on every bind, not only at inflation, so a recycled row also picks up
        // a theme change.
        applyColors(holder)
        bindItem(holder, position)
        return view
    }

    private fun applyColors(holder: ViewHolder) {
        holder.titleText.setTextColor(theme.titleColor)
        holder.infoText.setTextColor(theme.subtitleColor)
        holder.remindIcon.setColorFilter(theme.textColor)
    }

    private fun bindItem(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.titleText.text = item.title
        // The item's id is the value passed to the date formatter for the info line.
        holder.infoText.text = DateUtils.formatDateWithOptions(item.id, true, false, true)
        // Every branch sets the visibility of all five indicator images, because a recycled row
        // may still show the images of a different source type. If the source matches no branch,
        // the images keep whatever state the recycled row had.
        when (val source = item.source) {
            is ScheduleEntity -> {
                holder.colorImage.setVisibility(View.VISIBLE)
                holder.iconImage.setVisibility(View.GONE)
                holder.remindIcon.setVisibility(View.GONE)
                holder.planIcon.setVisibility(View.GONE)
                holder.goalIcon.setVisibility(View.GONE)
                holder.colorImage.setColorFilter(source.colorValue)
            }
            is PlanEntity -> {
                holder.colorImage.setVisibility(View.GONE)
                holder.iconImage.setVisibility(View.GONE)
                holder.remindIcon.setVisibility(View.GONE)
                holder.planIcon.setVisibility(View.VISIBLE)
                holder.goalIcon.setVisibility(View.GONE)
                // The plan's done flag picks the theme's finished or unfinished icon.
                holder.planIcon.setImageResource(
                    if (source.done) theme.finishedIconRes else theme.unfinishedIconRes
                )
            }
            is SubscriptionAgendaItem -> {
                holder.colorImage.setVisibility(View.GONE)
                holder.iconImage.setVisibility(View.VISIBLE)
                holder.remindIcon.setVisibility(View.GONE)
                holder.planIcon.setVisibility(View.GONE)
                holder.goalIcon.setVisibility(View.GONE)
                // The icon comes from the day item's iconRes, not from the source.
                holder.iconImage.setImageResource(item.iconRes)
            }
            is GoalDay -> {
                holder.colorImage.setVisibility(View.GONE)
                holder.iconImage.setVisibility(View.GONE)
                holder.remindIcon.setVisibility(View.GONE)
                holder.planIcon.setVisibility(View.GONE)
                holder.goalIcon.setVisibility(View.VISIBLE)
                holder.goalIcon.setImageResource(
                    if (source.getPunchState() == 1) {
                        R.drawable.ic_appwidget_calendar_today_goal_finished
                    } else {
                        R.drawable.ic_appwidget_calendar_today_goal
                    }
                )
            }
            is RemindEntity -> {
                holder.colorImage.setVisibility(View.GONE)
                holder.iconImage.setVisibility(View.GONE)
                // This branch only changes visibility, since the reminder icon's tint is already
                // set in applyColors.
                holder.remindIcon.setVisibility(View.VISIBLE)
                holder.planIcon.setVisibility(View.GONE)
                holder.goalIcon.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Looks up each child view once when the row is inflated, so later binds don't need to call
     * findViewById again.
     */
    class ViewHolder(itemView: View) {
        val colorImage: ImageView = itemView.findViewById(R.id.iv_color)
        val iconImage: ImageView = itemView.findViewById(R.id.iv_icon)
        val remindIcon: ImageView = itemView.findViewById(R.id.iv_icon_remind)
        val planIcon: ImageView = itemView.findViewById(R.id.iv_icon_plan)
        val goalIcon: ImageView = itemView.findViewById(R.id.iv_icon_goal)
        val titleText: TextView = itemView.findViewById(R.id.tv_item_title)
        val infoText: TextView = itemView.findViewById(R.id.tv_item_info)
    }
}
