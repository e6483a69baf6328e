/*
 * Shows goal categories as swipeable rows and lets the user edit, add or delete them. Each row's
 * look is picked from editMode and two lists of adapter positions. bindItem routes each position
 * to one of four bind methods. Their buttons change those lists, call notifyItemChanged for local
 * redraws, or report to the host through operation with an ACTION_ code. addCategory, removeAt,
 * updateCategory and setEditMode apply the matching changes to categories and the lists. Because
 * the lists hold positions rather than categories, every removal goes through shiftPositions so
 * that entries keep pointing at the same categories.
 */
package app.goals.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import app.goal.theme.MultiTypeAdapter
import androidx.transition.Slide
import app.transition.TransitionHelper
import app.util.KeyboardUtils
import app.util.ToastUtils
import app.view.util.dpToPx
import app.view.util.getColor
import app.view.util.getDrawable
import app.view.util.getStringRes
import app.view.util.hide
import app.view.util.show
import app.view.util.toEditable
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalCategory
import cn.cynevik.calendar.android.plan.view.SwipeMenuLayout

/**
 * Edit Mode
 *
 * 0: default
 * 2: editing
 */
class GoalCategoryAdapter2(
    private val context: Context,
    val categories: MutableList<GoalCategory>,
    private val operation: (cat: GoalCategory, action: Int, position: Int) -> Unit,
) : MultiTypeAdapter(context, R.layout.adapter_goal_category_manager_layout) {

    /**
     * Codes passed as the action argument of operation; ACTION_CANCEL_EDIT is reported only after
     * the row has already been put back and redrawn locally.
     */
    companion object {
        // action
        const val ACTION_DELETE = -1
        const val ACTION_ADD = 1
        const val ACTION_MANAGER_EDIT = 0
        const val ACTION_EDIT = 2
        const val ACTION_EDIT_DONE = 5
        const val ACTION_CANCEL_EDIT = 4

        //mode
        const val MODE_DEFAULT = 0
        const val MODE_EDITING = 2
    }

    /**
     * Read by bindItem on every bind. Changing it through setEditMode also clears both position
     * lists and redraws every row, while the OK handler in bindEditingItem sets it back directly
     * with no redraw.
     */
    private var editMode = MODE_DEFAULT
    /**
     * Adapter positions drawn with bindAddingItem when editMode is neither MODE_DEFAULT nor
     * MODE_EDITING. Entries are removed by value and shifted by shiftPositions when a row is
     * deleted.
     */
    private val pendingDeletePositions = arrayListOf<Int>()
    /**
     * Adapter positions drawn with bindEditingItem; bindItem checks this list before
     * pendingDeletePositions, so a position in both lists shows as the editor.
     */
    private val editingPositions = arrayListOf<Int>()
    private var recyclerView: RecyclerView? = null

    /**
     * Turns a row into an inline editor: swipe is turned off and the text field is enabled and
     * focused. The current content is copied into both the text and the hint, so the hint can put
     * it back if the field is emptied. The keyboard is shown after a 300 ms delay rather than at
     * once.
     */
    private fun bindEditingItem(holder: RecyclerView.ViewHolder, category: GoalCategory, position: Int) {
        (holder.itemView as SwipeMenuLayout).setSwipeEnable(false)
        holder.itemView.findViewById<EditText>(R.id.content).run {
            isLongClickable = true
            isClickable = true
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            setText(category.content)
            hint = category.content
            requestFocus()
            postDelayed({
                KeyboardUtils.showSoftInput(context, this)
            }, 300)
        }
        holder.itemView.findViewById<TextView>(R.id.left_btn).run {
            hide()
        }
        holder.itemView.findViewById<TextView>(R.id.right_btn).run {
            show()
            text = getStringRes(R.string.ok)
            background = getDrawable(R.drawable.selector_4dp_round_blue_button2)
            setTextColor(getColor(R.color.white))
            setOnClickListener {
                val et = holder.itemView.findViewById<EditText>(R.id.content)
                // An empty field counts as a cancel: the old text is restored from the hint, the
                // row leaves editingPositions and is redrawn read-only, and then the host receives
                // ACTION_CANCEL_EDIT.
                when (et.text.isEmpty()) {
                    true -> {
                        et.text = toEditable(et.hint.toString())
                        editingPositions.remove(holder.adapterPosition)
                        notifyItemChanged(holder.adapterPosition)
                        operation(categories[holder.adapterPosition], ACTION_CANCEL_EDIT, holder.adapterPosition)
                    }
                    else -> {
                        // The new text is written into the category object in place before
                        // operation runs, so the host receives the edited value. This branch does
                        // not redraw the row or remove it from editingPositions; updateCategory
                        // does both.
                        categories[holder.adapterPosition].content = et.text.toString()
                        when (editMode) {
                            MODE_EDITING -> operation(categories[holder.adapterPosition], ACTION_EDIT_DONE, holder.adapterPosition)
                            else -> operation(categories[holder.adapterPosition], ACTION_MANAGER_EDIT, holder.adapterPosition)
                        }
                    }
                }
                // Leaving MODE_EDITING here bypasses setEditMode, so the position lists are kept
                // and no other row is redrawn.
                when (editMode) {
                    MODE_EDITING -> {
                        editMode = MODE_DEFAULT
                    }
                }
            }
        }
    }

    /**
     * Draws the read-only row with a right swipe menu and inline edit and delete icons. Rows with
     * id below 1 keep swipe but get disabled, half-transparent icons.
     */
    private fun bindNormalItem(holder: RecyclerView.ViewHolder, category: GoalCategory, position: Int) {
        holder.itemView.findViewById<EditText>(R.id.content).run {
            text = toEditable(category.content)
            isLongClickable = false
            isClickable = false
            isEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
        }
        holder.itemView.findViewById<TextView>(R.id.left_btn).hide()

        holder.itemView.findViewById<TextView>(R.id.right_btn).hide()
        val ivEdit = holder.itemView.findViewById<ImageButton>(R.id.ib_edit)
        val ibDelete = holder.itemView.findViewById<ImageButton>(R.id.ib_delete)
        val menuDelete = holder.itemView.findViewById<TextView>(R.id.menu_delete)
        val swipeMenuLayout = holder.itemView as SwipeMenuLayout
        swipeMenuLayout.setSwipeEnable(true)
        swipeMenuLayout.setRightMenu(true)
        swipeMenuLayout.setAutoCloseOthers(true)
        // Each time the swipe menu fires its listener, the delete confirmation is pushed 120 dp to
        // the right and hidden again, undoing what the ibDelete click sets up.
        swipeMenuLayout.setSwipeMenuListener {
            menuDelete.run {
                (layoutParams as FrameLayout.LayoutParams).leftMargin = 120.dpToPx().toInt()
                hide()
            }
        }
        // Closes the menu first and reads holder.adapterPosition at click time, since the row may
        // have moved since it was bound.
        menuDelete.setOnClickListener {
            swipeMenuLayout.closeMenu()
            operation(categories[holder.adapterPosition], ACTION_DELETE, holder.adapterPosition)
        }
        val gc = categories[position]
        // Both branches set enabled and alpha explicitly, because a recycled view may still carry
        // the other state from a previous row.
        if (gc.id < 1) {
            ivEdit.isEnabled = false
            ibDelete.isEnabled = false
            ivEdit.alpha = 0.5F
            ibDelete.alpha = 0.5F
        } else {
            ivEdit.isEnabled = true
            ibDelete.isEnabled = true
            ivEdit.alpha = 1F
            ibDelete.alpha = 1F
        }
        // Slides the confirmation in from the end edge; a margin of 0 places it over the row,
        // reversing the 120 dp offset set by the swipe listener.
        ibDelete.setOnClickListener {
            TransitionHelper.beginTransition(holder.itemView as ViewGroup, Slide(GravityCompat.END))
            (menuDelete.layoutParams as FrameLayout.LayoutParams).run {
                leftMargin = 0
                menuDelete.layoutParams = this
            }
            menuDelete.show()
        }
        ivEdit.setOnClickListener {
            // The position is captured before the close animation, and the steps run only once the
            // menu is shut. setEditMode clears editingPositions and redraws everything, so the
            // position must be added after it, followed by notifyItemChanged to draw this row as
            // the editor.
            val adapterPosition = holder.adapterPosition
            swipeMenuLayout.smoothCloseMenu {
                setEditMode(MODE_EDITING)
                operation(categories[adapterPosition], ACTION_EDIT, adapterPosition)
                editingPositions.add(adapterPosition)
                notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * Draws an editable row with OK and Cancel buttons. OK with empty text shows a toast and keeps
     * the row as it is. Otherwise it reports a new GoalCategory built from the text with
     * ACTION_ADD, without changing categories itself. Cancel drops the position from
     * pendingDeletePositions and redraws the row.
     */
    private fun bindAddingItem(holder: RecyclerView.ViewHolder, category: GoalCategory, position: Int) {
        (holder.itemView as SwipeMenuLayout).setSwipeEnable(false)
        holder.itemView.findViewById<EditText>(R.id.content).run {
            isLongClickable = true
            isClickable = true
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            setText(toEditable(category.content))
        }
        holder.itemView.findViewById<TextView>(R.id.left_btn).run {
            show()
            text = getStringRes(R.string.ok)
            background = getDrawable(R.drawable.selector_4dp_round_blue_button2)
            setTextColor(getColor(R.color.white))
            setOnClickListener {
                val et = holder.itemView.findViewById<EditText>(R.id.content)
                when (et.text.isEmpty()) {
                    true -> {
                        ToastUtils.showToastRes(et.context, R.string.goal_name_empty_tip)
                    }
                    else -> {
                        operation(GoalCategory(et.text.toString()), ACTION_ADD, holder.adapterPosition)
                    }
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.right_btn).run {
            show()
            text = getStringRes(R.string.cancel)
            background = getDrawable(R.drawable.selector_4dp_round_red_button2)
            setTextColor(getColor(R.color.goal_cate_cancel_color))
            setOnClickListener {
                pendingDeletePositions.remove(holder.adapterPosition)
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    /**
     * Draws the read-only row used when editMode is neither MODE_DEFAULT nor MODE_EDITING. Its
     * buttons either put the row into editingPositions or report ACTION_DELETE for it.
     */
    private fun bindEditDeleteItem(holder: RecyclerView.ViewHolder, category: GoalCategory, position: Int) {
        (holder.itemView as SwipeMenuLayout).setSwipeEnable(false)
        holder.itemView.findViewById<EditText>(R.id.content).run {
            isLongClickable = false
            isClickable = false
            isEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
            setText(toEditable(category.content))
        }
        holder.itemView.findViewById<TextView>(R.id.left_btn).run {
            show()
            text = getStringRes(R.string.edit)
            background = getDrawable(R.drawable.selector_4dp_round_blue_button)
            setTextColor(getColor(R.color.goal_cate_edit_color))
            setOnClickListener {
                editingPositions.add(holder.adapterPosition)
                notifyItemChanged(holder.adapterPosition)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.right_btn).run {
            show()
            text = getStringRes(R.string.delete)
            background = getDrawable(R.drawable.selector_4dp_round_red_button)
            setTextColor(getColor(R.color.white))
            setOnClickListener {
                operation(categories[holder.adapterPosition], ACTION_DELETE, holder.adapterPosition)
            }
        }
    }

    /**
     * Drops position from pendingDeletePositions, appends cate at the end of categories whatever
     * position is, and redraws the whole list.
     */
    fun addCategory(cate: GoalCategory, position: Int) {
        pendingDeletePositions.remove(position)
        categories.add(cate)
        notifyDataSetChanged()
    }

    /**
     * Removes the row and shifts both position lists so they keep pointing at the same categories.
     * When the removed row was the last one, the new last row is redrawn to hide its divider: with
     * 5 rows, removing position 4 leaves size 4, so position 3 is rebound.
     */
    fun removeAt(position: Int) {
        categories.removeAt(position)
        shiftPositions(pendingDeletePositions, position)
        shiftPositions(editingPositions, position)
        notifyItemRemoved(position)
        if (position == categories.size && position > 0) {
            notifyItemChanged(position - 1)
        }
    }

    /**
     * Drops entries equal to removed and moves later ones up by one: [1, 3, 5] with removed 3
     * becomes [1, 4].
     */
    private fun shiftPositions(positions: MutableList<Int>, removed: Int) {
        positions.removeAll { it == removed }
        for (i in positions.indices) {
            if (positions[i] > removed) positions[i] = positions[i] - 1
        }
    }

    /**
     * Clears both position lists so no row carries an editor or adding state into the new mode,
     * then redraws all rows.
     */
    fun setEditMode(mode: Int) {
        editMode = mode
        pendingDeletePositions.clear()
        editingPositions.clear()
        notifyDataSetChanged()
    }

    /**
     * Ends editing for position: only the content field is copied from cate, the position leaves
     * editingPositions, and the row is redrawn read-only.
     */
    fun updateCategory(cate: GoalCategory, position: Int) {
        editingPositions.remove(position)
        categories[position].content = cate.content
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = categories.size

    /**
     * Rows with id 0 or less always get bindNormalItem, whatever the mode. For id above 0,
     * MODE_DEFAULT gives the normal row, and MODE_EDITING gives the editor only for positions in
     * editingPositions. Any other mode first draws the edit/delete row and may then redraw it as
     * the editor or the adding row; the editor wins when a position is in both lists.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        when {
            categories[position].id > 0 -> {
                when (editMode) {
                    MODE_EDITING -> when {
                        editingPositions.contains(position) -> {
                            bindEditingItem(holder, categories[position], position)
                        }
                        else -> {
                            bindNormalItem(holder, categories[position], position)
                        }
                    }
                    MODE_DEFAULT -> {
                        bindNormalItem(holder, categories[position], position)
                    }
                    else -> {
                        bindEditDeleteItem(holder, categories[position], position)
                        when {
                            // Editing
                            editingPositions.contains(position) -> {
                                bindEditingItem(holder, categories[position], position)
                            }
                            // Adding
                            pendingDeletePositions.contains(position) -> {
                                bindAddingItem(holder, categories[position], position)
                            }
                        }
                    }
                }
            }
            else -> {
                bindNormalItem(holder, categories[position], position)
            }
        }
        // The divider is hidden only on the last row; removeAt rebinds the new last row so that
        // this check runs again.
        holder.itemView.findViewById<View>(R.id.divider).run {
            if (position == itemCount - 1) {
                hide()
            } else {
                show()
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
}
