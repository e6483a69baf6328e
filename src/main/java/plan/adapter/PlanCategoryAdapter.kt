/*
 * Shows plan categories as swipeable rows with an icon, a name, a divider and edit and delete
 * buttons, backed by the list handed to the constructor. bindItem wires every row on each bind.
 * The delete button slides in a confirm menu, and tapping that menu closes the swipe and hands the
 * category to the listener from setOnCategoryClickListener. The edit button opens
 * PlanEditCategoryActivity with the category id. replaceCategories and removeCategory change that
 * list in place and then redraw every row.
 */
package plan.adapter

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import app.transition.TransitionHelper
import app.view.util.dpToPx
import app.view.util.TextViewExtKt.hide
import app.view.util.TextViewExtKt.show
import cn.cynevik.android.R
import cn.cynevik.calendar.android.plan.activity.PlanEditCategoryActivity
import cn.cynevik.calendar.android.plan.entity.PlanCateIds
import cn.cynevik.calendar.android.plan.entity.PlanCategory
import cn.cynevik.calendar.android.plan.view.SwipeMenuLayout

class PlanCategoryAdapter(context: Context, cates: MutableList<PlanCategory>) : BaseRecyclerAdapter(context, R.layout.adapter_plan_belong_type) {

    private val context: Context
    /**
     * Called with the category whose delete was confirmed in the swipe menu; plain taps on the row
     * content do not reach it.
     */
    private var categoryClickListener: ((PlanCategory) -> Unit)? = null
    /**
     * Holds the very list object passed to the constructor, so changes made to it elsewhere show
     * after the next notify.
     */
    val categories: MutableList<PlanCategory>

    init {
        this.context = context
        this.categories = cates
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Fixed box ids win over the icon type, so a category with ID_NEXT_BOX gets the next icon
     * whatever its icon_type. Other categories map icon_type 0 to 4 to an icon, and any other
     * value keeps the custom icon.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val icon = holder.itemView.findViewById<ImageView>(cn.cynevik.android.R.id.icon)
        var res = R.drawable.todo_icon_custom

        val id = categories[position].id
        if (id == PlanCateIds.ID_COLLECT_BOX) {
            res = R.drawable.todo_icon_inbox
        } else if (id == PlanCateIds.ID_NEXT_BOX) {
            res = R.drawable.todo_icon_next
        } else if (id == PlanCateIds.ID_FUTURE_BOX) {
            res = R.drawable.todo_icon_someday
        } else if (id == PlanCateIds.ID_START_BOX) {
            res = R.drawable.todo_icon_stars
        } else if (id == PlanCateIds.ID_FILED_BOX) {
            res = R.drawable.todo_icon_archives
        } else {
            when (categories[position].getIcon_type()) {
                0 -> res = R.drawable.todo_icon_custom
                1 -> res = R.drawable.todo_icon_book
                2 -> res = R.drawable.todo_icon_shopping
                3 -> res = R.drawable.todo_icon_film
                4 -> res = R.drawable.todo_icon_music
            }
        }
        icon.setImageResource(res)

        val tvContent = holder.itemView.findViewById<TextView>(R.id.tv_content)
        tvContent.text = categories[position].name

        val divider = holder.itemView.findViewById<View>(R.id.divider)
        // Only the last row hides its divider: with 3 categories, positions 0 and 1 show one and
        // position 2 does not.
        if (position == categories.size - 1) {
            hide(divider)
        } else {
            show(divider)
        }

        val contentRoot = holder.itemView.findViewById<View>(R.id.content_root)
        contentRoot.setOnClickListener { v ->
            onContentClick(v)
        }

        val ibEdit = holder.itemView.findViewById<ImageButton>(R.id.ib_edit)
        val ibDelete = holder.itemView.findViewById<ImageButton>(R.id.ib_delete)
        val menuDelete = holder.itemView.findViewById<TextView>(R.id.menu_delete)

        // The row layout's root must be a SwipeMenuLayout, otherwise this cast throws
        // ClassCastException during binding.
        val swipeMenu = holder.itemView as SwipeMenuLayout
        swipeMenu.setRightMenu(true)
        swipeMenu.setAutoCloseOthers(true)

        swipeMenu.setSwipeMenuListener {
            hideDeleteMenu(menuDelete)
        }

        menuDelete.setOnClickListener { v ->
            onMenuDeleteClick(swipeMenu, holder, v)
        }

        // Built-in categories have ids below 1 and cannot be edited or deleted
        if (categories[position].id < 1) {
            // Disabled buttons receive no clicks, so the listeners set below only act for
            // categories with id 1 or more.
            ibEdit.isEnabled = false
            ibDelete.isEnabled = false
            ibEdit.alpha = (0.5f)
            ibDelete.alpha = (0.5f)
        } else {
            ibEdit.isEnabled = true
            ibDelete.isEnabled = true
            ibEdit.alpha = (1f)
            ibDelete.alpha = (1f)
        }
        ibDelete.setOnClickListener { v ->
            openDeleteMenu(holder, menuDelete, v)
        }

        ibEdit.setOnClickListener { v ->
            onEditClick(swipeMenu, holder, v)
        }
    }
    /**
     * Clears and refills the list given at construction rather than swapping references, so every
     * other holder of that list sees the new contents too.
     */
    fun replaceCategories(datas: List<PlanCategory>){
        categories.clear()
        categories.addAll(datas)
        notifyDataSetChanged()
    }
    private fun onContentClick(v: View) {

    }

    /**
     * adapterPosition is NO_POSITION while the row is being removed or the data awaits a layout,
     * and the tap is then dropped instead of indexing the list with -1.
     */
    private fun onMenuDeleteClick(swipeMenu: SwipeMenuLayout, holder: RecyclerView.ViewHolder, v: View) {
        swipeMenu.closeMenu()
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        categoryClickListener?.invoke(categories[position])
    }

    private fun hideDeleteMenu(menuDelete: TextView) {
        val lp = menuDelete.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = dpToPx(120).toInt()
        hide(menuDelete)
    }

    private fun openDeleteMenu(holder: RecyclerView.ViewHolder, menuDelete: TextView, v: View) {
        // The delayed transition has to begin before the margin and visibility change, so the menu
        // slides in from the end edge instead of appearing at once.
        TransitionHelper.beginDelayedTransition(holder.itemView as ViewGroup, Slide(Gravity.END))
        val lp = menuDelete.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = 0
        menuDelete.layoutParams = lp
        show(menuDelete)
    }

    private fun onEditClick(swipeMenu: SwipeMenuLayout, holder: RecyclerView.ViewHolder, v: View) {
        swipeMenu.closeMenu()
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // Requires the adapter's context to be an Activity.
        PlanEditCategoryActivity.companion.start(context as Activity, categories[position].id)
    }
    /**
     * Removes the first element equal to cate. If none matches, the list is unchanged but all rows
     * are still redrawn.
     */
    fun removeCategory(cate: PlanCategory){
        categories.remove(cate)
        notifyDataSetChanged()
    }
    fun setOnCategoryClickListener(listener: ((PlanCategory) -> Unit)?) {
        this.categoryClickListener = listener
    }

}
