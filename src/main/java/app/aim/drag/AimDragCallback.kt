/*
 * Lets the user reorder the rows of an AimAdapter by dragging them vertically. While the row
 * moves, onMove reorders the adapter's backing list one slot at a time. When the drag ends,
 * clearView writes each item's final position into sortIndex and passes the list to the callback.
 * The dragged row is dimmed while it is held.
 */
package app.aim.drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.aim.adapter.AimAdapter
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity
import java.util.Collections

class AimDragCallback(private val onDragFinishCallback: (List<AimEntity>) -> Unit) :
    ItemTouchHelper.Callback() {


    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // The view holder is null when the selection ends, so this only dims a row as it is picked
        // up; clearView restores full opacity.
        viewHolder?.itemView?.alpha = 0.5f
    }


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1f
        val adapter = recyclerView.adapter as AimAdapter
        // This is the list onMove has already reordered, so each index here matches the row's
        // displayed position.
        val items = adapter.getItems()
        // Persist the new order as each item's sort index
        val result = items.mapIndexed { index, item ->
            item.sortIndex = index
            item
        }
        onDragFinishCallback.invoke(result)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }


    override fun onMove(
        recyclerView: RecyclerView,
        fromHoler: RecyclerView.ViewHolder,
        toHolder: RecyclerView.ViewHolder,
    ): Boolean {
        val fromPosition = fromHoler.adapterPosition
        val toPosition = toHolder.adapterPosition
        val adapter = recyclerView.adapter as AimAdapter
        val list = adapter.getItems()
        // Adjacent swaps shift the rows in between by one instead of exchanging the two ends;
        // moving 1 to 3 in [A,B,C,D] gives [A,C,D,B].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(list, i, i - 1)
            }
        }
        // Reporting a move rather than a change lets the row animate without rebinding.
        adapter.notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {

    }

}
