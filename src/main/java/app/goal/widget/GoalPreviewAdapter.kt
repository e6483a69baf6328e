/*
 * Shows the widget's goal rows in an in-app ListView preview, building on GoalListAdapter and
 * supplying its own view creation. getView inflates or reuses a row and caches its views in a
 * PreviewRowHolder stored as the row's tag. bindDay then fills in the icon, name, tint and punch
 * state from the GoalDay at that position.
 */
package app.goal.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.goal2.GoalResources
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.main.widget.service.GoalListRemoteViewsService.GoalListAdapter

class GoalPreviewAdapter(private val context: Context) : GoalListAdapter(emptyList()) {

    private fun bindDay(holder: PreviewRowHolder, day: GoalDay) {
        holder.icon.setImageResource(GoalResources.getIconDrawable(day.goal.icon))

        holder.name.text = day.goal.name

        holder.background.setColorFilter(day.goal.color)

        bindPunchState(holder, day)
    }

    /**
     * Inactive goals show only the not-active label; activated ones show a punch icon chosen by
     * punchState.
     */
    private fun bindPunchState(holder: PreviewRowHolder, day: GoalDay) {
        if (!day.goal.isActivated()) {
            holder.notActive.visibility = View.VISIBLE
            holder.punchState.visibility = View.GONE
            return
        }

        holder.notActive.visibility = View.GONE
        holder.punchState.visibility = View.VISIBLE

        holder.punchState.setImageResource(
            when (day.punchState) {
                1 -> {
                    R.drawable.ic_appwidget_goal_list_punch_sunccess
                }
                -1 -> {
                    R.drawable.ic_appwidget_goal_list_punch_failed
                }
                else -> {
                    R.drawable.ic_appwidget_goal_list_punch_none
                }
            }
        )
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: PreviewRowHolder
        var row: View
        // A null convertView means there is no row to recycle; the new row's holder is stored in
        // tag so later reuse skips the findViewById lookups.
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_appwidget_goal_list, parent, false)

            holder = PreviewRowHolder(row)

            // Preview rows are not clickable.
            holder.root.isClickable = false

            holder.root.isClickable = false

            row.tag = holder
        } else {
            row = convertView
            // A recycled row is expected to come from this method, so its tag holds a
            // PreviewRowHolder.
            holder = convertView.tag as PreviewRowHolder
        }

        bindDay(holder, getItem(position))

        return row
    }

    class PreviewRowHolder(itemView: View) {
        val root: View = itemView.findViewById(R.id.root_appwidget_goal)
        val icon: ImageView = itemView.findViewById(R.id.iv_goal_icon)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val punchState: ImageView = itemView.findViewById(R.id.iv_punch_state)
        val notActive: TextView = itemView.findViewById(R.id.tv_not_active)
        val background: ImageView = itemView.findViewById(R.id.iv_background)
    }
}
