package app.goal.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.todo.widget.WidgetSettings
import app.widget.style.TodoWidgetTheme
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.widget.service.TodoRemoteViewsService

class TodoWidgetPreviewAdapter(private val context: Context) : TodoRemoteViewsService.ItemAdapter(emptyList()) {

    /**
     * Applies only to group title backgrounds; setListAlpha clamps it to 0..1.
     */
    private var itemAlpha: Float = 1f
    private var theme: TodoWidgetTheme = TodoWidgetTheme.getLightTodoWidgetTheme()
    /**
     * Returning early on an unchanged value avoids a needless full list refresh.
     */
    var showBackground: Boolean = true
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }
    var showTime: Boolean = true
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Any item that is not a TitleItem is cast to PlanItem, so a third item type would throw
        // ClassCastException here.
        return when (val item = getItem(position)) {
            is TodoRemoteViewsService.TitleItem -> getGroupTitleView(position, convertView, parent, item)
            else -> getPlanItemView(position, convertView, parent, item as TodoRemoteViewsService.PlanItem)
        }
    }

    private fun styleGroupTitle(holder: GroupTitleViewHolder, theme: TodoWidgetTheme) {
        holder.titleText.setTextColor(theme.onBackgroundColor)
        holder.titleBackground.setBackgroundColor(theme.arrowColor)
    }

    private fun styleItem(
        holder: PlanViewHolder,
        theme: TodoWidgetTheme,
        done: Boolean,
        highlighted: Boolean,
    ) {
        holder.titleText.setTextColor(
            if (done) theme.hintColor else theme.onBackgroundColor
        )
        // Highlighted items show their time in the alert color; others use the divider color.
        holder.timeText.setTextColor(if (highlighted) theme.alertColor else theme.dividerColor)

        // Row height comes from top padding on a helper view, in pixels, taken from
        // theme.itemHeight.
        holder.heightHelper.setPadding(0, theme.itemHeight, 0, 0)
        // Sizes use COMPLEX_UNIT_PX, so theme sizes must already be pixel values; the item title
        // uses subtitleTextSize while the time uses titleTextSize.
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.subtitleTextSize.toFloat())
        holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.titleTextSize.toFloat())
    }

    private fun bindGroupTitle(holder: GroupTitleViewHolder, item: TodoRemoteViewsService.TitleItem) {
        holder.titleText.text = item.title
        // Setting alpha at bind time makes new or recycled title rows match the last value given
        // to setListAlpha.
        holder.titleBackground.alpha = itemAlpha
    }

    private fun bindPlanItem(holder: PlanViewHolder, item: TodoRemoteViewsService.PlanItem) {
        val data = item.planEntity
        if (data.done) {
            holder.doneIcon.setImageResource(
                R.drawable.widget_checkbox_checked_onlight
            )
        } else {
            holder.doneIcon.setImageResource(
                R.drawable.widget_checkbox_onlight
            )
        }
        holder.titleText.text = data.content
        if (showTime) {
            holder.timeText.text = item.timeText
        } else {
            // Cleared rather than left alone so a recycled row does not keep an earlier item's
            // time.
            holder.timeText.text = ""
        }
        if (showBackground) {
            val levelRes = WidgetSettings.getTodoSetting().getLevelIconRes(data)
            holder.levelView.setBackgroundResource(levelRes)
        } else {
            // A transparent color replaces any level drawable left on a recycled row.
            holder.levelView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun getGroupTitleView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
        item: TodoRemoteViewsService.TitleItem
    ): View {
        val theme = theme
        val holder: GroupTitleViewHolder
        // A convert view is reused only when this position's view type is a group title; only then
        // is its tag known to be a GroupTitleViewHolder.
        val view = if (convertView == null || isNotGroupType(position)) {
            LayoutInflater.from(context).inflate(R.layout.item_app_widget_todo_group_title, parent, false)
                .also {
                    holder = GroupTitleViewHolder(it)
                    it.tag = holder
                }
        } else {
            holder = convertView.tag as GroupTitleViewHolder
            convertView
        }
        styleGroupTitle(holder, theme)
        bindGroupTitle(holder, item)
        return view
    }

    private fun getPlanItemView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
        item: TodoRemoteViewsService.PlanItem
    ): View {
        val theme = theme
        val holder: PlanViewHolder
        val view = if (convertView == null || isNotPlanType(position)) {
            LayoutInflater.from(context).inflate(R.layout.item_app_widget_todo, parent, false)
                .also {
                    holder = PlanViewHolder(it)
                    // Preview rows are made non-clickable and non-focusable.
                    holder.container.isClickable = false
                    holder.container.isFocusable = false
                    it.tag = holder
                }
        } else {
            holder = convertView.tag as PlanViewHolder
            convertView
        }

        // Styling runs before binding; the theme sets colors, sizes and height, and binding sets
        // content, icons and the level background.
        styleItem(holder, theme, item.planEntity.done, item.isHighlighted)
        bindPlanItem(holder, item)

        return view
    }

    fun setListAlpha(listView: ListView, alpha: Float) {
        // Out-of-range input is clamped, for example 1.5 becomes 1 and -0.2 becomes 0.
        itemAlpha = alpha.coerceIn(0f, 1f)
        for (index in 0 until listView.childCount) {
            val view = listView.getChildAt(index)
            // The safe cast skips plan item rows, whose tag holds a PlanViewHolder.
            val holder = view.tag as? GroupTitleViewHolder ?: continue
            holder.titleBackground.alpha = itemAlpha
        }
    }

    // View type 0 is a group title, view type 1 is a plan item.
    private fun isNotGroupType(type: Int): Boolean {
        // The argument is a list position, which is passed to getItemViewType.
        return getItemViewType(type) != 0
    }

    private fun isNotPlanType(type: Int): Boolean {
        return getItemViewType(type) != 1
    }

    fun setTheme(value: TodoWidgetTheme) {
        // Compares with equals, so a theme equal to the current one causes no refresh.
        if (value == theme) return
        theme = value
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once at inflation, so recycled rows skip findViewById.
     */
    class PlanViewHolder(itemView: View) {
        val container: View = itemView.findViewById(R.id.item_todo)
        val heightHelper: View = itemView.findViewById(R.id.item_height_helper)
        val levelView: View = itemView.findViewById(R.id.item_level)
        val doneIcon: ImageView = itemView.findViewById(R.id.iv_item_done)
        val titleText: TextView = itemView.findViewById(R.id.tv_item_title)
        val timeText: TextView = itemView.findViewById(R.id.tv_item_time)
    }

    class GroupTitleViewHolder(itemView: View) {
        val titleBackground: View = itemView.findViewById(R.id.title_background)
        val titleText: TextView = itemView.findViewById(R.id.tv_group_title)
    }
}
