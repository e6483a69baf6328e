/*
 * Adds drag-to-reorder to the quick-entry adapter. The adapter keeps its own mutable copy of the
 * items, and one shared drag callback swaps entries in that copy as the user drags. When a drag
 * ends, the callback hands a snapshot of the new order to the listener. An ItemTouchHelper is
 * created for each RecyclerView the adapter attaches to and is released on detach.
 */
package app.quickentry.ui;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import calendar.home.QuickEntryAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class ReorderAdapter extends QuickEntryAdapter {
    /**
     * Working order that drags rearrange. The list handed to the superclass is not touched by the
     * swaps; onDataChanged reloads this copy from getItems().
     */
    private final List<QuickEntryItem> orderedItems;
    /**
     * One callback instance is shared by every helper, so all attached RecyclerViews edit the same
     * orderedItems list.
     */
    private final DragCallback touchCallback;
    private final Map<RecyclerView, ItemTouchHelper> touchHelpers = new HashMap<>();

    public interface OrderListener {
        void onOrderChanged(List<QuickEntryItem> list);
    }

    @Override // calendar.home.QuickEntryAdapter
    protected void onDataChanged() {
        // Clearing before addAll replaces the order instead of appending. Any order the user
        // dragged but the superclass did not take in is lost here.
        this.orderedItems.clear();
        this.orderedItems.addAll(getItems());
    }

    private static final class DragCallback extends ItemTouchHelper.Callback {
        private final ReorderAdapter adapter;
        private final List<QuickEntryItem> items;
        private final OrderListener listener;

        public DragCallback(List<QuickEntryItem> items, ReorderAdapter adapter, OrderListener listener) {
            this.items = items;
            this.adapter = adapter;
            this.listener = listener;
        }

        // Items can only be dragged horizontally; swiping is disabled
        @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelper.Callback.makeMovementFlags(12, 0);
        }

        @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The two entries change places rather than one entry being removed and reinserted.
            // For example, dragging the item at position 3 over position 2 exchanges those two
            // slots, and notifyItemMoved animates the same exchange.
            Collections.swap(this.items, fromPosition, toPosition);
            this.adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs once the dragged view is released. toList copies the items, so the
            // listener gets a fixed order that later drags do not change.
            this.listener.onOrderChanged(CollectionsKt.toList(this.items));
        }

        /**
         * Left empty because the swipe flags in getMovementFlags are zero, so no swipe reaches
         * this method.
         */
        @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public ReorderAdapter(List<QuickEntryItem> items, OrderListener listener) {
        // The working copy below is made after super returns, so orderedItems is not set while the
        // superclass constructor runs.
        super(items, null);
        this.orderedItems = CollectionsKt.toMutableList(items);
        this.touchCallback = new DragCallback(this.orderedItems, this, listener);
    }

    @Override // calendar.home.QuickEntryAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach adds another helper, so attaching to a second RecyclerView gives it its own
        // drag handling. The helper is removed again on detach.
        ItemTouchHelper helper = new ItemTouchHelper(this.touchCallback);
        helper.attachToRecyclerView(recyclerView);
        this.touchHelpers.put(recyclerView, helper);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // remove returns null for a RecyclerView that never went through onAttachedToRecyclerView,
        // and the null check skips it. attachToRecyclerView(null) detaches the helper from its
        // view.
        ItemTouchHelper helper = this.touchHelpers.remove(recyclerView);
        if (helper != null) {
            helper.attachToRecyclerView(null);
        }
    }
}
