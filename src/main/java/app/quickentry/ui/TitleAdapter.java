/*
 * A section that shows a single fixed title row at the top of a settings list inside a composite
 * adapter. The title string is passed in once and placed into the row's text view each time the
 * row is bound.
 */
package app.quickentry.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;

import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class TitleAdapter extends CompositeAdapter.Section {
    private final String title;

    public TitleAdapter(CompositeAdapter adapter, String title) {
        super(adapter);
        this.title = title;
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        // Always exactly one row, so bindViewHolder ignores position.
        return 1;
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_title);
            this.titleView = (TextView) view;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_entry_settings_switch_title, parent, false);
        Intrinsics.checkNotNull(itemView);
        return new TitleViewHolder(itemView);
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleViewHolder;
        // Any holder that is not a TitleViewHolder is left untouched.
        boolean isTitleHolder = holder instanceof TitleViewHolder;
        TextView textView = null;
        if (isTitleHolder) {
            titleViewHolder = (TitleViewHolder) holder;
        } else {
            titleViewHolder = null;
        }
        if (titleViewHolder != null) {
            textView = titleViewHolder.getTitleView();
        }
        // A layout without tv_title leaves titleView null, and the row is then left blank instead
        // of failing.
        if (textView != null) {
            textView.setText(this.title);
        }
    }
}
