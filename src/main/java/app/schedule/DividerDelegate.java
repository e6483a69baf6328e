/*
 * Adds one fixed divider row to a CompositeAdapter, inflated from the schedule repeat divider
 * layout; there is nothing to bind.
 */
package app.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;
import cn.cynevik.android.R;

public final class DividerDelegate extends CompositeAdapter.Section {
    public DividerDelegate(CompositeAdapter adapter) {
        super(adapter);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_repeat_divider, parent, false);
        return new DividerHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // One row always, so this section takes exactly one adapter position.
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public static final class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View view) {
            super(view);
        }
    }
}
