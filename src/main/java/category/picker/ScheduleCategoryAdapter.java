package category.picker;

import app.schedule.category.ScheduleCategoryKt;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Schedule category list adapter
 */
public final class ScheduleCategoryAdapter extends RecyclerView.Adapter<ScheduleCategoryAdapter.ScheduleCategoryViewHolder> {

    private final int itemLayoutRes;
    private final OnPickListener listener;
    /**
     * Replaced as a whole by setData. After setData, selectedPosition may be -1, meaning no row is
     * checked.
     */
    private List<? extends ScheduleCategoryEntity> categories;
    private int selectedPosition;
    /**
     * Set only while attached and cleared on detach. updateItemChecked skips the direct view
     * update when it is null.
     */
    private RecyclerView recyclerView;
    private final View emptyView;

    public ScheduleCategoryAdapter(List<? extends ScheduleCategoryEntity> scheduleCategoryList, int selectedPosition, int itemLayoutRes, View emptyView, OnPickListener listener) {
        Intrinsics.checkNotNullParameter(scheduleCategoryList, "scheduleCategoryList");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.categories = scheduleCategoryList;
        this.selectedPosition = selectedPosition;
        this.itemLayoutRes = itemLayoutRes;
        this.emptyView = emptyView;
        this.listener = listener;
        // Runs from the constructor so the empty view matches the initial list.
        updateEmptyView();
    }

    /**
     * Kotlin's default-arguments form: bit 4 of mask takes the category select row as the item
     * layout, bit 8 no empty view.
     */
    public ScheduleCategoryAdapter(List<? extends ScheduleCategoryEntity> scheduleCategoryList, int selectedPosition, int itemLayoutRes, View emptyView, OnPickListener listener, int mask, Object marker) {
        this(scheduleCategoryList, selectedPosition, (mask & 4) != 0 ? R.layout.item_schedule_category_select : itemLayoutRes,
                (mask & 8) != 0 ? null : emptyView, listener);
    }

