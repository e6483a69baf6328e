/*
 * Lets the user reorder a flat list of pages in a CategorySwipeDeleteAdapter by dragging
 * vertically, with system categories held in place. onMove rearranges adapter.data live during the
 * drag. clearView runs when the drag ends: it renumbers every page's sort from its final index and
 * passes the non-system pages to dragFinishCallback. Long-press drag is off, so a drag starts only
 * when ItemTouchHelper.startDrag is called.
 */
package app.goal.cache

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.note.adapter.CategorySwipeDeleteAdapter
import cn.cynevik.assistant.android.notes.entity.Page
import java.util.Collections

class CategoryDragCallback(private val dragFinishCallback: (List<Page>) -> Unit) : ItemTouchHelper.Callback() {
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // The framework calls this with a null holder when the drag ends, so full opacity is
        // restored in clearView instead.
        viewHolder?.itemView?.alpha = 0.5f
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
        val adapter = recyclerView.adapter as CategorySwipeDeleteAdapter
        // sort is written into each page object in place, and system categories still take up an
        // index before they are filtered out.
        val dataList = adapter.data
        // 重置上下优先级
        val mutable = dataList.mapIndexed { index, page -> page.apply { sort = index } }
        // 去掉系统分类
            .filter { !it.folder().isSystemCate }
        dragFinishCallback.invoke(mutable)

    }

    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        val adapter = recyclerView.adapter as CategorySwipeDeleteAdapter

        val dataList = adapter.data
        // A system category gets no movement flags, so it can never be picked up; onMove
        // separately refuses it as a drop target.
        return if (dataList[holder.layoutPosition].folder().isSystemCate) {
            0
        } else {
            // 返回可拖拽的方向，可通过makeMovementFlags()方法设置；可同时设置多个方向
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            val swipeFlags = 0
            makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    override fun onMove(recyclerView: RecyclerView, fromHoler: RecyclerView.ViewHolder, toHolder: RecyclerView.ViewHolder): Boolean {
        val startPosition = fromHoler.adapterPosition// 得到item原来的position
        val endPosition = toHolder.adapterPosition// 得到目标position

        val adapter = recyclerView.adapter as CategorySwipeDeleteAdapter
        val dataList = adapter.data
        if (dataList[endPosition].folder().isSystemCate) {
            return false
        }
        // Adjacent swaps shift every row in between by one: moving 1 to 3 swaps (1,2) then (2,3),
        // which leaves the dragged page at 3 and the former rows 2 and 3 at 1 and 2.
        if (startPosition < endPosition) {
            for (i in startPosition until endPosition) {
                // 依次向下换位
                Collections.swap(dataList, i, i + 1)
            }
        } else {
            for (i in startPosition downTo endPosition + 1) {
                // 依次向上换位
                Collections.swap(dataList, i, i - 1)
            }
        }
        adapter.notifyItemMoved(startPosition, endPosition)
        return true
    }
}
