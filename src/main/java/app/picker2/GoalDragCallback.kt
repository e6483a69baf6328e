/*
 * Lets the user reorder goal cards by dragging them vertically, while row 0 stays fixed. onMove
 * shifts the adapter's goalDays list one swap at a time and notifies the adapter. clearView runs
 * when the drag ends; it renumbers the goals after row 0 and hands them to the callback.
 * Long-press drag is off, so dragging has to be started elsewhere, and the selected row is dimmed
 * until clearView restores it.
 */
package app.picker2

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.goals.adapter.GoalCardAdapter
import cn.cynevik.assistant.android.goals.entity.Goal
import java.util.Collections

class GoalDragCallback(private val onDragFinishCallback: (List<Goal>) -> Unit) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        // The first row cannot be dragged
        if (holder.layoutPosition == 0) {
            return 0
        }
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        fromHoler: RecyclerView.ViewHolder,
        toHolder: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = fromHoler.adapterPosition
        val toPosition = toHolder.adapterPosition
        // Neither moving the fixed first row nor dropping onto it is allowed.
        if (fromPosition == 0 || toPosition == 0) {
            return false
        }
        val goalAdapter = recyclerView.adapter as GoalCardAdapter
        val list = goalAdapter.goalDays
        // Adjacent swaps move one item and shift the others by one. For example, moving 1 to 3
        // swaps (1,2) and then (2,3), so the items that were at 2 and 3 each move up one.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo (toPosition + 1)) {
                Collections.swap(list, i, i - 1)
            }
        }
        goalAdapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, i: Int) {
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.setAlpha(1f)
        val goalAdapter = recyclerView.adapter as GoalCardAdapter
        // Row 0 is left out, so the goal at position 1 gets sortIndex 0, position 2 gets 1, and so
        // on.
        val subList = goalAdapter.goalDays.subList(1, goalAdapter.goalDays.size)
        val goals = ArrayList<Goal>(subList.size)
        var i = 0
        for (goalDay in subList) {
            val nextIndex = i + 1
            val goal = goalDay.goal
            goal.sortIndex = i
            goals.add(goal)
            i = nextIndex
        }
        onDragFinishCallback(goals)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Dims the dragged row to half opacity. clearView sets it back to 1.
        viewHolder?.itemView?.setAlpha(0.5f)
    }
}
