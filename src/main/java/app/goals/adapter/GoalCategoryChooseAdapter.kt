/*
 * Lists categories for picking one: tapping a row posts a CategorySelection event carrying that
 * category and finishes the host screen, so context must be an Activity for the cast to succeed.
 * The check mark appears only on the row whose id equals selectedId. That value is read at bind
 * time, so a change to selectedId needs a rebind to show, and while it is null no row is checked.
 */
package app.goals.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goal.CategorySelection
import app.goal.theme.MultiTypeAdapter
import app.view.util.hide
import app.view.util.postEvent
import app.view.util.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalCategory

class GoalCategoryChooseAdapter(
    private val context: Context,
    val categories: List<GoalCategory>
) : MultiTypeAdapter(context, R.layout.adapter_goal_choose_cate_layout) {

    override fun getItemCount(): Int = categories.size

    var selectedId: Long? = null

    override fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.content).apply {
            text = categories[position].content
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_check).run {
            when (categories[position].id == selectedId) {
                true -> this.show()
                else -> this.hide()
            }
        }
        holder.itemView.setOnClickListener {
            CategorySelection(categories[position]).postEvent()
            (context as Activity).finish()
        }
        holder.itemView.findViewById<View>(R.id.divider).run {
            if (position == categories.size - 1) {
                this.hide()
            } else {
                this.show()
            }
        }
    }
}
