/*
 * Adds toggle selection by click to a RecyclerView adapter. Subclasses call bindSelectionState
 * from their bind step; the holder is then drawn as selected or not, and a click on its click view
 * adds or removes its position in a shared list. Each real change notifies an optional listener,
 * and keepOneSelected stops the last selection from being removed. Positions are plain integers,
 * so selections do not follow items that move.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SelectableAdapter<VH extends SelectableAdapter.SelectableViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * May hold duplicates when the initial list has them; clicks never add a second copy.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private boolean keepOneSelected;
    private SelectionListener listener;

    /**
     * The initial positions are copied into this adapter's own list.
     */
    public SelectableAdapter(List<Integer> initSelectedPositions) {
        this.selectedPositions.addAll(initSelectedPositions);
    }

    private void deselectItem(VH holder, int position) {
        // With keepOneSelected, the last selection cannot be removed. Duplicate entries count
        // once toward the size.
        if (keepOneSelected && getSelectedPositions().size() <= 1) {
            return;
        }
        // Every entry matching the position goes, including duplicates.
        this.selectedPositions.removeAll(Collections.singleton(position));
        holder.setSelected(false);
        notifySelectionListener();
    }

    /**
     * The holder's flag, not the list, decides whether a click selects or deselects.
     */
    private void onItemClicked(SelectableViewHolder holder, int position, View view) {
        if (holder.isSelected()) {
            deselectItem((VH) holder, position);
        } else {
            selectItem((VH) holder, position);
        }
    }

    private void notifySelectionListener() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    private void selectItem(VH holder, int position) {
        // The listener fires only when a position is really added; the holder is updated either
        // way.
        if (!this.selectedPositions.contains(position)) {
            this.selectedPositions.add(position);
            notifySelectionListener();
        }
        holder.setSelected(true);
    }

    // distinct selected positions in ascending order
    public List<Integer> getSelectedPositions() {
        if (selectedPositions.isEmpty()) {
            return Collections.emptyList();
        }
        List<Integer> result = new ArrayList<>();
        for (Integer position : selectedPositions) {
            if (result.contains(position)) {
                continue;
            }
            result.add(position);
        }
        Collections.sort(result);
        return result;
    }

    /**
     * The click listener captures the position given at bind time, so the adapter must rebind a
     * holder when its item's position changes.
     */
    public void bindSelectionState(final VH holder, final int position) {
        holder.setSelected(isSelected(position));
        holder.getClickView().setOnClickListener(view -> onItemClicked(holder, position, view));
    }

    protected boolean isSelected(final int position) {
        return this.selectedPositions.contains(position);
    }

    public void setKeepOneSelected(boolean keepOneSelected) {
        this.keepOneSelected = keepOneSelected;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Holder that remembers its own selected flag and lets the subclass draw each state through
     * onSelected and onDeselected.
     */
    public static abstract class SelectableViewHolder extends RecyclerView.ViewHolder {

        private boolean selected;

        public SelectableViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onSelected();

        public abstract void onDeselected();

        public abstract View getClickView();

        /**
         * Each call runs one of the callbacks, even when the flag does not change.
         */
        public void setSelected(final boolean selected) {
            this.selected = selected;
            if (selected) {
                onSelected();
            } else {
                onDeselected();
            }
        }

        public boolean isSelected() {
            return selected;
        }

    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

}
