/*
 * Lets the user drag a category row up or down, either between two rows or onto a row, and draws
 * its own feedback instead of moving rows live. onSelectedChanged snapshots the lifted row into a
 * bitmap and records the start position. On every frame, onChildDraw paints that bitmap, finds the
 * hovered row, decides between a line insertion and an outlined drop onto the row, and stores the
 * choice in dragToPosition and insertBetween. clearView then reports the result to
 * dragFinishCallback, while onMove leaves adapter data untouched.
 */
package app.goal.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.note.adapter.CateMultiAdapter
import app.util.AppUtils
import kotlin.math.abs

class MultiLevelDragCallback(private val dragFinishCallback: (sourcePosition: Int, targetPosition: Int, targetInside: Boolean) -> Unit) :
    ItemTouchHelper.Callback() {

    /**
     * On every frame dragToPosition falls back to dragFromPosition unless a valid target is found,
     * and equal values suppress the callback.
     */
    private var dragFromPosition = 0
    private var dragToPosition = 0
    private var dragBitmap: Bitmap? = null
    /**
     * True when the last frame chose the outline case, meaning a drop onto the row; it is passed
     * to the callback as targetInside.
     */
    private var insertBetween = false

    private val dragPaint = Paint()
    private val dragBounds = RectF()

    private val lineThickness = AppUtils.dpToPixels(2f)
    /**
     * folderZone is the margin around a row boundary used for the line case, and edgeSlop is how
     * close the dragged top must be to a boundary for the outline case; because 16dp exceeds 6dp,
     * both cases cannot match in one frame.
     */
    private val folderZone = AppUtils.dpToPixels(16f)
    private val edgeSlop = AppUtils.dpToPixels(6f)

    private var longPressDragEnabled: Boolean = false

    private val cornerRadius = AppUtils.dpToPixels(4f).toFloat()
    private val levelIndent = AppUtils.dpToPixels(23f)
    private val baseIndent = AppUtils.dpToPixels(21f)

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.alpha = 0.5f
            dragFromPosition = viewHolder.adapterPosition
            dragToPosition = dragFromPosition
            insertBetween = false
            // Store pre-dragged itemview bitmap for drawing during touch move and canvas scrolling
            dragBitmap = Bitmap.createBitmap(viewHolder.itemView.width, viewHolder.itemView.height, Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(dragBitmap!!)
            viewHolder.itemView.draw(tempCanvas)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
        dragBitmap?.recycle()
        dragBitmap = null
        // A drop is reported only if the final frame picked a different row and neither end is
        // position 0.
        if (dragFromPosition != dragToPosition && dragFromPosition > 0 && dragToPosition > 0) {
            dragFinishCallback.invoke(dragFromPosition, dragToPosition, insertBetween)
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        val adapter = recyclerView.adapter as CateMultiAdapter
        val dataList = adapter.data
        return if (dataList[holder.layoutPosition].folder().isSystemCate) {
            0
        } else {
            // 返回可拖拽的方向，可通过makeMovementFlags()方法设置；可同时设置多个方向
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
            makeMovementFlags(dragFlags, 0)
        }
    }

    override fun onChildDraw(
            c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive || viewHolder == null) {
            return
        }
        dragPaint.style = Paint.Style.FILL
        dragPaint.color = Color.BLACK
        dragPaint.alpha = 100

        val recyclerViewPaddingTop = recyclerView.paddingTop
        val dragItemHeight = viewHolder.itemView.height // dragged Item height
        // This treats every row as having the dragged row's height, so it gives the dragged top in
        // whole-list coordinates; subtracting the scroll offset and adding the top padding maps it
        // onto the canvas.
        val dragItemTop = viewHolder.layoutPosition * dragItemHeight + dY
        val scrollOffsetY = recyclerView.computeVerticalScrollOffset()

        dragBounds.set(0f, dragItemTop, viewHolder.itemView.width.toFloat(), dragItemTop + dragItemHeight)
        // 绘制要拖动的item的translucent bitmap
        c.save()
        c.translate(dX, dragItemTop - scrollOffsetY + recyclerViewPaddingTop)
        if (dragBitmap != null && !dragBitmap!!.isRecycled) {
            c.drawBitmap(dragBitmap!!, 0f, 0f, dragPaint)
        }
        c.restore()

        // This is the row just below the one that holds the dragged top. For example, height 100,
        // layoutPosition 2 and dY 150 give top 350, selectedPosition 4 and selectedItemTop 400.
        val selectedPosition = (dragItemTop.toInt() / dragItemHeight) + 1 // item currently hovered by dragged item top
        var selectedItemTop = selectedPosition * dragItemHeight

        c.save()
        c.translate(dX, recyclerViewPaddingTop - scrollOffsetY.toFloat())
        dragPaint.color = Color.parseColor("#FF1D91FF")
        dragPaint.alpha = 255

        insertBetween = false
        dragToPosition = dragFromPosition

        val item = (recyclerView.adapter as? CateMultiAdapter)?.getItem(selectedPosition)
        // Both line and outline are indented by baseIndent plus levelIndent per level of the
        // hovered row. With the numbers above and a folderZone of 32 px, 350 < 368 and 450 > 432,
        // so a line is drawn at 400. With dY 196 the top is 396, only 4 px from 400, which gives
        // the outline case when edgeSlop exceeds 4 px.
        val level = item?.folder()?.level ?: 0
        //确定插入位置，是在两种之间还是在文件夹内
        if (dragItemTop < selectedItemTop - folderZone && dragBounds.bottom > selectedItemTop + folderZone) {
            val canMove = canDrop(dragFromPosition, selectedPosition, false, recyclerView)
            if (!canMove) return
            // draw insertion line
            c.drawRect(dragBounds.left + level * levelIndent + baseIndent, selectedItemTop.toFloat(), dragBounds.right, (selectedItemTop + lineThickness).toFloat(), dragPaint)
            insertBetween = false
            dragToPosition = selectedPosition
        }

        if (abs(selectedItemTop - dragBounds.top) < edgeSlop) {
            val canMove = canDrop(dragFromPosition, selectedPosition, true, recyclerView)
            if (!canMove) return
            // draw outline around target item
            dragPaint.style = Paint.Style.STROKE
            dragPaint.strokeWidth = lineThickness.toFloat()
            c.drawRoundRect(
                    dragBounds.left + level * levelIndent + baseIndent,
                    selectedItemTop.toFloat(),
                    dragBounds.right - lineThickness,
                    (selectedItemTop + dragItemHeight).toFloat(),
                    cornerRadius,
                    cornerRadius,
                    dragPaint
            )
            insertBetween = true
            dragToPosition = selectedPosition
        }

        c.restore()
    }

    override fun onChildDrawOver(
            c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // drawing is handled in onChildDraw
    }

    override fun onMove(recyclerView: RecyclerView, fromHoler: RecyclerView.ViewHolder, toHolder: RecyclerView.ViewHolder): Boolean {
        val startPosition = fromHoler.adapterPosition// 得到item原来的position
        val endPosition = toHolder.adapterPosition// 得到目标position
        val adapter = recyclerView.adapter as CateMultiAdapter
        val dataList = adapter.data
        if (dataList[endPosition].folder().isSystemCate) {
            return false
        }
        // Returning true while leaving adapter.data unchanged keeps every row where it was; the
        // reorder is left to dragFinishCallback.
        return true
    }

    private fun canDrop(from: Int, to: Int, isMerge: Boolean, view: RecyclerView): Boolean {
        //自己
        if (from == to) return false
        // The limits count from the end. With 10 items, a merge target must be at most 6 and a
        // line target at most 7, so the last three rows never take a merge and the last two never
        // take a line.
        val itemCount = view.adapter?.itemCount ?: 0
        //是否是合并
        return if (isMerge) {
            to <= itemCount - 4
        } else {
            to <= itemCount - 3
        }
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {

    }

    fun setLongPressDragEnabled(canDrag: Boolean) {
        longPressDragEnabled = canDrag
    }

    /**
     * Defaults to false; setLongPressDragEnabled controls whether a long press alone starts a
     * drag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return longPressDragEnabled
    }
}