    @Override public ScheduleCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        Intrinsics.checkNotNull(view);
        return new ScheduleCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleCategoryViewHolder holder, int position) {
        ScheduleCategoryEntity item = categories.get(position);
        holder.getColorView().setBackgroundColor(ScheduleCategoryKt.toColorInt(item));
        holder.getNameView().setText(item.getCategoryName());
        holder.setChecked(position == selectedPosition);
        // Reads the holder's current adapter position at click time.
        holder.itemView.setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClick(ScheduleCategoryAdapter.this, currentPosition, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public final boolean isEmpty() {
        return categories.isEmpty();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Replaces the data set
     *
     * @param newList the new data list
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setData(List<? extends ScheduleCategoryEntity> newList) {
        Intrinsics.checkNotNullParameter(newList, "newList");
        // An empty current list has no selection to carry over, so everything is replaced.
        // selectedPosition is left as it was.
        if (categories.isEmpty()) {
            // Data is empty, reset directly
            categories = CollectionsKt.toList(newList);
            notifyDataSetChanged();
            updateEmptyView();
            return;
        }

        // Find the position of the selected item in the new list
        int newSelectedPosition = findSelectedIndex(newList);
        // The diff is computed before categories is replaced, because the callback needs the old
        // list and both selected positions.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ScheduleCategoryDiffCallback(
                categories, newList, selectedPosition, newSelectedPosition
        ));

        // Update data
        categories = CollectionsKt.toList(newList);
        // Updated before dispatchUpdatesTo, because binds triggered by the dispatch read
        // selectedPosition.
        selectedPosition = newSelectedPosition;
        diffResult.dispatchUpdatesTo(this); // Apply only the changed items
        updateEmptyView();
    }

    /**
     * Selects the item at a position
     *
     * @implNote The listener is notified of the newly selected item
     *
     * @param position the selected item position
     */
    public final void select(int position) {
        // With an empty list this returns quietly for any position; otherwise an out-of-range
        // position throws.
        if (categories.isEmpty()) return;
        if (position < 0 || position >= categories.size()) {
            throw new IndexOutOfBoundsException("position: " + position + ", size: " + categories.size());
        }

        // No change in position
        if (position == selectedPosition) return;

        // Update the selected value
        int previousSelected = selectedPosition;
        selectedPosition = position;

        // Update the value of the previous item
        updateItemChecked(previousSelected, false);

        // Update the value of the currently selected item
        updateItemChecked(position, true);

        // Notify the listener of the currently selected item
        if (!categories.isEmpty()) {
            listener.onPick(categories.get(position));
        }
    }

    /**
     * 查找新数据中选中项的位置
     */
    private int findSelectedIndex(List<? extends ScheduleCategoryEntity> newList) {
        // An out-of-range selection, including -1, means there is nothing to look up.
        if (selectedPosition < 0 || selectedPosition >= categories.size()) {
            return -1;  //There is no original selected entity
        }

        // Get the currently selected item
        ScheduleCategoryEntity selected = categories.get(selectedPosition);

        // Find the position of its ID in the new list
        int index = 0;
        // The first row with a matching id wins if ids repeat.
        for (ScheduleCategoryEntity category : newList) {
            if (Intrinsics.areEqual(category.getId(), selected.getId())) {
                return index;
            }
            index++;
        }

        return -1;  //The currently selected item does not exist in the new list
    }

    /**
     * Update the selected status of the item
     */
    private void updateItemChecked(int position, boolean checked) {
        // Check if the position is valid
        if (position < 0 || position >= categories.size()) {
            return;
        }

        // Get the ViewHolder shown at this position
        RecyclerView rv = recyclerView;
        if (rv != null) {
            // When no ScheduleCategoryViewHolder is found, this falls back to notifyItemChanged.
            RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof ScheduleCategoryViewHolder) {
                ((ScheduleCategoryViewHolder) viewHolder).setChecked(checked);
            } else {
                // The item is not visible or the ViewHolder needs to be refreshed
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Update the display status of empty views based on the classification list
     */
    private void updateEmptyView() {
        View empty = emptyView;
        if (empty != null) {
            empty.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Click event
     */
    private static void onItemClick(ScheduleCategoryAdapter this$0, int position, View it) {
        // select already calls onPick when the position changes; the call below covers a tap on
        // the row that is already selected.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        int previousSelected = this$0.selectedPosition;
        // Update the selected value
        this$0.select(position);
        // 通知点击监听器
        if (previousSelected == position) {
            this$0.listener.onPick(this$0.categories.get(position));
        }
    }

    /**
     * Category list DiffUtil callbacks
     */
    private static final class ScheduleCategoryDiffCallback extends DiffUtil.Callback {
        /**
         * Both lists are held by reference for the duration of one calculateDiff call.
         */
        private final List<ScheduleCategoryEntity> oldList;
        private final List<ScheduleCategoryEntity> newList;
        private final int oldSelected;
        private final int newSelected;

        public ScheduleCategoryDiffCallback(List<? extends ScheduleCategoryEntity> oldList, List<? extends ScheduleCategoryEntity> newList, int oldSelected, int newSelected) {
            Intrinsics.checkNotNullParameter(oldList, "oldList");
            Intrinsics.checkNotNullParameter(newList, "newList");
            this.oldList = (List<ScheduleCategoryEntity>) oldList;
            this.newList = (List<ScheduleCategoryEntity>) newList;
            this.oldSelected = oldSelected;
            this.newSelected = newSelected;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Returns true only when name, color and selection state all match, so moving the
            // selection alone makes both the old and the new selected rows unequal.
            ScheduleCategoryEntity oldItem = oldList.get(oldItemPosition);
            ScheduleCategoryEntity newItem = newList.get(newItemPosition);

            // Compare the selection status of the old position with the new position
            boolean oldItemSelected = oldItemPosition == oldSelected;
            boolean newItemSelected = newItemPosition == newSelected;

            // Compare content changes or selected status changes
            return oldItem.getCategoryName().equals(newItem.getCategoryName())
                    && oldItem.getCategoryColor().equals(newItem.getCategoryColor())
                    && oldItemSelected == newItemSelected;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Comparison of id
            return Intrinsics.areEqual(oldList.get(oldItemPosition).getId(), newList.get(newItemPosition).getId());
        }
    }

    /**
     * Category list ViewHolder
     */
    public static final class ScheduleCategoryViewHolder extends RecyclerView.ViewHolder {

        private final RoundedColorView colorView;
        private final ImageView checkedView;
        private final TextView nameView;
        private boolean checked;

        /**
         * Looks the views up once, so binds reuse them.
         */
        public ScheduleCategoryViewHolder(View itemView) {
            super(itemView);
            View colorView = itemView.findViewById(R.id.color_view);
            Intrinsics.checkNotNullExpressionValue(colorView, "findViewById(...)");
            this.colorView = (RoundedColorView) colorView;
            View checkedView = itemView.findViewById(R.id.iv_checked);
            Intrinsics.checkNotNullExpressionValue(checkedView, "findViewById(...)");
            this.checkedView = (ImageView) checkedView;
            View nameView = itemView.findViewById(R.id.tv_name);
            Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
            this.nameView = (TextView) nameView;
        }

        /**
         * Also stores the state in the checked field alongside the icon visibility.
         */
        public final void setChecked(boolean checked) {
            this.checked = checked;
            checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }

        public final RoundedColorView getColorView() {
            return this.colorView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

    }

    /**
     * Click interaction listener
     */
    public interface OnPickListener {

        /**
         * Selected callback for classification item
         *
         * @param item Selected classification item data
         */
        void onPick(ScheduleCategoryEntity item);
    }
}
