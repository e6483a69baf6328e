/*
 * Renders task rows inside the app as a widget style preview, building on the widget service's
 * list adapter. The palette and the show-time flag are kept here, and each setter redraws the list
 * only when its value actually changes. getView inflates or reuses a row, then runs bindColors and
 * bindItem in that order on the item from getItem, so the time colour chosen in bindItem replaces
 * the one bindColors set. Rows and their checkbox icons are made non-clickable and non-focusable.
 */
package app.goal.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.widget.service.TodoGrade4RemoteViewsService
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import app.widget.style.WidgetTheme
import app.util.DateUtils

/**
 * 任务小组件样式预览Adapter
 */
class TodoGrade4WidgetPreviewAdapter(
    private val context: Context
) : TodoGrade4RemoteViewsService.TodoGrade4ListAdapter(emptyList()) {

    class ViewHolder(itemView: View) {
        val rootView: View = itemView.findViewById(R.id.item_todo_grade4)
        val doneIcon: ImageView = itemView.findViewById(R.id.iv_done)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
    }

    /**
     * Default theme until setPalette supplies a different one; equal values are ignored there.
     */
    private var palette: WidgetTheme =
        WidgetTheme.getTodoGrade4Theme()

    fun setPalette(value: WidgetTheme) {
        if (value == palette) return
        palette = value
        notifyDataSetChanged()
    }

    private var showTime = true

    fun setShowTime(value: Boolean) {
        if (value == showTime) return
        showTime = value
        notifyDataSetChanged()
    }

    /**
     * Done items use hintColor for the icon, title and time; otherwise the icon takes arrowColor,
     * the title dividerColor and the time subtitleColor.
     */
    private fun bindColors(viewHolder: ViewHolder, theme: WidgetTheme, isDone: Boolean) {
        viewHolder.doneIcon.setColorFilter(if (isDone) theme.hintColor else theme.arrowColor)
        viewHolder.titleView.setTextColor(if (isDone) theme.hintColor else theme.dividerColor)
        viewHolder.timeView.setTextColor(if (isDone) theme.hintColor else theme.subtitleColor)
    }

    private fun bindItem(viewHolder: ViewHolder, cardEntity: PlanEntity) {
        if (cardEntity.done) {
            viewHolder.doneIcon.setImageResource(R.drawable.widget_checkbox_checked_onlight)
        } else {
            viewHolder.doneIcon.setImageResource(R.drawable.widget_checkbox_onlight)
        }
        // Time colour is warningColor when a reminder is set (notify > 0) and notifyTime is past,
        // otherwise subtitleColor, and done items then switch to hintColor; a done task with a
        // past reminder therefore shows hintColor. Visibility follows showTime, but the text is
        // still set.
        viewHolder.timeView.run {
            isVisible = this@TodoGrade4WidgetPreviewAdapter.showTime
            setTextColor(
                if (cardEntity.notify > 0 && DateUtils.isPast(cardEntity.notifyTime)) {
                    palette.warningColor
                } else {
                    palette.subtitleColor
                }
            )
            if (cardEntity.done) {
                setTextColor(palette.hintColor)
            }
        }
        viewHolder.titleView.text = cardEntity.content
        // Uses the same formatter object that the service's list adapter exposes.
        viewHolder.timeView.text = TodoGrade4RemoteViewsService.TodoGrade4ListAdapter.formatter.formatNotifyText(cardEntity)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val viewHolder: ViewHolder
        // A fresh row is inflated when there is nothing to recycle or when the position's view
        // type isn't 1; the tag cast below relies on reused views having come from this branch.
        if (convertView == null || needsInflate(position)) {
            itemView = LayoutInflater.from(context).inflate(
                R.layout.item_app_widget_todo_grade_4,
                parent, false
            )
            viewHolder = ViewHolder(itemView)
            // Clicks and focus are turned off on the row and the checkbox, so touches on the
            // preview don't act on either.
            viewHolder.rootView.isClickable = false
            viewHolder.rootView.isFocusable = false
            viewHolder.doneIcon.isClickable = false
            viewHolder.doneIcon.isFocusable = false
            itemView.tag = viewHolder
        } else {
            itemView = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        val cardEntity = getItem(position)
        bindColors(viewHolder, palette, cardEntity.done)
        bindItem(viewHolder, cardEntity)
        return itemView
    }

    // 仅视图类型为 1 的条目复用 convertView
    private fun needsInflate(position: Int): Boolean {
        return getItemViewType(position) != 1
    }
}
