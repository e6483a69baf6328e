/*
 * Provides a dialog body with a title, a cancel icon and a single-choice list. PickerDialogView
 * inflates its layout, wires the cancel click to an optional listener, and watches whatever
 * PickerAdapter it is given, hiding the empty view when the adapter has items and showing it when
 * it has none. PickerAdapter keeps the selection as an item id rather than a position. Binding
 * checks the row whose id matches, and a click moves the check to the tapped row, stores its id
 * and reports its item. Subclasses supply the id, item and position lookups and a PickerViewHolder
 * that shows its checked state.
 */
package cn.cynevik.assistant.android.main.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PickerDialogView extends FrameLayout {
    /**
     * The adapter now shown; adapterObserver is registered on it and must be unregistered before
     * it is replaced.
     */
    private PickerAdapter<?, ?> pickerAdapter;
    private final RecyclerView.AdapterDataObserver adapterObserver;
    private OnCancelClickListener cancelListener;
    private final ImageView cancelView;
    /**
     * Starts as the layout's tv_empty view, which may be absent; while it is null, no empty-view
     * updates happen.
     */
    private View emptyView;
    private final FrameLayout listContainer;
    private final RecyclerView pickerList;
    private final TextView titleView;

    public interface OnItemSelectedListener<Item> {
        void onItemSelected(Item item);
    }

    public PickerDialogView(Context context, AttributeSet attributeSet) {
        // Mask 12 sets bits 4 and 8, so defStyleAttr and defStyleRes become 0 while attrs, guarded
        // by bit 2, is kept.
        this(context, attributeSet, 0, 0, 12, null);
    }

    /**
     * Does nothing when no cancel listener is set.
     */
    private static final void onCancelClicked(PickerDialogView pickerDialogView, View view) {
        Intrinsics.checkNotNullParameter(pickerDialogView, "this$0");
        OnCancelClickListener onCancelClickListener = pickerDialogView.cancelListener;
        if (onCancelClickListener != null) {
            onCancelClickListener.onCancelClick();
        }
    }

    public PickerDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.view_picker_dialog, this, true);
        View tvTitleView = findViewById(R.id.tv_title);
        Intrinsics.checkNotNullExpressionValue(tvTitleView, "findViewById(...)");
        this.titleView = (TextView) tvTitleView;
        View ivCancelView = findViewById(R.id.iv_cancel);
        Intrinsics.checkNotNullExpressionValue(ivCancelView, "findViewById(...)");
        this.cancelView = (ImageView) ivCancelView;
        View rvPickerListView = findViewById(R.id.rv_picker_list);
        Intrinsics.checkNotNullExpressionValue(rvPickerListView, "findViewById(...)");
        this.pickerList = (RecyclerView) rvPickerListView;
        View listContainerView = findViewById(R.id.list_container);
        Intrinsics.checkNotNullExpressionValue(listContainerView, "findViewById(...)");
        this.listContainer = (FrameLayout) listContainerView;
        this.emptyView = findViewById(R.id.tv_empty);
        this.pickerList.setLayoutManager(new LinearLayoutManager(context));
        this.cancelView.setOnClickListener(view -> PickerDialogView.onCancelClicked(PickerDialogView.this, view));
        // Only onChanged is overridden, so the empty view is refreshed on notifyDataSetChanged;
        // item-range notifications such as notifyItemInserted leave it as it was.
        this.adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                PickerDialogView.this.updateEmptyView();
            }
        };
    }

    public PickerDialogView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Hides the empty view when the adapter has at least one item and shows it when the adapter
     * has none; with no empty view it does nothing.
     */
    private final void updateEmptyView() {
        View view = this.emptyView;
        if (view != null) {
            RecyclerView.Adapter<?> adapter = this.pickerAdapter;
            if (adapter != null) {
                // With no adapter set, the empty view keeps its current visibility.
                view.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The new view replaces the old one inside listContainer. Its visibility is not updated here,
     * only on the next setPickerAdapter or adapter onChanged.
     */
    public final void setEmptyView(View view, FrameLayout.LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(view, "emptyView");
        Intrinsics.checkNotNullParameter(layoutParams, "layoutParams");
        View view2 = this.emptyView;
        if (view2 != null) {
            this.listContainer.removeView(view2);
        }
        this.listContainer.addView(view, layoutParams);
        this.emptyView = view;
    }

    /**
     * Ignored when the empty view is missing or is not a TextView, such as a custom view passed to
     * setEmptyView.
     */
    public final void setEmptyText(CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "emptyText");
        View view = this.emptyView;
        if (view instanceof TextView) {
            ((TextView) view).setText(charSequence);
        }
    }

    public final void setTitle(String title) {
        this.titleView.setText(title);
    }

    public final PickerAdapter<?, ?> getPickerAdapter() {
        return this.pickerAdapter;
    }

    public final void setPickerAdapter(PickerAdapter<?, ?> adapter) {
        // The order keeps the observer on exactly one adapter: detach it from the old adapter,
        // swap the list's adapter, attach it to the new one. The empty view is then synced at
        // once, because registering an observer does not fire onChanged. A null adapter leaves the
        // empty view as it was.
        PickerAdapter<?, ?> oldAdapter = this.pickerAdapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        }
        this.pickerAdapter = adapter;
        this.pickerList.setAdapter(adapter);
        PickerAdapter<?, ?> newAdapter = this.pickerAdapter;
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(this.adapterObserver);
        }
        updateEmptyView();
    }

    public final String getTitle() {
        CharSequence text = this.titleView.getText();
        return text != null ? text.toString() : null;
    }

    public final void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.cancelListener = onCancelClickListener;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * The selection lives in selectedId, not in a position, so it follows its item through
     * reordering as long as getIdAt and getPositionForId agree.
     */
    public static abstract class PickerAdapter<Item, Holder extends PickerViewHolder> extends RecyclerView.Adapter<Holder> {
        public static final Companion Companion = new Companion(null);
        private RecyclerView recyclerView;
        private OnItemSelectedListener<? super Item> selectionListener;
        /**
         * Starts at -2000; until setSelectedId or a click changes it, a row shows as checked only
         * if getIdAt returns that same value.
         */
        private long selectedId = -2000;

        /**
         * Runs on a row click. Clicking the row already selected returns early without calling the
         * listener. Otherwise the old row is unchecked (skipped when its position is out of range,
         * such as -1 when the id is not found), the new row is checked, and selectedId is updated
         * before the listener gets the item. Any rebind that notifyItemChanged schedules runs
         * later, so it already sees the new selectedId.
         */
        private static final <T> void onItemClicked(PickerAdapter<T, ?> pickerAdapter, PickerViewHolder pickerViewHolder, View view) {
            Intrinsics.checkNotNullParameter(pickerAdapter, "this$0");
            Intrinsics.checkNotNullParameter(pickerViewHolder, "$holder");
            int positionForId = pickerAdapter.getPositionForId(pickerAdapter.selectedId);
            int adapterPosition = pickerViewHolder.getAdapterPosition();
            if (positionForId == adapterPosition) {
                return;
            }
            pickerAdapter.setItemChecked(positionForId, false);
            pickerAdapter.setItemChecked(adapterPosition, true);
            pickerAdapter.selectedId = pickerAdapter.getIdAt(adapterPosition);
            OnItemSelectedListener<? super T> onItemSelectedListener = pickerAdapter.selectionListener;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(pickerAdapter.getItemAt(adapterPosition));
            }
        }

        public abstract Item getItemAt(int position);

        public abstract long getIdAt(int position);

        public abstract int getPositionForId(long id);

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            holder.setChecked(getIdAt(position) == this.selectedId);
            // The click reads the holder's current adapter position, not the bound position, so a
            // row that has moved since binding still reports itself.
            holder.itemView.setOnClickListener(view -> onItemClicked(PickerAdapter.this, holder, view));
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            super.onAttachedToRecyclerView(recyclerView);
            // Kept so setItemChecked can reach visible holders; cleared again on detach.
            this.recyclerView = recyclerView;
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            super.onDetachedFromRecyclerView(recyclerView);
            this.recyclerView = null;
        }

        // Updates a visible holder directly, otherwise lets the adapter rebind the row
        private final void setItemChecked(int position, boolean checked) {
            // Out-of-range positions are ignored. When the adapter is not attached to a
            // RecyclerView, nothing is updated, and the row shows the right state at its next bind
            // from selectedId.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                PickerViewHolder pickerViewHolder = viewHolder instanceof PickerViewHolder ? (PickerViewHolder) viewHolder : null;
                if (pickerViewHolder != null) {
                    pickerViewHolder.setChecked(checked);
                } else {
                    notifyItemChanged(position);
                }
            }
        }

        @SuppressLint({"NotifyDataSetChanged"})
        public final void setSelectedId(long id) {
            this.selectedId = id;
            notifyDataSetChanged();
        }

        public final void setSelectionListener(OnItemSelectedListener<? super Item> onItemSelectedListener) {
            this.selectionListener = onItemSelectedListener;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    /**
     * One picker row. setChecked must show the state at once, since setItemChecked calls it on
     * visible holders without rebinding them.
     */
    public static abstract class PickerViewHolder extends RecyclerView.ViewHolder {
        public PickerViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        public abstract void setChecked(boolean checked);
    }
}
