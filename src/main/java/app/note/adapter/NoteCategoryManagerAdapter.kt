/*
 * Shows a folder hierarchy of Page objects as an indented flat RecyclerView list under one header
 * row, and lets the user select folders and reorder or re-parent them by dragging a handle.
 * setData works out each page's depth and builds a CategoryNode tree under a synthetic root node.
 * refresh flattens that tree depth-first into displayedPages, which drives binding, selection and
 * the drag callback. DragCallback only tracks and draws the drop spot while dragging; on release
 * it calls moveItem or moveIntoParent, which edit the tree and the pages' parent ids, levels and
 * sort numbers in place and then refresh with a diff. Adapter positions are list indices plus one
 * because of the header.
 */
package app.note.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.goal.cache.PageTree
import app.util.AppUtils
import cn.cynevik.android.R
import cn.cynevik.assistant.android.notes.entity.Page
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class NoteCategoryManagerAdapter : RecyclerView.Adapter<NoteCategoryManagerAdapter.CategoryViewHolder>() {
    /**
     * Only adapter position 0 uses the header type; every other position maps to
     * displayedPages[position - 1].
     */
    private val headerViewType = 0
    private val itemViewType = 1

    /**
     * Pre-order flattening of the tree, replaced on every refresh; the drag callback receives the
     * same pages through its items field.
     */
    private var displayedPages: List<Page> = emptyList()
    /**
     * Snapshot of each displayed page's level, taken at the previous refresh, so the diff can
     * detect indent changes after the pages themselves have been mutated.
     */
    private var levels: MutableList<Int> = mutableListOf()
    private var selectedPages: MutableList<Page> = mutableListOf()
    /**
     * Synthetic root whose children are the top-level pages; it is never added to allNodes, so
     * findNode can't return it.
     */
    private var rootNode: CategoryNode = CategoryNode(Page.Folder.all())
    /**
     * Every non-root node in the current tree, rebuilt by buildTree and searched linearly by
     * findNode and findNodeOrRoot.
     */
    private val allNodes = mutableListOf<CategoryNode>()
    private val indentWidth: Int = AppUtils.dpToPx(23f)
    /**
     * Last all-selected state reported to onAllSelectedListener, kept so the listener fires only
     * on a change.
     */
    private var allSelected: Boolean = false

    private val dragCallback: NoteCategoryManagerAdapter.DragCallback = NoteCategoryManagerAdapter.DragCallback()
    private val itemTouchHelper = ItemTouchHelper(dragCallback)

    var onMenuClickListener: ((Page, View) -> Unit)? = null
    var onSelectionChangedListener: ((List<Page>) -> Unit)? = null
    var onAllSelectedListener: ((Boolean) -> Unit)? = null

    /**
     * JvmName gives Java callers a getter named getSelectedPages; the returned list is a snapshot,
     * so later selection changes don't show through it.
     */
    @get:JvmName("getSelectedPages") val selectedPagesList: List<Page>
        get() = selectedPages.toList()

    @get:JvmName("hasSelection") val hasSelection: Boolean
        get() = selectedPages.size > 0

    /**
     * Compares counts only, so when no pages are displayed 0 >= 0 makes this true.
     */
    val isAllSelected: Boolean
        get() = selectedPages.size >= displayedPages.size

    /**
     * Set in onAttachedToRecyclerView; the click and drag listeners read it, so they must not run
     * before the adapter is attached.
     */
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Routes drag drops back into this adapter: a drop between rows goes to moveItem, and a drop
     * onto a row goes to moveIntoParent.
     */
    init {
        dragCallback.indentWidth = indentWidth
        // The second argument is DragCallback's resolved targetPosition minus one, even though it
        // is named fromLevel here and fromIndex in moveItem.
        dragCallback.onMoveToCallback =
            { fromPosition, fromLevel, toPosition ->
                moveItem(fromPosition, fromLevel, toPosition)
            }
        dragCallback.onMoveInCallback = { fromPosition, toPosition ->
            moveIntoParent(fromPosition, toPosition)
        }
    }

    /**
     * Does nothing when nothing is selected, so no full rebind happens in that case.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        if (selectedPages.isEmpty()) return
        selectedPages.clear()
        updateSelectAll()
        notifyDataSetChanged()
    }

    /**
     * Unlike clearSelection, this is guarded on the list being empty rather than on the selection
     * being empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetSelection() {
        if (displayedPages.isEmpty()) return
        selectedPages.clear()
        updateSelectAll()
        notifyDataSetChanged()
    }

    /**
     * Replaces the selection with every displayed page; updateSelectAll then reports true if that
     * was not already the reported state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectAll() {
        if (displayedPages.isEmpty()) return
        selectedPages.clear()
        selectedPages.addAll(displayedPages)
        updateSelectAll()
        notifyDataSetChanged()
    }

    /**
     * With null input the existing tree and levels are kept, and only a non-diffed full refresh
     * runs. Levels must be assigned before the tree is built.
     */
    fun setData(items: List<Page>?) {
        items?.also {
            assignLevels(it)
            buildTree(it)
        }
        refresh(false)
    }

    override fun getItemViewType(position: Int): Int =
        if (position == 0) {
            headerViewType
        } else {
            itemViewType
        }

    /**
     * Only item rows call findViews; the header holder leaves all view fields null, so the
     * null-safe calls in binding have no effect on it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType) {
            val headerView = inflater.inflate(R.layout.header_note_category_manager, parent, false)
            HeaderViewHolder(headerView)
        } else {
            val view = inflater.inflate(R.layout.item_note_category_manager, parent, false)
            CategoryViewHolder(view).apply {
                findViews()
            }
        }
    }

    /**
     * Nothing is bound on the header. Item rows read displayedPages shifted by one.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        if (position == 0) return //header
        val item = displayedPages[position - 1]

        // 设置padding
        holder.itemView.setPadding(0, 0, 0, 0)
        // The indent grows linearly with depth; for example, level 2 gives 2 × 23dp = 46dp of left
        // padding.
        holder.itemView.setPadding(indentWidth * item.folder().level, 0, 0, 0)

        // 设置checkbox
        holder.setChecked(isSelected(item))

        // 设置图标和颜色
        holder.bind(item)

        // 设置名称
        holder.nameView?.text = item.name

        // 设置点击事件
        holder.itemView.setOnClickListener(itemClickListener)
        // The listeners are shared instances that look up the holder's position when they fire, so
        // reused rows need no per-row closures.
        holder.menuView?.setOnClickListener(editClickListener)
        // Dragging starts only from a long press on the handle, because DragCallback turns off
        // long-press drag for the whole row.
        holder.dragView?.setOnLongClickListener(dragListener)

        // 分割线
        if (position >= displayedPages.size) {
            // Positions run from 1 to size, so only the last row (position == size) hides its
            // divider.
            holder.dividerView?.visibility = View.GONE
        } else {
            holder.dividerView?.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = displayedPages.size + 1

    /**
     * Writes the computed depth into each page's folder before the tree is built, so binding and
     * the drag callback can read folder().level directly.
     */
    private fun assignLevels(pages: List<Page>) {
        pages.forEach {
            it.folder().level = computeDepth(it, pages)
        }
    }

    /**
     * Recurses up through the parents: a root page is 0 and each step adds one. A page whose
     * parent is not in the list resolves its parent as Page.Folder.all(). Depth is recomputed from
     * the top for every page, so the cost grows with depth times list size.
     */
    private fun computeDepth(page: Page, list: List<Page>): Int =
        if (page.isRoot) {
            0
        } else {
            val parent = findParentPage(page, list)
            computeDepth(parent, list) + 1
        }

    /**
     * Starts from a fresh root and a cleared allNodes, so nodes from an earlier setData cannot be
     * matched by findNode.
     */
    private fun buildTree(pages: List<Page>) {
        allNodes.clear()
        rootNode = CategoryNode(Page.Folder.all())
        rootNode.children = buildChildren(rootNode, pages)
    }

    /**
     * Depth-first: each child is registered in allNodes before its own subtree is built. Children
     * keep the order in which childrenOf finds them in the input list.
     */
    private fun buildChildren(node: CategoryNode, pages: List<Page>): MutableList<CategoryNode> {
        val children = childrenOf(node.page, pages)
        if (children.isEmpty()) {
            return mutableListOf()
        }
        val list = mutableListOf<CategoryNode>()
        children.forEach {
            val child = CategoryNode(it)
            allNodes.add(child)
            child.children = buildChildren(child, pages)
            list.add(child)
        }
        return list
    }

    /**
     * With hasDiff false, or when called from setData, this falls back to notifyDataSetChanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun refresh(hasDiff: Boolean) {
        val flattened = flatten(rootNode)

        // The diff must be computed before displayedPages and levels are replaced, because the old
        // list and the old level snapshot are its inputs.
        val diffResult = if (hasDiff) {
            DiffUtil.calculateDiff(
                NoteDiffCallback(
                    displayedPages,
                    flattened,
                    levels,
                ),
            )
        } else {
            null
        }

        displayedPages = flattened.toList()

        // Takes the new level snapshot that the next diff will compare against.
        rebuildLevels()

        dragCallback.items = flattened

        // Selection is pruned before updateSelectAll, so a removed page can't keep the
        // all-selected state alive.
        pruneSelection()
        updateSelectAll()

        diffResult?.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // Every DiffUtil position is shifted by one to skip the header row.
                notifyItemRangeChanged(position + 1, count, payload)
            }

            // Besides moving the row, this rebinds the source, the destination and the row above
            // the source, because their indent and dividers may change. For example, a move from
            // list index 3 to 1 notifies 4, 2 and 3, then moves 4 to 2.
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                val from = fromPosition + 1
                val to = toPosition + 1

                notifyItemChanged(from)
                notifyItemChanged(to)
                notifyItemChanged(Math.max(from - 1, 0))
                notifyItemMoved(from, to)
            }

            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position + 1, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position + 1, count)
            }

        }) ?: notifyDataSetChanged()
    }

    /**
     * Keeps only selected pages that are still displayed, matching on userId and id rather than on
     * object identity.
     */
    private fun pruneSelection() {
        selectedPages = selectedPages
            .filter {
                displayedPages.containsPage(it)
            }
            .toMutableList()
    }

    /**
     * The synthetic all-folder node takes the pages whose parent ids are both 0. Any other node
     * asks PageTree which pages have it as their parent.
     */
    private fun childrenOf(page: Page, list: List<Page>): MutableList<Page> {
        val children = mutableListOf<Page>()
        if (page.folder().isAll) {
            list.filterTo(children) { it.localParentId == 0L && it.parentId == 0L }
        } else {
            list.filterTo(children) { PageTree.hasParent(it, page) }
        }
        return children
    }

    private fun findParentPage(page: Page, list: List<Page>): Page =
        list.find { p -> PageTree.isParentOf(p, page) }
            ?: Page.Folder.all()

    /**
     * Pre-order flattening, so each parent comes directly before its subtree. The node itself is
     * not included, which leaves the root out.
     */
    private fun flatten(node: CategoryNode): List<Page> {
        if (node.children.isEmpty()) {
            return emptyList()
        }

        return mutableListOf<Page>().apply {
            node.children.forEach {
                add(it.page)
                addAll(flatten(it))
            }
        }
    }

    /**
     * fromPosition and toPosition are list indices of the dragged row and of the row under the
     * drop point. The middle argument is the resolved drop index, which later decides whether the
     * page goes before or after the target.
     */
    private fun moveItem(fromPosition: Int, fromIndex: Int, toPosition: Int) {
        val dragPage = displayedPages[fromPosition]
        val targetPage = displayedPages[toPosition]

        // The move is dropped when PageTree reports the target as linked to the dragged page.
        if (PageTree.isLinkedTo(targetPage, dragPage, displayedPages)) return

        val dragNode = findNode(dragPage) ?: return
        val targetNode = findNode(targetPage) ?: return

        // These look up each page's parent node, with rootNode for top-level pages, and not the
        // nodes of the pages themselves.
        val dragParent = findNodeOrRoot(dragPage)
        val targetParent = findNodeOrRoot(targetPage)

        if (dragParent == targetParent) {
            moveWithinParent(fromIndex, toPosition, dragNode, targetNode, dragParent)
        } else {
            moveAcrossParents(fromIndex, toPosition, dragNode, targetNode, dragParent, targetParent)
        }

        refresh(true)

        // Listeners get the whole reordered list after the move, not the selection.
        onSelectionChangedListener?.invoke(displayedPages.toList())
    }

    /**
     * Makes the dragged page the last child of the page it was dropped on.
     */
    private fun moveIntoParent(fromPosition: Int, toPosition: Int) {
        val dragPage = displayedPages[fromPosition]
        val targetPage = displayedPages[toPosition]

        if (PageTree.isLinkedTo(targetPage, dragPage, displayedPages)) return

        // Nothing changes when the drop target is already the parent.
        if (PageTree.isParentOf(targetPage, dragPage)) return

        val dragNode = findNode(dragPage) ?: return
        val targetNode = findNode(targetPage) ?: return

        val dragParent = findNodeOrRoot(dragPage)

        dragParent.children.remove(dragNode)
        targetNode.children.add(dragNode)

        // The target page must already have a local id. Both parent references are copied so that
        // PageTree lookups find the new parent on the next rebuild.
        dragNode.page.localParentId = targetNode.page.id!!
        dragNode.page.parentId = targetNode.page.pageId

        dragNode.page.folder().level = targetNode.page.folder().level + 1

        // The dragged node was just appended, so renumbering the target's children gives it the
        // highest sort value.
        updateSortOrder(targetNode)
        updateLevels(dragNode)

        refresh(true)

        onSelectionChangedListener?.invoke(displayedPages.toList())
    }

    /**
     * Pushes a parent's level down its whole subtree. It must run after the moved node's own level
     * is set.
     */
    private fun updateLevels(node: CategoryNode) {
        if (node.children.isEmpty()) {
            return
        }

        node.children.forEach {
            it.page.folder().level = node.page.folder().level + 1
            updateLevels(it)
        }
    }

    private fun rebuildLevels() {
        levels.clear()
        displayedPages.forEach {
            levels.add(it.folder().level)
        }
    }

    /**
     * Returns the node whose page is the given page's parent. Top-level pages and pages with no
     * parent node get rootNode.
     */
    private fun findNodeOrRoot(page: Page): CategoryNode {
        if (page.isRoot) {
            return rootNode
        }
        return allNodes.find { PageTree.isParentOf(it.page, page) }
            ?: rootNode
    }

    /**
     * Uses Page equality, while node equality and the list operations on children compare by
     * page.id.
     */
    private fun findNode(page: Page): CategoryNode? =
        allNodes.find { it.page == page }

    /**
     * Here fromPosition is the resolved drop index and toPosition is the hovered row. When they
     * are equal the page goes before the target; when the drop index is one past the hover it goes
     * after. Insertion happens before removal, so the old index shifts by one when the insert
     * lands ahead of it.
     */
    private fun moveWithinParent(
        fromPosition: Int,
        toPosition: Int,
        dragNode: CategoryNode,
        targetNode: CategoryNode,
        parent: CategoryNode,
    ) {
        val fromIndex = parent.children.indexOf(dragNode)
        val toIndex = parent.children.indexOf(targetNode)
        // Before-target example: children [A,B,C,D], drag D (index 3) onto B (index 1). Adding at
        // 1 gives [A,D,B,C,D], and removing at 3+1 gives [A,D,B,C].
        if (fromPosition == toPosition) {
            parent.children.add(toIndex, dragNode)
            parent.children.removeAt(
                if (toIndex < fromIndex) {
                    fromIndex + 1
                } else {
                    fromIndex
                },
            )
        }
        // After-target example: drag A (index 0) below B (index 1). Adding at 2 gives [A,B,A,C,D],
        // and removing at 0 gives [B,A,C,D]. When the target is the last child, the dragged node
        // is moved to the end instead.
        if (fromPosition > toPosition) {
            val targetViewPosition = toIndex + 1
            if (targetViewPosition >= parent.children.size) {
                parent.children.remove(dragNode)
                parent.children.add(dragNode)
            } else {
                parent.children.add(targetViewPosition, dragNode)
                parent.children.removeAt(
                    if (targetViewPosition < fromIndex) {
                        fromIndex + 1
                    } else {
                        fromIndex
                    },
                )
            }
        }

        // Sort numbers are rewritten 1..n to match the new child order.
        updateSortOrder(parent)
    }

    /**
     * Same before/after rule as moveWithinParent, but the node is inserted into the target's
     * parent and only then removed from its old parent. The parent ids, the level and the subtree
     * levels are then reassigned.
     */
    private fun moveAcrossParents(
        fromPosition: Int,
        toPosition: Int,
        dragNode: CategoryNode,
        targetNode: CategoryNode,
        dragParent: CategoryNode,
        targetParent: CategoryNode,
    ) {
        // Because nodes are equal by page.id, indexOf finds the target even if it is a different
        // node object with the same id.
        val toIndex = targetParent.children.indexOf(targetNode)

        if (fromPosition == toPosition) {
            targetParent.children.add(toIndex, dragNode)
        }
        if (fromPosition > toPosition) {
            if (toIndex == targetParent.children.size - 1) {
                targetParent.children.add(dragNode)
            } else {
                targetParent.children.add(toIndex + 1, dragNode)
            }
        }

        dragParent.children.remove(dragNode)
        dragNode.page.localParentId = targetParent.page.id!!
        dragNode.page.parentId = targetParent.page.pageId
        // Direct children of the synthetic root are level 0, matching computeDepth for root pages.
        dragNode.page.folder().level = if (targetParent == rootNode) {
            0
        } else {
            targetParent.page.folder().level + 1
        }

        updateLevels(dragNode)
        updateSortOrder(targetParent)
    }

    /**
     * Numbering starts at 1 and follows the current child order.
     */
    private fun updateSortOrder(parent: CategoryNode) {
        var i = 1
        parent.children.forEach {
            it.page.sort = i++
        }
    }

    private fun isSelected(item: Page): Boolean {
        return selectedPages.any {
            it.isSamePage(item)
        }
    }

    /**
     * Fires the listener only on a transition in either direction, so repeated calls with no
     * change stay silent.
     */
    private fun updateSelectAll() {
        if (allSelected && !isAllSelected) {
            allSelected = false
            onAllSelectedListener?.invoke(false)
        }
        if (!allSelected && isAllSelected) {
            allSelected = true
            onAllSelectedListener?.invoke(true)
        }
    }

    open class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var icon: ImageView? = null
        private var colorView: View? = null
        var nameView: TextView? = null
            private set
        var menuView: ImageView? = null
            private set
        var dragView: ImageView? = null
            private set
        private var checkView: ImageView? = null
        var dividerView: View? = null
            private set

        fun bind(item: Page) {
            // colorType 7 shows the icon and hides the color swatch; every other value shows a
            // swatch filled with colorValue.
            if (item.folder().colorType == 7) {
                colorView?.visibility = View.GONE
                icon?.visibility = View.VISIBLE
            } else {
                colorView?.visibility = View.VISIBLE
                icon?.visibility = View.GONE
                colorView?.setBackgroundColor(item.folder().colorValue)
            }
        }

        fun findViews() {
            icon = itemView.findViewById(cn.cynevik.android.R.id.icon)
            colorView = itemView.findViewById(R.id.cate_color)
            nameView = itemView.findViewById(R.id.tv_name)
            menuView = itemView.findViewById(R.id.iv_item_menu)
            dragView = itemView.findViewById(R.id.iv_drag_menu)
            checkView = itemView.findViewById(R.id.iv_check)
            dividerView = itemView.findViewById(R.id.divider)
        }

        fun setChecked(checked: Boolean) {
            checkView?.isSelected = checked
        }
    }

    class HeaderViewHolder(itemView: View) : CategoryViewHolder(itemView)

    /**
     * Toggles the selection of the clicked row and updates only its checkbox, with no adapter
     * notify. The position lookup takes the header offset into account.
     */
    private val itemClickListener = View.OnClickListener {
        val vh = mRecyclerView.findContainingViewHolder(it) as? CategoryViewHolder
            ?: return@OnClickListener
        val item = displayedPages[vh.adapterPosition - 1]

        // 选择
        if (isSelected(item)) {
            selectedPages.remove(item)
            vh.setChecked(false)
        } else {
            selectedPages.add(item)
            vh.setChecked(true)
        }

        updateSelectAll()
    }

    /**
     * Passes the row's page and the clicked menu view, so the listener can anchor a popup to that
     * view.
     */
    private val editClickListener = View.OnClickListener {
        val vh = mRecyclerView.findContainingViewHolder(it) as? CategoryViewHolder
            ?: return@OnClickListener
        val position = vh.adapterPosition - 1
        onMenuClickListener?.invoke(
            displayedPages[position],
            it,
        )
    }

    /**
     * Returning true consumes the long press once the drag has started.
     */
    private val dragListener = View.OnLongClickListener {
        val vh = mRecyclerView.findContainingViewHolder(it) as? CategoryViewHolder
            ?: return@OnLongClickListener false
        itemTouchHelper.startDrag(vh)
        return@OnLongClickListener true
    }

    /**
     * Stores the RecyclerView for the listeners and attaches the touch helper, which turns on
     * handle drags.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
    }

    /**
     * The old levels come from a separate snapshot because the old and new lists hold the same
     * Page objects, which the move code has already changed. Without the snapshot, a re-indented
     * row would compare as unchanged.
     */
    class NoteDiffCallback(
        private val oldPages: List<Page>,
        private val newPages: List<Page>,
        private val oldLevels: List<Int>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldPages.size

        override fun getNewListSize(): Int = newPages.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldPages[oldItemPosition]
            val newItem = newPages[newItemPosition]
            return oldItem.name == newItem.name
                    && oldItem.color == newItem.color
                    && oldLevels[oldItemPosition] == newItem.folder().level
        }

        /**
         * Identity is by id only, so a moved page is reported as a move and not as a remove plus
         * an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldPages[oldItemPosition].id == newPages[newItemPosition].id
        }
    }

    /**
     * Equality and the hash use page.id alone, so remove and indexOf on children match any node
     * for the same id.
     */
    class CategoryNode(
        val page: Page,
        var children: MutableList<CategoryNode> = mutableListOf(),
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CategoryNode

            if (page.id != other.page.id) return false

            return true
        }

        override fun hashCode(): Int = page.id?.hashCode() ?: 0
    }

    /**
     * Draws the drop feedback while a row is dragged and decides the drop kind. It does not
     * reorder during the drag; the adapter is changed only once, through its callbacks in
     * clearView.
     */
    class DragCallback : ItemTouchHelper.Callback() {

        enum class MoveType {
            MOVE_IN,
            MOVE_TO
        }

        /**
         * These are adapter positions (header included); clearView subtracts one before passing
         * them on.
         */
        private var originPosition = 0
        private var targetPosition = 0
        private var hoverPosition = 0
        private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val strokeWidth: Float = AppUtils.dpToPixels(2f).toFloat()
        private val accentColor = Color.parseColor("#FF1D91FF")
        private val rect = RectF()
        /**
         * Keeps whatever value the last drawn frame chose, which is the one that clearView acts
         * on.
         */
        private var moveType = MoveType.MOVE_TO
        var onMoveToCallback: ((Int, Int, Int) -> Unit)? = null
        var onMoveInCallback: ((Int, Int) -> Unit)? = null
        private val nestedIndent = AppUtils.dpToPx(12f)
        private var showIndicator = false
        var indentWidth = 0
        /**
         * Set by refresh to the flattened pages, so items[hover - 1] lines up with adapter
         * positions.
         */
        var items: List<Page> = listOf()
        private var dragBitmap: Bitmap? = null

        init {
            paint.strokeWidth = strokeWidth
            paint.color = accentColor
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int =
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

        /**
         * Drags start only through startDrag from the handle's long-press listener.
         */
        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            target: ViewHolder,
        ): Boolean {
            // Returning true lets ItemTouchHelper keep dragging without any adapter move, since
            // the list is reordered only on release.
            if (viewHolder.adapterPosition == 0) {
                return false
            }

            return true
        }

        /**
         * Saves the start position and makes a bitmap snapshot of the row, which is drawn
         * following the finger while the real row is dimmed to half opacity.
         */
        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                originPosition = viewHolder.adapterPosition
                targetPosition = originPosition

                viewHolder.itemView.alpha = 0.5f

                dragBitmap = Bitmap.createBitmap(
                    viewHolder.itemView.width,
                    viewHolder.itemView.height,
                    Bitmap.Config.ARGB_8888,
                )
                viewHolder.itemView.draw(Canvas(dragBitmap!!))
            }
        }

        /**
         * Releases the snapshot, then applies the drop. Dropping onto the starting row in move-in
         * mode does nothing.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1f

            dragBitmap?.recycle()
            dragBitmap = null

            when (moveType) {
                MoveType.MOVE_IN -> {
                    if (originPosition == hoverPosition) {
                        return
                    }
                    onMoveInCallback?.invoke(originPosition - 1, hoverPosition - 1)
                }

                MoveType.MOVE_TO -> {
                    onMoveToCallback?.invoke(
                        originPosition - 1,
                        targetPosition - 1,
                        hoverPosition - 1
                    )
                }
            }
        }

        /**
         * The snapshot and the drop feedback are drawn only while the user is actively dragging,
         * not during the settle animation.
         */
        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean,
        ) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

            // 绘制被拖拽的视图
            if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && isCurrentlyActive && viewHolder != null) {
                drawDragBitmap(c, viewHolder, dY)
                drawDragHover(c, viewHolder, recyclerView, dY)
            }
        }

        override fun onChildDrawOver(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean,
        ) {
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        }

        /**
         * 获取hover位置
         */
        private fun computeTargetPosition(
            dropY: Float,
            itemHeight: Int,
            recyclerView: RecyclerView,
        ): Int {
            // Maps a content-space y to a row, assuming every row has the same height. With a
            // height of 100, y=250 gives ceil(2.5)-1 = 2 and y=50 gives max(1, 0) = 1. The result
            // is clamped to itemCount-1, so the header is never returned.
            val position =
                max(1, ceil(dropY / itemHeight).toInt() - 1)
            return min(position, recyclerView.adapter!!.itemCount - 1)
        }

        private fun drawIndicatorLine(
            y: Float,
            right: Float,
            canvas: Canvas,
            color: Int,
        ) {
            // These guide lines are drawn only when showIndicator is true.
            if (!showIndicator) {
                return
            }
            paint.strokeWidth = 2f
            paint.color = color
            canvas.drawLine(0f, y, right, y, paint)
        }

        private fun drawMoveLine(
            y: Float,
            left: Int,
            right: Float,
            canvas: Canvas,
            color: Int,
        ) {
            paint.strokeWidth = strokeWidth
            paint.color = color
            canvas.drawLine(left.toFloat(), y, right, y, paint)
        }

        private fun drawDragHover(
            canvas: Canvas,
            viewHolder: ViewHolder,
            recyclerView: RecyclerView,
            dY: Float,
        ) {
            // The middle band of the hovered row (one third of its height) means drop into it, and
            // anything outside that band means drop before or after it. For example, with a height
            // of 90 and hover row 2: lineY = 225 and the band runs from 210 to 240.
            val itemHeight = viewHolder.itemView.height
            val offset = itemHeight / 2
            val offset2 = itemHeight / 3

            // Drawing is done in content coordinates, so the canvas is shifted by the scroll
            // offset and itemY adds it back.
            val topOffset = recyclerView.computeVerticalScrollOffset().toFloat()
            canvas.save()
            canvas.translate(0f, -topOffset)

            // 区域
            val itemY = viewHolder.itemView.top + dY + offset + topOffset
            hoverPosition =
                computeTargetPosition(itemY, itemHeight, recyclerView)
            val lineY = hoverPosition * itemHeight + offset

            val offset3 = offset2 / 2
            val moveInTop = lineY - offset3
            val moveInBottom = offset3 + lineY
            drawIndicatorLine(
                moveInTop.toFloat(),
                viewHolder.itemView.right.toFloat(),
                canvas,
                Color.CYAN
            )
            drawIndicatorLine(
                moveInBottom.toFloat(),
                viewHolder.itemView.right.toFloat(),
                canvas,
                Color.MAGENTA
            )
            drawIndicatorLine(itemY, viewHolder.itemView.right.toFloat(), canvas, Color.RED)

            targetPosition = resolveTargetPosition(itemY, lineY.toFloat(), hoverPosition)

            // Inside the band, a frame is drawn around the hovered row. Outside it, a line is
            // drawn at the hovered row's top or bottom edge.
            if (itemY.toInt() in moveInTop..moveInBottom) {
                moveType = MoveType.MOVE_IN
                rect.left = strokeWidth / 2
                rect.top = (lineY - offset + strokeWidth / 2)
                rect.right = viewHolder.itemView.right - strokeWidth / 2
                rect.bottom = (lineY + offset - strokeWidth / 2)
                drawRectFrame(canvas, rect, accentColor)
            } else {
                moveType = MoveType.MOVE_TO
                // The insertion line starts at the hovered page's indent, with an extra
                // nestedIndent for nested pages, to show the level the page would join.
                val toNodeDraft = if (hoverPosition >= 1) {
                    items[hoverPosition - 1].folder().level
                } else {
                    0
                }
                val posX = indentWidth * toNodeDraft
                val finalPosX = if (toNodeDraft > 0) {
                    posX + nestedIndent
                } else {
                    posX
                }
                // When the center is above the hover center, the line sits on the row's top edge;
                // otherwise it sits on the bottom edge. In the example above, itemY 200 puts the
                // line at 180.
                val moveLineY = (if (itemY < lineY) {
                    lineY - offset
                } else {
                    lineY + offset
                }) + computeEdgeOffset(itemY, lineY, recyclerView)
                drawMoveLine(
                    moveLineY,
                    finalPosX,
                    viewHolder.itemView.width.toFloat(),
                    canvas,
                    accentColor,
                )
            }

            canvas.restore()
        }

        /**
         * On the origin row the target stays the origin. Above the hover center the target is the
         * hovered row; below it, the target is the row after.
         */
        private fun resolveTargetPosition(
            itemY: Float,
            lineY: Float,
            hoverPosition: Int,
        ): Int =
            if (hoverPosition == originPosition) {
                originPosition
            } else if (itemY < lineY) {
                hoverPosition
            } else {
                hoverPosition + 1
            }

        /**
         * Pulls the line half a stroke inward at the very top, at the very bottom, or when the
         * origin is the last row and the drop is below its center, so the line isn't clipped by
         * the list edges.
         */
        private fun computeEdgeOffset(itemY: Float, lineY: Int, recyclerView: RecyclerView): Float {
            if (targetPosition == 0) {
                return strokeWidth / 2
            }
            if (recyclerView.adapter?.let {
                    targetPosition == it.itemCount
                } == true) {
                return -strokeWidth / 2
            }
            if (targetPosition == originPosition
                && recyclerView.adapter?.let { originPosition == it.itemCount - 1 } == true
                && itemY >= lineY
            ) {
                return -strokeWidth / 2
            }
            return 0f
        }

        private fun drawRectFrame(c: Canvas, rect: RectF, color: Int) {
            // Sets the stroke style on the shared paint, which stays in effect for the later line
            // and bitmap draws.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = color
            c.drawRect(rect, paint)
        }

        /**
         * Draws the snapshot at the row's original top plus the drag offset, so it follows the
         * finger vertically only.
         */
        private fun drawDragBitmap(c: Canvas, viewHolder: ViewHolder, dY: Float) {
            dragBitmap?.also {
                c.drawBitmap(
                    it,
                    0f,
                    viewHolder.itemView.top + dY,
                    paint,
                )
            }
        }
    }

    /**
     * A page with both parent ids equal to 0 is top-level.
     */
    private val Page.isRoot: Boolean
        get() = localParentId == 0L && parentId == 0L

    /**
     * Two pages are the same when both userId and id match, whatever their other fields are.
     */
    private fun Page.isSamePage(item: Page): Boolean = userId == item.userId
            && id == item.id


    private fun List<Page>.containsPage(item: Page): Boolean =
        any {
            it.isSamePage(item)
        }
}
