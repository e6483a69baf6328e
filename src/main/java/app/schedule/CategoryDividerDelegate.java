/*
 * Adds one fixed row to a CompositeAdapter, inflated from the schedule category divider layout.
 * There is no data behind the row, so binding does nothing.
 */
package app.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;
import cn.cynevik.android.R;

public final class CategoryDividerDelegate extends CompositeAdapter.Section {
    public CategoryDividerDelegate(CompositeAdapter adapter) {
        super(adapter);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_category_divider, parent, false);
        return new CategoryDividerHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Always one row, so the section takes exactly one position in the adapter.
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public static final class CategoryDividerHolder extends RecyclerView.ViewHolder {
        public CategoryDividerHolder(View view) {
            super(view);
        }
    }
}
