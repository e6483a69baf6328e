/*
 * A RecyclerView adapter for managing note tags. Each row shows a check mark, icon, name and
 * divider, and the adapter tracks a multi-selection and supports drag reordering from a handle.
 * Selection is kept as a list of Item values matched by equals. setNewData diffs old and new lists
 * by local tag id, then prunes the selection to items still present, and notifySelectionChanged
 * reports only changes in the all-selected state. DragSortCallback leaves the dragged row in place
 * and draws a snapshot of it plus an insertion line. On drop it reports the start position and the
 * insertion index through the item-moved listener; the adapter's own data is not reordered. Row
 * clicks and long presses use the RecyclerView stored in onAttachedToRecyclerView, so the adapter
 * must be attached before they fire.
 */
package cn.cynevik.assistant.android.notes.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.goal.cache.NoteTags;

import kotlin.Unit;

import app.util.AppUtils;

public final class NoteTagManagerAdapter
        extends com.chad.library.adapter.base.BaseQuickAdapter<NoteTagManagerAdapter.Item, NoteTagManagerAdapter.ViewHolder> {

    /**
     * Built in the constructor but only attached in onAttachedToRecyclerView; a long press on a
     * row's drag handle starts a drag through it.
     */
    private final androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    /**
     * Membership is by Item.equals, so an item counts as selected only while an equal item (same
     * color, name and tag) is in mData; retainValidSelection replaces this list rather than
     * editing it.
     */
    private List<Item> selectedItems = new ArrayList<>();
    /**
     * The all-selected state last reported to the listener; notifySelectionChanged compares it
     * with isAllSelected so the listener fires only when the state flips.
     */
    private boolean allSelected;
    /**
     * Null until the adapter is attached; onCheckClick and onItemLongPress dereference it.
     */
    private RecyclerView recyclerView;
    private Function2<? super NoteTag, ? super View, Unit> tagClickListener;
    private Function2<? super Integer, ? super Integer, Unit> itemMovedListener;
    private Function1<? super Boolean, Unit> selectionChangedListener;

    public NoteTagManagerAdapter() {
        super(cn.cynevik.android.R.layout.item_note_tag_manager);
        initAdapter();

        DragSortCallback callback = new DragSortCallback();
        // from is the adapter position where the drag began and to is the index the row should be
        // inserted before, in the range 0 to itemCount; receivers must reorder the data
        // themselves.
        callback.setOnMoveListener((from, to) -> {
            if (itemMovedListener != null) {
                itemMovedListener.invoke(from, to);
            }
            return Unit.INSTANCE;
        });
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(callback);
    }

    private void initAdapter() {
        // A tap anywhere on the row toggles its selection. The child click comes from the menu
        // icon and the child long click from the drag handle, both registered in convert.
        setOnItemClickListener(this::onCheckClick);
        setOnItemChildClickListener(this::onTagClick);
        setOnItemChildLongClickListener(this::onItemLongPress);
    }

    /**
     * At most one branch fires per call, since the first one makes the second's condition false.
     * Example: with three rows, two selected, selecting the third makes isAllSelected true while
     * allSelected is false, so the listener gets true. With no rows and no selection the counts
     * are 0 and 0, which also reads as all selected.
     */
    private void notifySelectionChanged() {
        if (allSelected && !isAllSelected()) {
            allSelected = false;
            if (selectionChangedListener != null) {
                selectionChangedListener.invoke(false);
            }
        }
        if (!allSelected && isAllSelected()) {
            allSelected = true;
            if (selectionChangedListener != null) {
                selectionChangedListener.invoke(true);
            }
        }
    }

    // Drops selected items that are no longer part of the data.
    private void retainValidSelection() {
        // Matching uses mData.contains, so an item whose name or color changed in the new data is
        // dropped from the selection.
        List<Item> retained = new ArrayList<>();
        for (Item item : selectedItems) {
            if (mData.contains(item)) {
                retained.add(item);
            }
        }
        selectedItems = retained;
    }

    private void onCheckClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {
        ViewHolder holder = null;
        // If the row is on screen its check view is updated directly without a rebind; otherwise
        // notifyItemChanged lets convert redraw it from isSelected.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof ViewHolder) {
            holder = (ViewHolder) viewHolder;
        }
        Item item = mData.get(position);
        Objects.requireNonNull(item);
        if (isSelected(item)) {
            selectedItems.remove(item);
            if (holder != null) {
                holder.setChecked(false);
            } else {
                notifyItemChanged(position);
            }
        } else {
            selectedItems.add(item);
            if (holder != null) {
                holder.setChecked(true);
            } else {
                notifyItemChanged(position);
            }
        }
        notifySelectionChanged();
    }

    private void onTagClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {
        if (tagClickListener != null) {
            // The clicked view passed on is the menu icon, the only child registered for clicks in
            // convert.
            NoteTag tag = mData.get(position).getNoteTag();
            tagClickListener.invoke(tag, Objects.requireNonNull(view));
        }
    }

    private boolean onItemLongPress(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {
        // The long-pressed handle belongs to a bound, visible row, so its holder is normally
        // found; requireNonNull throws if it is not.
        itemTouchHelper.startDrag(Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(position)));
        return true;
    }

    @Override
    protected void convert(ViewHolder holder, Item item) {
        if (holder == null || item == null) {
            return;
        }
        // Set on every bind so a recycled holder does not keep the previous row's check state.
        holder.setChecked(isSelected(item));
        holder.setImageResource(cn.cynevik.android.R.id.iv_note_tag_icon, NoteTags.getTagIconRes(item.getNoteTag()));
        holder.setText(cn.cynevik.android.R.id.tv_note_tag_name, item.getName());
        holder.addOnClickListener(cn.cynevik.android.R.id.iv_item_menu);
        holder.addOnLongClickListener(cn.cynevik.android.R.id.iv_drag_menu);

        // Hides the divider on the last row. With four rows the last has index 3, and 3 >= 3 hides
        // it. Because lastIndexOf matches by equals, a row equal to the last one also loses its
        // divider. The diff callbacks in setNewData rebind neighbouring rows so this check is
        // re-run when the last row changes.
        int lastIndex = mData.lastIndexOf(item);
        if (lastIndex >= mData.size() - 1) {
            holder.setVisible(cn.cynevik.android.R.id.divider, false);
        } else {
            holder.setVisible(cn.cynevik.android.R.id.divider, true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setOnTagClickListener(Function2<? super NoteTag, ? super View, Unit> listener) {
        tagClickListener = listener;
    }

    public void setOnItemMovedListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        itemMovedListener = listener;
    }

    public void setOnSelectionChangedListener(Function1<? super Boolean, Unit> listener) {
        selectionChangedListener = listener;
    }

    private boolean isSelected(Item item) {
        return selectedItems.contains(item);
    }

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    public void clearSelection() {
        // Nothing selected means nothing to report or redraw, so the listener and rebind are
        // skipped.
        if (selectedItems.isEmpty()) {
            return;
        }
        selectedItems.clear();
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // Only counts are compared. This holds because selectedItems never has duplicates
        // (onCheckClick adds only unselected items, selectAll copies mData) and is pruned to mData
        // after every setNewData.
        return selectedItems.size() == mData.size();
    }

    public void selectAll() {
        if (mData.isEmpty()) {
            return;
        }
        selectedItems.clear();
        selectedItems.addAll(mData);
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public void deselectAll() {
        if (mData.isEmpty()) {
            return;
        }
        selectedItems.clear();
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    public List<NoteTag> getSelectedTags() {
        // Tags come back in the order they were selected, not list order.
        List<NoteTag> noteTags = new ArrayList<>(selectedItems.size());
        for (Item e : selectedItems) {
            noteTags.add(e.getNoteTag());
        }
        return noteTags;
    }

    @Override
    public void setNewData(final List<Item> newData) {
        // With no old rows or no new rows there is nothing to diff, so the base class swaps the
        // data in one step. The selection is still pruned so a cleared list also clears it.
        if (newData == null || newData.isEmpty() || mData.isEmpty()) {
            super.setNewData(newData);
            retainValidSelection();
            notifySelectionChanged();
            return;
        }
        // The diff must be computed against the old list before mData is replaced. After that,
        // mData holds the caller's list itself.
        final List<Item> oldData = mData;
        final androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(new ItemDiffCallback(oldData, newData));
        this.mData = newData;
        diffResult.dispatchUpdatesTo(new androidx.recyclerview.widget.ListUpdateCallback() {
            // Besides the move, this rebinds both ends and the row above the source so divider
            // visibility is recomputed. Example: moving row 4 of 5 to position 1 makes row 3 the
            // last row, and max(4 - 1, 0) = 3 rebinds it.
            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemChanged(fromPosition);
                notifyItemChanged(toPosition);
                notifyItemChanged(Math.max(fromPosition - 1, 0));
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
                if (position > 0) {
                    notifyItemChanged(position - 1);
                }
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
                if (position > 0) {
                    notifyItemChanged(position - 1);
                }
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position, count, payload);
            }
        });
        retainValidSelection();
        notifySelectionChanged();
    }

    /**
     * Rows are the same item when their tags share a local tag id, and have the same contents when
     * name and color match. The tag object itself is not compared here, unlike in Item.equals.
     */
    private static final class ItemDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {

        private final List<Item> oldList;
        private final List<Item> newList;

        public ItemDiffCallback(List<Item> oldList, List<Item> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(oldList.get(oldItemPosition).getName(), newList.get(newItemPosition).getName())
                    && Objects.equals(oldList.get(oldItemPosition).getColor(), newList.get(newItemPosition).getColor());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(oldList.get(oldItemPosition).getNoteTag().getLocalTagId(), newList.get(newItemPosition).getNoteTag().getLocalTagId());
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }
    }

    /**
     * Reorders rows only visually: it tracks a drag from fromPosition and recomputes toPosition,
     * an insertion index, on each frame while drawing. It reports the pair once, in clearView.
     */
    public static final class DragSortCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {

        // Drag and drop
        private final int lineColor = Color.parseColor("#FF1D91FF");
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float strokeWidth = AppUtils.dpToPixels(2f);
        private int fromPosition;
        private int toPosition;
        private Function2<? super Integer, ? super Integer, Unit> moveListener;
        /**
         * Bitmap of the dragged row, captured when the drag starts, drawn each frame at the
         * finger's offset and recycled when the drag ends.
         */
        private Bitmap dragSnapshot;
        private boolean dropIndicatorEnabled;

        public DragSortCallback() {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(lineColor);
        }

        /**
         * Maps a y in content coordinates to a row index, assuming all rows share viewHeight.
         * Example with height 100: top 250 gives ceil(2.5) - 1 = 2; top -30 gives ceil(-0.3) - 1 =
         * -1, raised to 0; top 1000 with five rows gives 9, lowered to 4.
         */
        private int clampPosition(float top, int viewHeight, RecyclerView recyclerView) {
            // 顶部最多为0，即使为负数又或者深色部分超过了第一个item的高度
            int curPosition = Math.max(0, (int) (Math.ceil(top / viewHeight) - 1));
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            Objects.requireNonNull(adapter);
            return Math.min(curPosition, adapter.getItemCount() - 1);
        }

        private void drawHighlightLine(float dy, float rightEnd, Canvas c, int color) {
            if (dropIndicatorEnabled) {
                paint.setStrokeWidth(2);
                paint.setColor(color);
                c.drawLine(0, dy, rightEnd, dy, paint);
            }
        }

        private void drawLine(float dy, float rightEnd, Canvas c, final int lineColor) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(lineColor);
            c.drawLine(0, dy, rightEnd, dy, paint);
        }

        private void drawDropIndicator(Canvas c, RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView, float dY) {
            // top is the dragged row's centre in content coordinates. getTop is relative to the
            // visible area, so the scroll offset is added back, and the canvas is shifted by the
            // same amount so content coordinates land on screen.
            int height = viewHolder.itemView.getHeight();
            int half = height / 2;
            float scrolledHeight = recyclerView.computeVerticalScrollOffset();
            // canvas坐标系向上移动
            c.save();
            c.translate(0, -scrolledHeight);
            // top为：滚动距离 + Y平移距离
            float top = viewHolder.itemView.getTop() + dY + half + scrolledHeight;

            int line = clampPosition(top, height, recyclerView);
            int lineYByCurPos = line * height + half;

            int dstMaskColor = Color.GREEN;
            int srcMaskColor = Color.RED;
            int paddingRight = viewHolder.itemView.getRight();

            drawHighlightLine(lineYByCurPos, paddingRight, c, dstMaskColor);
            drawHighlightLine(top, paddingRight, c, srcMaskColor);

            // The line goes on the hovered row's top edge when the dragged centre is above that
            // row's centre, else on its bottom edge. Example with height 100: top 230 hovers row 2
            // (centre 250), so the line is at 200 and toPosition is 2; top 270 puts it at 300 with
            // toPosition 3.
            int isDrawLine = lineYByCurPos;
            if (top < lineYByCurPos) {
                isDrawLine = isDrawLine - half;
            } else {
                isDrawLine = isDrawLine + half;
            }
            // toPosition must be updated before computeLineOffset, which reads it.
            toPosition = computeTargetPosition(top, lineYByCurPos, line);
            float lineBoost = computeLineOffset(top, lineYByCurPos, recyclerView);
            drawLine(isDrawLine + lineBoost, paddingRight, c, lineColor);
            c.restore();
        }

        // Shifts the line by half its width at the list edges so it stays fully visible.
        private float computeLineOffset(float top, int lineYByCurPos, RecyclerView recyclerView) {
            // A line centred exactly on the list's top or bottom edge would be half clipped. The
            // last case covers the last row hovering over itself below its centre: toPosition
            // stays at fromPosition but the line sits on the bottom edge.
            float lineBoost = 0;
            if (toPosition == 0) {
                lineBoost = strokeWidth / 2;
            } else {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    if (toPosition == adapter.getItemCount()) {
                        lineBoost = -(strokeWidth / 2);
                    } else if (toPosition == fromPosition && fromPosition == adapter.getItemCount() - 1 && top >= lineYByCurPos) {
                        lineBoost = -(strokeWidth / 2);
                    }
                }
            }
            return lineBoost;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // action state 2: drag
            if (viewHolder != null && actionState == 2) {
                // The row stays visible at half alpha in its original slot, while the snapshot
                // taken here follows the finger.
                fromPosition = viewHolder.getAdapterPosition();
                toPosition = fromPosition;
                viewHolder.itemView.setAlpha(.5f);
                dragSnapshot = Bitmap.createBitmap(viewHolder.itemView.getWidth(), viewHolder.itemView.getHeight(), Bitmap.Config.ARGB_8888);
                viewHolder.itemView.draw(new Canvas(dragSnapshot));
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);

            if (dragSnapshot != null) {
                dragSnapshot.recycle();
            }
            dragSnapshot = null;
            // Inserting a row before itself or directly after itself leaves the order unchanged,
            // so nothing is reported. Example: from 2 with to 3 is skipped. When to is greater
            // than from, the row's final index is to - 1.
            if (fromPosition != toPosition && fromPosition != toPosition - 1) {
                if (moveListener != null) {
                    moveListener.invoke(fromPosition, toPosition);
                }
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Objects.requireNonNull(recyclerView);
            Objects.requireNonNull(viewHolder);
            // up | down
            int dragFlags = 3;
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        @Override
        public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            Objects.requireNonNull(canvas);
            Objects.requireNonNull(recyclerView);
            super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // Drawn only while the finger is still dragging. The snapshot goes first so the
            // insertion line lies on top of it.
            if (actionState == 2 && isCurrentlyActive && viewHolder != null) {
                drawDragSnapshot(canvas, viewHolder, dY);
                drawDropIndicator(canvas, viewHolder, recyclerView, dY);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            Objects.requireNonNull(c);
            Objects.requireNonNull(recyclerView);
            Objects.requireNonNull(viewHolder);
        }

        private void drawDragSnapshot(Canvas c, RecyclerView.ViewHolder viewHolder, float dY) {
            // x stays 0 because only vertical drag flags are set.
            c.drawBitmap(Objects.requireNonNull(dragSnapshot), 0, viewHolder.itemView.getTop() + dY, paint);
        }

        private int computeTargetPosition(float top, float lineYByCurPos, int curPos) {
            int toPosition;
            // Hovering the row's own slot keeps it in place; otherwise the row goes before or
            // after the hovered row depending on which half the centre is in.
            if (curPos == fromPosition)
                toPosition = fromPosition;
            else if (top < lineYByCurPos)
                toPosition = curPos;
            else
                toPosition = curPos + 1;
            return toPosition;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            Objects.requireNonNull(recyclerView);
            Objects.requireNonNull(viewHolder);
            Objects.requireNonNull(target);
            // Returns true without touching adapter data; the reorder reaches the adapter only
            // through clearView.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swipe flags are 0 in getMovementFlags, so no swipes are started.
            Objects.requireNonNull(viewHolder);
        }

        public void setOnMoveListener(Function2<? super Integer, ? super Integer, Unit> moveListener) {
            this.moveListener = moveListener;
        }
    }

    @Keep
    public static final class ViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

        /**
         * The selected state of this view shows the check mark; it is looked up once per holder.
         */
        private final ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(cn.cynevik.android.R.id.iv_check);
            // Every row layout must contain iv_check, or creating the holder throws.
            Objects.requireNonNull(view);
            ivCheck = (ImageView) view;
        }

        public void setChecked(boolean checked) {
            ivCheck.setSelected(checked);
        }
    }

    /**
     * Holds the color and name read from the tag when the item was built, so a later tag edit is
     * seen only through a new Item. equals and hashCode cover all three fields, which is what
     * selection matching relies on.
     */
    public static final class Item {

        private final int color;
        private final String name;
        private final NoteTag noteTag;

        public Item(NoteTag noteTag) {
            this(noteTag.getColor(), noteTag.getName(), noteTag);
        }

        public Item(int color, String name, NoteTag noteTag) {
            this.color = color;
            this.name = name;
            this.noteTag = noteTag;
        }

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public NoteTag getNoteTag() {
            return noteTag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item)) return false;

            Item other = (Item) o;

            if (color != other.color) return false;
            if (!Objects.equals(name, other.name)) return false;
            return Objects.equals(noteTag, other.noteTag);
        }

        @Override
        public int hashCode() {
            int result = color;
            result = 31 * result + name.hashCode();
            result = 31 * result + noteTag.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "Item(color=" + color + ", name=" + name + ", noteTag=" + noteTag + ")";
        }
    }
}
